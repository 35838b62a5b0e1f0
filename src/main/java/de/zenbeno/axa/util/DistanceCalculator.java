/*
 * Converts the points' E6 coordinates to radians and applies the haversine formula on a sphere of
 * radius 6371 km.
 */
package de.zenbeno.axa.util;

import com.google.android.maps.GeoPoint;

public class DistanceCalculator {

	private static final double EARTH_RADIUS_KM = 6371;

	/**
	 * Great-circle distance in km between two points (haversine).
	 */
	public static double CalculationByDistance(GeoPoint start, GeoPoint end) {
		// E6 values are microdegrees: 52500000 gives 52.5°.
		double lat1 = Math.toRadians(start.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(end.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((end.getLongitudeE6() - start.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Example: two points 1° of latitude apart give an angle of 0.01745 rad, about 111.2 km.
		return EARTH_RADIUS_KM * 2 * Math.asin(Math.sqrt(a));
	}
}
