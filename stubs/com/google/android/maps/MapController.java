/* Stand-in for Google Maps API v1 (com.google.android.maps): no renderer; a MapView is a plain view that keeps its zoom, centre and overlays. */
package com.google.android.maps;

public class MapController {

	int zoom = 1;
	GeoPoint center = new GeoPoint(0, 0);

	MapController() {
	}

	public int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
