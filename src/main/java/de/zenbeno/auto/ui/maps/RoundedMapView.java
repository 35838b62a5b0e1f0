/*
 * Frame layout that creates a MapView in code when it is constructed and adds it as a child;
 * getMapView returns that same instance for the caller to set up.
 */
package de.zenbeno.auto.ui.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.maps.MapView;

/**
 * Container of the garage map; creates the MapView itself.
 */
public class RoundedMapView extends FrameLayout {

	private final MapView mapView;

	public RoundedMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapView = new MapView(context, "");
		addView(mapView);
	}

	public MapView getMapView() {
		return mapView;
	}
}
