/*
 * Opens RouteSearchActivity with two points in a "location" bundle and checks the Tencent map it
 * builds. A bus route overlay comes first, with the map zoomed to the span of its nodes; the
 * search button then adds a driving route overlay.
 */
package com.zalmetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.zalmetor.TestSupport;
import com.zalmetor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchActivityTest {

	@Test
	public void drawsTheBusRouteZoomedToItsSpanAndTheButtonDrawsTheDrivingRoute() {
		Bundle location = new Bundle();
		// The start is (31.25, 121.5) and the end (31.125, 121.625); E6 values are degrees times a
		// million, so 31.25 becomes 31250000.
		location.putDouble("latitude1", 31.25);
		location.putDouble("longitude1", 121.5);
		location.putDouble("latitude2", 31.125);
		location.putDouble("longitude2", 121.625);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteSearchActivity.class)
				.putExtra("location", location);
		RouteSearchActivity route = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().get();

		MapView map = (MapView) route.findViewById(R.id.mapviewroutesearch);
		// The zoom is checked before any wait, so it is set during setup, while the overlay
		// arrives later.
		assertEquals(9, map.getController().getZoom());
		assertTrue(TestSupport.waitFor(() -> map.getOverlays().size() == 1));
		List<GeoPoint> bus = map.getOverlays().get(0).getRoute().routeNodeList;
		assertEquals(31250000, bus.get(0).getLatitudeE6());
		assertEquals(121625000, bus.get(bus.size() - 1).getLongitudeE6());
		// north-west and south-east corners of the nodes
		GeoPoint from = map.getController().getSpanFrom();
		GeoPoint to = map.getController().getSpanTo();
		// The span takes the larger latitude with the smaller longitude as its start and the
		// opposite pair as its end; here those are exactly the two endpoints.
		assertEquals(31250000, from.getLatitudeE6());
		assertEquals(121500000, from.getLongitudeE6());
		assertEquals(31125000, to.getLatitudeE6());
		assertEquals(121625000, to.getLongitudeE6());

		route.findViewById(R.id.btnRouteSearch).performClick();
		// the search runs off the main thread; its overlay arrives through the main looper
		assertEquals(1, map.getOverlays().size());
		// The driving route is added at index 1, and the bus route stays at index 0.
		assertTrue(TestSupport.waitFor(() -> map.getOverlays().size() == 2));
		List<GeoPoint> drive = map.getOverlays().get(1).getRoute().routeNodeList;
		// The driving route also runs from the start point to the end point: its last node has the
		// end latitude and its first node the start longitude.
		assertEquals(31125000, drive.get(drive.size() - 1).getLatitudeE6());
		assertEquals(121500000, drive.get(0).getLongitudeE6());
	}
}
