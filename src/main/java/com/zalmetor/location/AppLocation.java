/*
 * Gets the device location through the Baidu LocationClient and keeps the latest fix in public
 * static fields. requestLocation stops any previous client and starts a new one with a listener;
 * the listener fills the coordinates, address, city and cityCode, then broadcasts the coordinates
 * under AppConstants.BROADCAST_LOCATION. getDistance is a standalone helper over two coordinate
 * pairs.
 */
package com.zalmetor.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmetor.common.AppConstants;
import com.zalmetor.util.AppLog;

public class AppLocation {

	private static final String TAG = "jhq.JHQLocation";
	public static LocationClient mLocationClient = null;
	public static boolean locateSuccess = false;
	/**
	 * -1 before any request, 1 while a request is running, 2 after a null fix, 0 after a fix
	 * arrived.
	 */
	public static int status = -1;
	public static double longitude;
	public static double latitude;
	public static String address;
	public static String city;
	public static String cityCode;
	public MyLocationListenner listener;
	private Context context;


	public static void checkLocation(Context ctx) {
		// Requests again only until the first fix succeeds; nothing in this class sets
		// locateSuccess back to false.
		if (!locateSuccess) {
			requestLocation(ctx);
		}
	}

	public static void requestLocation(Context ctx) {
		// A new instance per call, so each request has its own listener and its own context for
		// the broadcast.
		new AppLocation().requestGeoLocation(ctx);

	}

	private void requestGeoLocation(Context context) {
		AppLog.d(TAG, "request location...");

		// mLocationClient is static, so the previous request's client is stopped before this one
		// replaces it.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}

		this.context = context;
		
		
		status = 1;
		if (listener == null) {
			listener = new MyLocationListenner();
		}
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(listener);
		init(context, listener);
		mLocationClient.start();
	}

	public static void stop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			AppLog.d(TAG, "onReceiveLocation...");
			// A null fix sets status 2 and leaves the stored fields, locateSuccess and the
			// broadcast untouched.
			if (location == null) {
				status = 2;
				return;
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			location.getLocType();
			address = location.getAddrStr();
			city = location.getCity();
			cityCode = location.getCityCode();
			String street = location.getStreet();

			String desc = "test:location(" + latitude + "," + longitude + "," + address + "," + city + "," + cityCode + "," + street + ")";
			AppLog.d(TAG, desc);

			// Broadcasts before locateSuccess and status change, using the outer instance's
			// context set in requestGeoLocation.
			reportLBS(location.getLongitude(), location.getLatitude());
			locateSuccess = true;
			status = 0;

		}

		public void onReceivePoi(BDLocation poiLocation) {
			return;
		}
	}

	public void sendBroadCast(Bundle parameters) {
		Intent broadIntent = new Intent(AppConstants.BROADCAST_LOCATION);

		broadIntent.putExtras(parameters);

		this.context.sendBroadcast(broadIntent);

	}

	private void reportLBS(double logitude, double latidude) {
		AppLog.d(TAG, "---lbs report args log is =" + logitude + "----lat = " + latidude);

		Bundle parameters = new Bundle();


		parameters.putString("geoLon", logitude + "");
		parameters.putString("geoLat", latidude + "");

		sendBroadCast(parameters);
	}

	public void init(Context context, BDLocationListener listener) {
		// Only creates a client when none exists; when called from requestGeoLocation one always
		// exists, so this just sets options and starts it.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(listener);
		}
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true); 
		option.setNeedDeviceDirect(false);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// requestLocation is called only once the client reports it has started.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	private static final double EARTH_RADIUS = 6378137.0;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	// Great-circle distance in meters between two points
	public static int getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine form: e.g. (0,0) to (1,0) gives |a| = 0.017453 rad, s = |a|, and times
		// EARTH_RADIUS about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 truncates to whole meters: s =
		// 1234.56789 gives 12345679 / 10000 = 1234.
		s = Math.round(s * 10000) / 10000;
		return (int) s;
	}

}
