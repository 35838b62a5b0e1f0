/* Stand-in for Google Maps API v1 (com.google.android.maps): no renderer; a MapView is a plain view that keeps its centre and overlays. */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
