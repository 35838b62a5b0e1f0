package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import de.zenbeno.auto.activities.*;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.CalendarDBAdapter;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.db.Insurance;
import de.zenbeno.auto.db.User;

/**
 * Every helper that acts idles the main looper afterwards, so work the app posts has run before
 * the test asserts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the app as Android does, in a new process: the manifest's launcher activity. */
	static MainActivity start() throws Exception {
		// Static adapter singletons can outlive the previous test; clearing them first makes this
		// start open its databases anew.
		resetDatabases();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("de.zenbeno.auto");
		// The class comes from the manifest's launcher intent, so a changed launcher shows up
		// here; the cast below throws unless it is MainActivity.
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity activity = (MainActivity) Robolectric.buildActivity(main, launcher).setup().get();
		idle();
		return activity;
	}

	/** The activity {@code from} started last, created and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so each call sees the next
		// activity started.
		ActivityController<T> controller = Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup();
		idle();
		return controller;
	}

	/** Starts the app and opens the feature at the wheel position. */
	static <T extends Activity> ActivityController<T> feature(int position, Class<T> cls) throws Exception {
		MainActivity main = start();
		main.launchFeature(position);
		return next(main, cls);
	}

	/** Forgets the database singletons, as a new process does. */
	static void resetDatabases() throws Exception {
		for (Class<?> c : new Class<?>[] { AxaDBAdapter.class, DamageReportDBAdapter.class, CalendarDBAdapter.class }) {
			// Each adapter must keep its singleton in a static field named exactly "instance", or
			// this throws NoSuchFieldException; the null target works only because the field is
			// static.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** The user leaves the app and comes back: the activity is paused, its state saved, stopped, started and resumed. */
	static void leaveAndReturn(Activity activity) {
		// The calls follow Android's order when the user leaves and returns; onCreate and
		// onDestroy are not called.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnSaveInstanceState(activity, new Bundle());
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnRestart(activity);
		instrumentation.callActivityOnStart(activity);
		instrumentation.callActivityOnResume(activity);
		idle();
	}

	/** Android ends the app in the background and makes the activity anew from its state, kept parcelled. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> restoreFromParcel(ActivityController<T> controller) {
		Bundle state = new Bundle();
		// Destroyed before restoring, so the new activity shares nothing with the old one but the
		// bundle.
		controller.pause().saveInstanceState(state).stop().destroy();
		Parcel parcel = Parcel.obtain();
		// The round trip through a Parcel makes values that cannot be parcelled fail here as they
		// would on a device.
		state.writeToParcel(parcel, 0);
		// Rewind, or the read starts at the end of the written data.
		parcel.setDataPosition(0);
		// The activity's class loader is needed to read back the app's own Parcelable classes.
		Bundle restored = parcel.readBundle(controller.get().getClassLoader());
		// Same class and intent as before; setup hands the restored bundle to onCreate and
		// onRestoreInstanceState.
		ActivityController<T> anew = Robolectric.buildActivity((Class<T>) controller.get().getClass(), controller.getIntent())
				.setup(restored);
		idle();
		return anew;
	}

	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static Intent started(Activity activity, String action) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		click(dialog().getButton(button));
	}

	/** OK in the call dialog, whose message names the callee: the number dialled. */
	static String call(Activity activity, String callee) {
		// The message is also the failure text, so a wrong callee shows what the dialog said.
		assertTrue(message(), message().contains(callee));
		press(AlertDialog.BUTTON_NEGATIVE); // "Anrufen" (setButton2)
		return started(activity, Intent.ACTION_CALL).getDataString();
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Up follows down after 50 ms at the same point, so the view sees a tap, not a move or a
		// long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Opens the damage report list from the wheel, the profile database open with a complete profile, a car and an insurance. */
	static ActivityController<DamageListActivity> openReports() throws Exception {
		// Position 2 is DamageListActivity, as in the order checked by
		// everyWheelPositionAndMenuItemOpensItsFeature.
		ActivityController<DamageListActivity> list = feature(2, DamageListActivity.class);
		AxaDBAdapter db = AxaDBAdapter.getInstance(list.get()).open("geheim");
		User user = new User();
		user.setPrename("Erika");
		user.setName("Mustermann");
		user.setStreet("Heidestraße");
		user.setStreetNumber("17");
		user.setPlz(51147);
		user.setCity("Köln");
		user.setPhone("0221 123456");
		user.setMobile("0171 1234567");
		user.setEmail("erika@example.org");
		db.saveUser(user);
		db.addCar(new Car("K-EM 123", "VW", "Golf"));
		db.addInsurance(new Insurance("Kfz-Versicherung", "KV-4711"));
		return list;
	}

	/** Names a new report in the list's dialog; returns the wizard it opens, or null when none is opened. */
	static DamageReportActivity newReport(DamageListActivity list, String name) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.compose));
		idle();
		((EditText) dialog().findViewById(R.id.name_report_edit)).setText(name);
		press(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// No intent means the dialog started nothing.
		return intent == null ? null : Robolectric.buildActivity(DamageReportActivity.class, intent).setup().get();
	}

	/** Fills the wizard's page with own data, the reason at its position in spinner_damage_reason, and goes on. */
	static void fillAndNext(DamageReportActivity wizard, int reason) {
		// Pages are told apart by simple class name, so a renamed fragment class matches no branch
		// and only gets Next pressed.
		String page = wizard.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getSimpleName();
		if (page.equals("DamageReportIssuerFragment")) {
			((CheckBox) wizard.findViewById(R.id.axa_customer_chk)).setChecked(true);
		} else if (page.equals("DamageReportLocationFragment")) {
			type(wizard, R.id.street_name_edit, "Rheinuferstraße");
			type(wizard, R.id.city_edit, "Bonn");
		} else if (page.equals("DamageReportInsuranceFragment")) {
			pick(wizard, R.id.btn_insurance, 0);
		} else if (page.equals("DamageReportReasonFragment")) {
			pick(wizard, R.id.btn_reason, reason);
			type(wizard, R.id.edit_description, "Beim Ausparken touchiert");
		} else if (page.equals("DamageReportNewCarFragment")) {
			pick(wizard, R.id.car_btn, 0);
		} else if (page.equals("DamageReportCarFragment")) {
			type(wizard, R.id.kilometers_edit, "42000");
		} else if (page.equals("DamageReportInvolvedNameFragment")) {
			type(wizard, R.id.prename_edit, "Max");
			type(wizard, R.id.name_edit, "Muster");
		} else if (page.equals("DamageReportInvolvedCarFragment")) {
			type(wizard, R.id.edit_licence_plate, "BN-XY 99");
		} else if (page.equals("DamageReportSignatureFragment")) {
			tap(wizard.findViewById(R.id.signature), 30, 20);
		}
		click(wizard, R.id.btn_next);
	}

	/** Goes through the pages of the route of the reason up to the page of the given kind. */
	static void fillUpTo(DamageReportActivity wizard, Class<?> page, int reason) {
		// At most 20 pages, so a route that never reaches the page still ends; nothing fails here,
		// so the caller must check which page is shown.
		for (int i = 0; i < 20 && !page.isInstance(wizard.getSupportFragmentManager().findFragmentById(R.id.content)); i++) {
			fillAndNext(wizard, reason);
		}
	}

	/** Taps a report in the list; returns the wizard it opens. */
	static DamageReportActivity reopen(DamageListActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.damage_report_listview);
		// The row view is made anew only to be passed along; the row index serves as both position
		// and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return Robolectric.buildActivity(DamageReportActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Taps a button that opens a list dialog and picks the item at the position. */
	static void pick(Activity activity, int button, int position) {
		click(activity, button);
		// clickOnItem acts on the latest alert dialog, which must be the list the button just
		// opened.
		shadowOf(dialog()).clickOnItem(position);
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void idle() {
		// Runs the tasks queued on the main looper, so posted work has finished before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyWheelPositionAndMenuItemOpensItsFeature() throws Exception {
		MainActivity activity = start();
		Class<?>[] features = { EmergencyCallActivity.class, FirstAidActivity.class, DamageListActivity.class,
				GarageRadiusSearchActivity.class, FlashlightActivity.class, CalendarActivity.class, ProfileActivity.class,
				DamageServiceActivity.class };
		// The array's order must match the wheel positions 0 to 7.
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
		// Taps assume a round wheel filling its square view, so r = c. With width 400, c = r =
		// 200: the left button is at (100, 174), the top segment at (200, 100).
		float c = wheel.getWidth() / 2f, r = c;
		tap(wheel, c - r / 2, c - r * 0.13f); // left button: one segment on
		tap(wheel, c, c - r / 2); // top segment
		// One segment on from position 0 leaves position 1 on top.
		assertEquals(FirstAidActivity.class.getName(), started(activity));
		// Two segments back from position 1 give -1, which wraps to 7, the last of the eight
		// features.
		tap(wheel, c + r / 2, c - r * 0.13f); // right button: one segment back
		tap(wheel, c + r / 2, c - r * 0.13f);
		tap(wheel, c, c - r / 2);
		assertEquals(DamageServiceActivity.class.getName(), started(activity));
	}

	@Test
	public void swipingTheHeaderTurnsTheWheelToTheFeatureShown() throws Exception {
		MainActivity activity = start();
		View header = activity.findViewById(R.id.horizontalScrollView), wheel = activity.findViewById(R.id.wheel);
		long now = SystemClock.uptimeMillis();
		// The finger goes from x 300 to 140 in 40 ms, 40 px every 10 ms, about 4 px per ms.
		header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0)); // a fling to the left
		for (int i = 1; i < 4; i++) {
			header.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 300 - 40 * i, 50, 0));
		}
		header.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 140, 50, 0));
		idle();
		float c = wheel.getWidth() / 2f;
		// c / 2 is the same point as c - r / 2 in the test above, since r = c.
		tap(wheel, c, c / 2); // top segment
		assertEquals(DamageServiceActivity.class.getName(), started(activity));
	}
}
