/*
 * Robolectric tests for creating, filling, reopening and listing damage reports. They check the
 * naming rules, the password gate before the first page, the number of pages each route takes, the
 * refusals on incomplete pages, wizard dialogs that still answer after the app is left and
 * returned to, ending location on leaving its page, the reason-to-route mapping, and the list's
 * progress labels computed from saved fields. Saved state is read through DamageReportDBAdapter.
 * List rows are built directly from the list's adapter.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import de.zenbeno.auto.AppConfig.Route;
import de.zenbeno.auto.activities.DamageListActivity;
import de.zenbeno.auto.activities.DamageReportActivity;
import de.zenbeno.auto.activities.PasswordActivity;
import de.zenbeno.auto.activities.ProfileCompleteActivity;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.db.User;
import de.zenbeno.auto.fragments.damage.report.DamageReportInsuranceFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportIntroFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportLocationFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportOwnCarDamageFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportReasonFragment;

@RunWith(RobolectricTestRunner.class)
public class DamageReportTest {

	/**
	 * Reaches the adapter through the application context rather than through any one activity.
	 */
	private static DamageReportDBAdapter reports() {
		return DamageReportDBAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the row view for the given position straight from the adapter, with no layout pass,
	 * and returns its progress label text.
	 */
	private static String label(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.damage_progress_label)).getText().toString();
	}

	@Test
	public void aNamedReportIsCreatedAndAnEmptyNameRefused() throws Exception {
		DamageListActivity list = openReports().get();
		// An empty name returns no wizard, leaves the naming dialog showing and saves no report.
		assertNull(newReport(list, ""));
		assertTrue(dialog().isShowing()); // with its error, for another name
		assertEquals(0, reports().getAllDamageReport().size());

		DamageReportActivity wizard = newReport(list, "Parkplatz");
		assertEquals("Parkplatz", reports().getAllDamageReport().get(0).getName());
		// The step indicator is hidden on the intro page. After the first next it reads step 1 of
		// 7.
		assertEquals(View.INVISIBLE, wizard.findViewById(R.id.step).getVisibility());
		fillAndNext(wizard, 0);
		assertEquals("Schritt 1 von 7", text(wizard, R.id.step));
		wizard.onBackPressed(); // back from the first page leaves the wizard
		assertTrue(wizard.isFinishing());

		newReport(list, "Parkplatz"); // a second report of the same name is a report of its own
		// The report the adapter now holds as current must be the second one saved, not the
		// earlier one of the same name.
		assertEquals(reports().getAllDamageReport().get(1).getId(), reports().getDamageReport().getId());
	}

	@Test
	public void theWizardOpensOnceThePasswordIsGiven() throws Exception {
		DamageListActivity list = openReports().get();
		// With the profile database closed, the new wizard asks for the password and attaches no
		// page. The intro page appears only after the database is opened and the password result
		// arrives.
		AxaDBAdapter.getInstance(list).close();
		DamageReportActivity wizard = newReport(list, "Hagel");
		Intent password = shadowOf(wizard).getNextStartedActivityForResult().intent;
		assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());
		assertNull(wizard.getSupportFragmentManager().findFragmentById(R.id.content));
		AxaDBAdapter.getInstance(list).open("geheim");
		shadowOf(wizard).receiveResult(password, Activity.RESULT_OK, null);
		idle();
		assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DamageReportIntroFragment);
		assertEquals("Hagel", reports().getDamageReport().getName());
	}

	@Test
	public void everyPageOfEachRouteTakesOwnData() throws Exception {
		// These are parallel arrays. Each reason position selects a route, and each route takes
		// the listed number of pages; for example, position 2 gives CollisionWithCar and ends at
		// step 16 of 16.
		int[] reasons = { 2, 5, 8, 9 };
		Route[] routes = { Route.CollisionWithCar, Route.CollisionWithAnimalOrThirdProperty, Route.Thievery, Route.Other };
		int[] pages = { 16, 12, 11, 12 };
		DamageListActivity list = openReports().get();
		for (int r = 0; r < reasons.length; r++) {
			DamageReportActivity wizard = newReport(list, "Schaden " + r);
			for (int page = 0; page < pages[r]; page++) {
				fillAndNext(wizard, reasons[r]);
			}
			assertEquals("Schritt " + pages[r] + " von " + pages[r], text(wizard, R.id.step));
			DamageReport report = reports().getDamageReport();
			assertEquals(routes[r], report.getReportType());
			// The saved reason is the spinner entry at the chosen position.
			assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.spinner_damage_reason)[reasons[r]],
					report.getReasonOfDamage());
			assertEquals("Erika", report.getFirstName());
			assertEquals("KV-4711", report.getInsurance());
			assertEquals("Bonn", report.getAccidentCity());
			assertEquals("Beim Ausparken touchiert", report.getDescriptionOfDamage());
			assertEquals("42000", report.getKilometers());
			// Only the collision-with-car route, index 0, stores the other party's plate.
			assertEquals(r == 0 ? "BN-XY 99" : null, report.getOtherLicensePlate());
			assertEquals("K-EM 123", reports().getCar().getLicencePlate());
			assertEquals("Heidestraße", reports().getUser().getStreet());
		}
	}

	@Test
	public void aReopenedReportShowsItsSavedFieldsAndTheListItsProgress() throws Exception {
		ActivityController<DamageListActivity> controller = openReports();
		DamageListActivity list = controller.get();
		DamageReportActivity wizard = newReport(list, "Auffahrunfall");
		// Fills six pages of the route for reason position 1 before leaving. Row 0 of the list
		// must then read 60%.
		for (int page = 0; page < 6; page++) {
			fillAndNext(wizard, 1);
		}
		wizard.finish();
		newReport(list, "Glasbruch").finish();
		controller.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.damage_report_listview);
		assertEquals("60%", label(rows, 0));

		wizard = reopen(list, 0);
		// After reopening, four nexts reach the page with the street field, which shows the saved
		// value. One more next reaches the insurance choice, which shows the saved insurance.
		for (int page = 0; page < 4; page++) {
			click(wizard, R.id.btn_next);
		}
		assertEquals("Rheinuferstraße", text(wizard, R.id.street_name_edit));
		click(wizard, R.id.btn_next);
		assertEquals("Kfz-Versicherung", text(wizard, R.id.btn_insurance));
	}

	@Test
	public void pagesWithMissingDataRefuseToGoOn() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Wildunfall");
		// Emptying the street in the saved profile makes the personal data page refuse to go on.
		// The compose menu item then opens ProfileCompleteActivity.
		AxaDBAdapter profile = AxaDBAdapter.getInstance(wizard);
		User user = profile.getUser();
		user.setStreet("");
		profile.saveUser(user);
		fillAndNext(wizard, 5);
		click(wizard, R.id.btn_next);
		assertEquals("Bitte vervollständigen Sie Ihre persönlichen Daten.", message());
		shadowOf(wizard).clickMenuItem(R.id.compose);
		assertEquals(ProfileCompleteActivity.class.getName(), started(wizard));

		user.setStreet("Heidestraße");
		user.setMobile(null); // a phone number, but no mobile one
		profile.saveUser(user);
		click(wizard, R.id.btn_next);
		assertEquals("Bitte vervollständigen Sie Ihre persönlichen Daten.", message());
		user.setMobile("0171 1234567");
		profile.saveUser(user);
		// With the mobile number restored, the personal pages pass, and the location page is the
		// first to refuse.
		fillAndNext(wizard, 5);
		fillAndNext(wizard, 5);
		fillAndNext(wizard, 5);
		click(wizard, R.id.btn_next); // location left empty
		assertEquals("Bitte füllen Sie alle Pflichtfelder aus.", message());
		// A refused page keeps the wizard where it is, so the step counter still reads 4 of 7.
		assertEquals("Schritt 4 von 7", text(wizard, R.id.step));
		fillAndNext(wizard, 5);
		click(wizard, R.id.btn_next); // no insurance chosen
		assertEquals("Bitte wählen Sie Ihre Versicherung aus.", message());
		fillAndNext(wizard, 5);
		// Only the description is typed on the reason page. After the page is filled, the wizard
		// stands at step 7 of 7 and the reason refusal is the last message shown.
		type(wizard, R.id.edit_description, "Reh auf der Fahrbahn"); // no reason chosen
		click(wizard, R.id.btn_next);
		fillAndNext(wizard, 5);
		assertEquals("Bitte wählen Sie die Schadenursache aus.", message());
		assertEquals("Schritt 7 von 7", text(wizard, R.id.step));
	}

	@Test
	public void theWizardsDialogsStillAnswerWhenTheAppComesBack() throws Exception {
		DamageListActivity list = openReports().get();
		// The compose item opens the naming dialog. It is answered only after leaveAndReturn, to
		// prove it still works once the activity has been left and brought back.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.compose));
		idle();
		leaveAndReturn(list);
		((EditText) dialog().findViewById(R.id.name_report_edit)).setText("Zurück");
		press(AlertDialog.BUTTON_POSITIVE);
		DamageReportActivity wizard = next(list, DamageReportActivity.class).get();

		fillUpTo(wizard, DamageReportReasonFragment.class, 2);
		// The same leave-and-return check is used on the reason list. Picking entry 2 must write
		// that spinner text onto the button.
		click(wizard, R.id.btn_reason);
		leaveAndReturn(wizard);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(wizard.getResources().getStringArray(R.array.spinner_damage_reason)[2], text(wizard, R.id.btn_reason));
		type(wizard, R.id.edit_description, "Vorfahrt");
		click(wizard, R.id.btn_next);
		// The car chooser appears on two successive pages. Each time, entry 0 must set the button
		// to the saved car's plate before next.
		for (int page = 0; page < 2; page++) { // the car of the report, then of the car page
			click(wizard, R.id.car_btn);
			leaveAndReturn(wizard);
			shadowOf(dialog()).clickOnItem(0);
			idle();
			assertEquals("K-EM 123", text(wizard, R.id.car_btn));
			click(wizard, R.id.btn_next);
		}
		assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DamageReportOwnCarDamageFragment);
	}

	@Test
	public void locatingEndsWhenItsPageIsLeft() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Ortung");
		fillUpTo(wizard, DamageReportLocationFragment.class, 5);
		// Locating is started from the menu, and then the page is left. A later GPS fix with 10 m
		// accuracy must leave the wizard on the insurance page.
		shadowOf(wizard).clickMenuItem(R.id.locate);
		fillAndNext(wizard, 5);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) wizard.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DamageReportInsuranceFragment);
	}

	@Test
	public void theReasonsMapToTheRoutesOfTheirSections() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Routen");
		// Positions 0 to 3 lead to CollisionWithCar, 4 to 6 to CollisionWithAnimalOrThirdProperty,
		// 8 to Thievery, and 7 and 9 to Other.
		Route[] expected = { Route.CollisionWithCar, Route.CollisionWithCar, Route.CollisionWithCar, Route.CollisionWithCar,
				Route.CollisionWithAnimalOrThirdProperty, Route.CollisionWithAnimalOrThirdProperty,
				Route.CollisionWithAnimalOrThirdProperty, Route.Other, Route.Thievery, Route.Other };
		for (int i = 0; i < expected.length; i++) {
			wizard.setRoute(i);
			assertEquals("position " + i, expected[i], wizard.getNavigator().getRoute());
		}
	}

	@Test
	public void theListShowsEachProgressStageFromTheSavedFields() throws Exception {
		// Each report saves one field more than the one before. The label steps from 0% through
		// first name 25%, insurance 35%, accident date 60%, reason 80% and description 85%, to
		// 100% with signature and last name. Report 7 has no last name, but its report date puts
		// the date in place of a percentage.
		String[] stages = { "0%", "25%", "35%", "60%", "80%", "85%", "100%", "03.05.2024" };
		ActivityController<DamageListActivity> list = openReports();
		for (int i = 0; i < stages.length; i++) {
			DamageReport report = new DamageReport();
			// The id is taken from the adapter before saving, so each of the eight reports gets
			// its own id.
			report.setId(reports().getNextIdDamageReport());
			report.setName("Meldung " + i);
			if (i >= 1) report.setFirstName("Erika");
			if (i >= 2) report.setInsurance("KV-4711");
			if (i >= 3) report.setAccidentDate("2024-05-03T10:15");
			if (i >= 4) report.setReasonOfDamage("Wildunfall");
			if (i >= 5) report.setDescriptionOfDamage("Reh");
			if (i >= 6) report.setSignature("unterschrift.jpg");
			if (i == 6) report.setLastName("Mustermann");
			if (i == 7) report.setReportDate("03.05.2024"); // sent then: the list shows the date
			reports().saveDamageReport(report);
		}
		// Pausing and resuming the list makes it read the reports saved above.
		ListView rows = (ListView) list.pause().resume().get().findViewById(R.id.damage_report_listview);
		for (int i = 0; i < stages.length; i++) {
			assertEquals(stages[i], label(rows, i));
		}
	}
}
