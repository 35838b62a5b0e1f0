/*
 * Static pass-throughs to android.util.Log that keep tag, message and throwable unchanged, so all
 * logging goes through one class.
 */
package de.zenbeno.auto.util;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log.
 */
public class ALog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		Log.wtf(tag, msg, tr);
	}
}
