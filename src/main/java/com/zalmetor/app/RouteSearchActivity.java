/*
 * Shows bus and driving routes between two points on a map. onCreate reads both coordinates from
 * the launching intent's "location" bundle into startPoint and endPoint. It then starts a bus
 * route search on a worker thread, and the button starts a driving route search the same way. Each
 * search runs the blocking route query off the main thread and passes a found result to
 * runOnUiThread, which creates its overlay on first use and draws the route. Only the bus result
 * also zooms the map to fit the route's nodes.
 */
package com.zalmetor.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalmetor.android.R;
import com.zalmetor.util.AppLog;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.RouteOverlay;
import com.tencent.tencentmap.mapsdk.route.QPlaceInfo;
import com.tencent.tencentmap.mapsdk.route.QRouteSearchResult;
import com.tencent.tencentmap.mapsdk.route.RouteSearch;

import java.util.List;

public class RouteSearchActivity extends MapActivity {
	MapView mMapView;
	/**
	 * Each overlay is created and added to the map at most once, on the UI thread, and later
	 * results of the same kind are set on that same instance.
	 */
	RouteOverlay busRouteOverlay = null;
	RouteOverlay driveRouteOverlay = null;
	/**
	 * Set in onCreate before either worker thread is started, and Thread.start makes these writes
	 * visible to the searches without further synchronization.
	 */
	GeoPoint startPoint;
	GeoPoint endPoint;
	Button btnRouteSearch=null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 9 the thread policy permits everything on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();

			StrictMode.setThreadPolicy(policy);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_search);
		mMapView = (MapView) findViewById(R.id.mapviewroutesearch);
		Intent intent = getIntent();
		// The bundle must carry latitude1/longitude1 for the start and latitude2/longitude2 for
		// the end; a missing key reads as 0.0.
		Bundle mybundle = intent.getBundleExtra("location");
		double latitude1 = mybundle.getDouble("latitude1");
		double logitude1 =mybundle.getDouble("longitude1");
		double latitude2 =mybundle.getDouble("latitude2");
		double logitude2 =mybundle.getDouble("longitude2");
		AppLog.d("location", "my location : latitude1 "+latitude1+"; logitude1 "+logitude1+";latitude2 "+latitude2+"; logitude2 "+logitude2);
		// Degrees become integer microdegrees, and the cast truncates toward zero, so 39.9087654
		// gives 39908765.
		startPoint=new GeoPoint((int)(latitude1*1E6),(int)(logitude1*1E6));
		endPoint = new GeoPoint((int)(latitude2*1E6),(int)(logitude2*1E6));

		btnRouteSearch=(Button)findViewById(R.id.btnRouteSearch);
		btnRouteSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like the bus search, the drive search runs off the main thread.
				new Thread(new Runnable() {
					public void run() {
						searchDriveRoute();
					}
				}).start();
			}
		});
		// Zoom level 9 is the starting view until a bus result calls zoomToSpan.
		mMapView.getController().setZoom(9);
		mMapView.setBuiltInZoomControls(false);
		// The bus search starts as soon as the screen loads, while the drive search waits for the
		// button.
		new Thread(new Runnable() {
			public void run() {
				searchBusRoute();
			}
		}).start();
	}

	/** 搜索公交路线 */
	private void searchBusRoute() {
		// Runs on a worker thread, so the overlay fields and the map view are touched only inside
		// the runOnUiThread block below.
		RouteSearch rSearch = new RouteSearch(this);
		QPlaceInfo startPlaceInfo = new QPlaceInfo();
		startPlaceInfo.point = startPoint;
		QPlaceInfo endPlaceInfo = new QPlaceInfo();
		endPlaceInfo.point = endPoint;
		QRouteSearchResult searchResult = null;
		try {
			// A fixed city name is passed, and any exception leaves searchResult null, which the
			// check below turns into no drawing.
			searchResult = rSearch.searchBusRoute("北京", startPlaceInfo, endPlaceInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A result without plans (no bus connection) draws nothing.
		if (searchResult != null && searchResult.busRoutePlanInfo != null
				&& !searchResult.busRoutePlanInfo.routeList.isEmpty()) {
			final QRouteSearchResult mresult = searchResult;
			runOnUiThread(new Runnable() {
				public void run() {
					if (busRouteOverlay == null) {
						busRouteOverlay = new RouteOverlay();
						mMapView.addOverlay(busRouteOverlay);
					}
					// Only the first plan in routeList is drawn, and its node list sets the zoom.
					busRouteOverlay.setBusRouteInfo(mresult.busRoutePlanInfo.routeList.get(0));
					busRouteOverlay.showInfoWindow(0);
					zoomToSpan(mresult.busRoutePlanInfo.routeList.get(0).routeNodeList);
				}
			});
		}
	}

	/** 搜索驾车路线 */
	private void searchDriveRoute() {
		RouteSearch rSearch = new RouteSearch(this);
		QPlaceInfo startPlaceInfo = new QPlaceInfo();
		startPlaceInfo.point = startPoint;
		QPlaceInfo endPlaceInfo = new QPlaceInfo();
		endPlaceInfo.point = endPoint;
		QRouteSearchResult searchResult = null;
		try {
			// Start and end use the same fixed city name, and a null result or an exception
			// returns before anything is posted to the UI thread.
			searchResult = rSearch.searchDriveRoute("北京", startPlaceInfo, "北京", endPlaceInfo);
			if (searchResult == null)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Held in a final local so the anonymous Runnable can capture it.
		final QRouteSearchResult mresult = searchResult;
		runOnUiThread(new Runnable() {
			public void run() {
				if (driveRouteOverlay == null) {
					driveRouteOverlay = new RouteOverlay();
					mMapView.addOverlay(driveRouteOverlay);
				}
				// Unlike the bus path, no zoomToSpan call follows, so the map keeps its current
				// zoom.
				driveRouteOverlay.setDriveRouteInfo(mresult.driveRouteInfo);
				driveRouteOverlay.showInfoWindow(0);
			}
		});
	}

	/** 根据所有坐标，设置地图缩放级别 */
	private void zoomToSpan(List<GeoPoint> listPts) {
		// A null list returns here and an empty list skips the loop, and in both cases the zoom
		// stays unchanged.
		if (listPts == null)
			return;
		int count = listPts.size();
		if (count > 0) {
			GeoPoint ptLeftUp = null;
			GeoPoint ptRightDown = null;
			for (int i = 0; i < count; i++) {
				GeoPoint geoPt = listPts.get(i);
				if (geoPt == null)
					continue;
				// The first non-null point is copied into new GeoPoint objects for both corners,
				// so widening the corners never alters the route's own points.
				if (ptLeftUp == null) {
					ptLeftUp = new GeoPoint(geoPt.getLatitudeE6(), geoPt.getLongitudeE6());
				} else {
					// ptLeftUp keeps the largest latitude and smallest longitude, ptRightDown the
					// smallest latitude and largest longitude; for (40000000, 116300000) and
					// (39900000, 116500000) they become (40000000, 116300000) and (39900000,
					// 116500000).
					if (ptLeftUp.getLatitudeE6() < geoPt.getLatitudeE6())
						ptLeftUp.setLatitudeE6(geoPt.getLatitudeE6());
					if (ptLeftUp.getLongitudeE6() > geoPt.getLongitudeE6())
						ptLeftUp.setLongitudeE6(geoPt.getLongitudeE6());
				}
				if (ptRightDown == null) {
					ptRightDown = new GeoPoint(geoPt.getLatitudeE6(), geoPt.getLongitudeE6());
				} else {
					if (ptRightDown.getLatitudeE6() > geoPt.getLatitudeE6())
						ptRightDown.setLatitudeE6(geoPt.getLatitudeE6());
					if (ptRightDown.getLongitudeE6() < geoPt.getLongitudeE6())
						ptRightDown.setLongitudeE6(geoPt.getLongitudeE6());
				}
			}
			// Both corners stay null only when every element of the list was null.
			if (ptLeftUp != null && ptRightDown != null) {
				mMapView.getController().zoomToSpan(ptLeftUp, ptRightDown);
			}
		}
	}
}
