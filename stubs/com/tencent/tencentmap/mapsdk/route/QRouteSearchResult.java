// Stand-in for the map SDK's route search answer.
package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

public class QRouteSearchResult {
	public BusPlan busRoutePlanInfo;
	public Route driveRouteInfo;

	public static class BusPlan {
		public List<Route> routeList;
	}

	/** Nodes from start to end. */
	public static class Route {
		public List<GeoPoint> routeNodeList;
	}
}
