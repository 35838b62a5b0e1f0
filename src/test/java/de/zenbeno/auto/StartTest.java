package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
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

	/** Resets the database singletons and opens the profile database with a complete profile, a car and an insurance. */
	static void openProfile() throws Exception {
		for (Class<?> c : new Class<?>[] { AxaDBAdapter.class, DamageReportDBAdapter.class, CalendarDBAdapter.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		AxaDBAdapter db = AxaDBAdapter.getInstance(RuntimeEnvironment.getApplication()).open("geheim");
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
	}

	/** Opens the damage report list from the wheel. */
	static ActivityController<DamageListActivity> openReports() throws Exception {
		MainActivity main = start();
		main.launchFeature(2);
		return Robolectric.buildActivity(DamageListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Names a new report in the list's dialog; returns the wizard it opens, or null when none is opened. */
	static DamageReportActivity newReport(DamageListActivity list, String name) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.compose));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.name_report_edit)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(list).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(DamageReportActivity.class, intent).setup().get();
	}

	/** Fills the wizard's page with own data, the reason at its position in spinner_damage_reason, and goes on. */
	static void fillAndNext(DamageReportActivity wizard, int reason) {
		String page = wizard.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getSimpleName();
		if (page.equals("DamageReportIssuerFragment")) {
			((CheckBox) wizard.findViewById(R.id.axa_customer_chk)).setChecked(true);
		} else if (page.equals("DamageReportLocationFragment")) {
			text(wizard, R.id.street_name_edit, "Rheinuferstraße");
			text(wizard, R.id.city_edit, "Bonn");
		} else if (page.equals("DamageReportInsuranceFragment")) {
			pick(wizard, R.id.btn_insurance, 0);
		} else if (page.equals("DamageReportReasonFragment")) {
			pick(wizard, R.id.btn_reason, reason);
			text(wizard, R.id.edit_description, "Beim Ausparken touchiert");
		} else if (page.equals("DamageReportNewCarFragment")) {
			pick(wizard, R.id.car_btn, 0);
		} else if (page.equals("DamageReportCarFragment")) {
			text(wizard, R.id.kilometers_edit, "42000");
		} else if (page.equals("DamageReportInvolvedNameFragment")) {
			text(wizard, R.id.prename_edit, "Max");
			text(wizard, R.id.name_edit, "Muster");
		} else if (page.equals("DamageReportInvolvedCarFragment")) {
			text(wizard, R.id.edit_licence_plate, "BN-XY 99");
		} else if (page.equals("DamageReportSignatureFragment")) {
			tap(wizard.findViewById(R.id.signature), 30, 20);
		}
		wizard.findViewById(R.id.btn_next).performClick();
		idle();
	}

	/** Taps a report in the list; returns the wizard it opens. */
	static DamageReportActivity reopen(DamageListActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.damage_report_listview);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return Robolectric.buildActivity(DamageReportActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Taps a button that opens a list dialog and picks the item at the position. */
	static void pick(Activity activity, int button, int position) {
		activity.findViewById(button).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		idle();
	}

	static void text(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void idle() {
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
