// Stand-in for the map SDK's route layer: holds the route it shows.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.tencentmap.mapsdk.route.QRouteSearchResult;

public class RouteOverlay {
	private QRouteSearchResult.Route route;

	public void setBusRouteInfo(QRouteSearchResult.Route route) {
		this.route = route;
	}

	public void setDriveRouteInfo(QRouteSearchResult.Route route) {
		this.route = route;
	}

	public QRouteSearchResult.Route getRoute() {
		return route;
	}

	public void showInfoWindow(int index) {
	}
}
