// Stand-in for the map SDK's route end point.
package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class QPlaceInfo {
	public GeoPoint point;
}
