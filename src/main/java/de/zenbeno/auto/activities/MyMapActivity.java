package de.zenbeno.auto.activities;

import com.google.android.maps.MapActivity;

/**
 * Common base of the app's map activities.
 */
public abstract class MyMapActivity extends MapActivity {
}
