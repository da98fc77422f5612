// Stand-in for the map SDK's route server: a route from start through the middle point to the end.
package com.tencent.tencentmap.mapsdk.route;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Unlike the map SDK, which asks its route service, both searches ignore the cities and build one
 * route locally.
 */
public class RouteSearch {

	public RouteSearch(Context context) {
	}

	public QRouteSearchResult searchBusRoute(String city, QPlaceInfo start, QPlaceInfo end) {
		QRouteSearchResult result = new QRouteSearchResult();
		result.busRoutePlanInfo = new QRouteSearchResult.BusPlan();
		result.busRoutePlanInfo.routeList = new ArrayList<QRouteSearchResult.Route>();
		result.busRoutePlanInfo.routeList.add(route(start.point, end.point));
		return result;
	}

	public QRouteSearchResult searchDriveRoute(String startCity, QPlaceInfo start, String endCity,
			QPlaceInfo end) {
		QRouteSearchResult result = new QRouteSearchResult();
		result.driveRouteInfo = route(start.point, end.point);
		return result;
	}

	private static QRouteSearchResult.Route route(GeoPoint a, GeoPoint b) {
		GeoPoint middle = new GeoPoint((a.getLatitudeE6() + b.getLatitudeE6()) / 2,
				(a.getLongitudeE6() + b.getLongitudeE6()) / 2);
		QRouteSearchResult.Route route = new QRouteSearchResult.Route();
		route.routeNodeList = new ArrayList<GeoPoint>(Arrays.asList(a, middle, b));
		return route;
	}
}
