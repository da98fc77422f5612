// Stand-in for the map SDK's map view: keeps zoom, span and overlays, draws nothing.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<RouteOverlay> overlays = new ArrayList<RouteOverlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Ignored here; the SDK's view shows or hides its zoom buttons by this flag.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void addOverlay(RouteOverlay overlay) {
		overlays.add(overlay);
	}

	public List<RouteOverlay> getOverlays() {
		return overlays;
	}

	public static class MapController {
		private int zoom;
		private GeoPoint spanFrom;
		private GeoPoint spanTo;

		public void setZoom(int zoom) {
			this.zoom = zoom;
		}

		public int getZoom() {
			return zoom;
		}

		/** Shows the area between the two corners. */
		public void zoomToSpan(GeoPoint from, GeoPoint to) {
			spanFrom = from;
			spanTo = to;
		}

		public GeoPoint getSpanFrom() {
			return spanFrom;
		}

		public GeoPoint getSpanTo() {
			return spanTo;
		}
	}
}
