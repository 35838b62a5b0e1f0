package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import de.zenbeno.auto.activities.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the app as Android does: the manifest's launcher activity. */
	static MainActivity start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("de.zenbeno.auto");
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity activity = (MainActivity) Robolectric.buildActivity(main, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The activity {@code from} started last, created and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyWheelPositionAndMenuItemOpensItsFeature() throws Exception {
		MainActivity activity = start();
		Class<?>[] features = { EmergencyCallActivity.class, FirstAidActivity.class, DamageListActivity.class,
				GarageRadiusSearchActivity.class, FlashlightActivity.class, CalendarActivity.class, ProfileActivity.class,
				DamageServiceActivity.class };
		for (int i = 0; i < features.length; i++) {
			activity.launchFeature(i);
			assertEquals(features[i].getName(), started(activity));
		}
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.coupons));
		assertEquals(CouponActivity.class.getName(), started(activity));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.info));
		assertEquals(InfoActivity.class.getName(), started(activity));
	}

	@Test
	public void turningTheWheelAndTappingTheTopOpensTheFeatureOnTop() throws Exception {
		MainActivity activity = start();
		View wheel = activity.findViewById(R.id.wheel);
		wheel.requestLayout(); // the wheel takes its size from a second measure pass, as on a device
		shadowOf(Looper.getMainLooper()).idle();
		float c = wheel.getWidth() / 2f, r = c;
		tap(wheel, c - r / 2, c - r * 0.13f); // left button: one segment on
		tap(wheel, c, c - r / 2); // top segment
		assertEquals(FirstAidActivity.class.getName(), started(activity));
		tap(wheel, c + r / 2, c - r * 0.13f); // right button: one segment back
		tap(wheel, c + r / 2, c - r * 0.13f);
		tap(wheel, c, c - r / 2);
		assertEquals(DamageServiceActivity.class.getName(), started(activity));
	}
}
