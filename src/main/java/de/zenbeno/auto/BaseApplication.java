package de.zenbeno.auto;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.util.SSLHelper;

import java.util.HashMap;

/**
 * The app: installs the certificate pinning and hands out the analytics trackers.
 */
public class BaseApplication extends Application {

	/** The trackers of the app; only the app tracker is used. */
	public enum TrackerName {
		APP_TRACKER
	}

	/** True when the pinned trust managers are installed; the garage search needs it. */
	public static boolean SSL_PINNING_ACTIVE = false;

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		SSL_PINNING_ACTIVE = SSLHelper.with(this).setup();
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
