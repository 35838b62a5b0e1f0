/* Stand-in for Google Maps API v1 (com.google.android.maps): no renderer; a MapView is a plain view that keeps its centre and overlays. */
package com.google.android.maps;

public class MapController {

	GeoPoint center = new GeoPoint(0, 0);

	MapController() {
	}

	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}

	/**
	 * Moves at once; Maps v1 animates.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
