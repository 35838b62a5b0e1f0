package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.zenbeno.auto.AppConfig.Route;
import de.zenbeno.auto.activities.DamageListActivity;
import de.zenbeno.auto.activities.DamageReportActivity;
import de.zenbeno.auto.activities.PasswordActivity;
import de.zenbeno.auto.activities.ProfileCompleteActivity;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.db.User;
import de.zenbeno.auto.fragments.damage.report.DamageReportIntroFragment;

@RunWith(RobolectricTestRunner.class)
public class DamageReportTest {

	private static DamageReportDBAdapter reports() {
		return DamageReportDBAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String label(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.damage_progress_label)).getText().toString();
	}

	@Test
	public void aNamedReportIsCreatedAndAnEmptyNameRefused() throws Exception {
		DamageListActivity list = openReports().get();
		assertNull(newReport(list, ""));
		assertEquals(0, reports().getAllDamageReport().size());

		DamageReportActivity wizard = newReport(list, "Parkplatz");
		assertEquals("Parkplatz", reports().getAllDamageReport().get(0).getName());
		assertEquals(View.INVISIBLE, wizard.findViewById(R.id.step).getVisibility());
		fillAndNext(wizard, 0);
		assertEquals("Schritt 1 von 7", text(wizard, R.id.step));
		wizard.onBackPressed(); // back from the first page leaves the wizard
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void theWizardOpensOnceThePasswordIsGiven() throws Exception {
		DamageListActivity list = openReports().get();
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
			assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.spinner_damage_reason)[reasons[r]],
					report.getReasonOfDamage());
			assertEquals("Erika", report.getFirstName());
			assertEquals("KV-4711", report.getInsurance());
			assertEquals("Bonn", report.getAccidentCity());
			assertEquals("Beim Ausparken touchiert", report.getDescriptionOfDamage());
			assertEquals("42000", report.getKilometers());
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
		for (int page = 0; page < 6; page++) {
			fillAndNext(wizard, 1);
		}
		wizard.finish();
		newReport(list, "Glasbruch").finish();
		controller.pause().resume();
		ListView rows = (ListView) list.findViewById(R.id.damage_report_listview);
		assertEquals("60%", label(rows, 0));

		wizard = reopen(list, 0);
		for (int page = 0; page < 4; page++) {
			click(wizard, R.id.btn_next);
		}
		assertEquals("Rheinuferstraße", text(wizard, R.id.street_name_edit));
	}

	@Test
	public void pagesWithMissingDataRefuseToGoOn() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Wildunfall");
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
		profile.saveUser(user);
		fillAndNext(wizard, 5);
		fillAndNext(wizard, 5);
		fillAndNext(wizard, 5);
		click(wizard, R.id.btn_next); // location left empty
		assertEquals("Bitte füllen Sie alle Pflichtfelder aus.", message());
		assertEquals("Schritt 4 von 7", text(wizard, R.id.step));
		fillAndNext(wizard, 5);
		click(wizard, R.id.btn_next); // no insurance chosen
		assertEquals("Bitte wählen Sie Ihre Versicherung aus.", message());
		fillAndNext(wizard, 5);
		type(wizard, R.id.edit_description, "Reh auf der Fahrbahn"); // no reason chosen
		click(wizard, R.id.btn_next);
		fillAndNext(wizard, 5);
		assertEquals("Bitte wählen Sie die Schadenursache aus.", message());
		assertEquals("Schritt 7 von 7", text(wizard, R.id.step));
	}

	@Test
	public void theReasonsMapToTheRoutesOfTheirSections() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Routen");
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
		String[] stages = { "0%", "25%", "35%", "60%", "80%", "85%", "100%" };
		ActivityController<DamageListActivity> list = openReports();
		for (int i = 0; i < stages.length; i++) {
			DamageReport report = new DamageReport();
			report.setId(reports().getNextIdDamageReport());
			report.setName("Meldung " + i);
			if (i >= 1) report.setFirstName("Erika");
			if (i >= 2) report.setInsurance("KV-4711");
			if (i >= 3) report.setAccidentDate("2024-05-03T10:15");
			if (i >= 4) report.setReasonOfDamage("Wildunfall");
			if (i >= 5) report.setDescriptionOfDamage("Reh");
			if (i >= 6) report.setSignature("unterschrift.jpg");
			if (i >= 6) report.setLastName("Mustermann");
			reports().saveDamageReport(report);
		}
		ListView rows = (ListView) list.pause().resume().get().findViewById(R.id.damage_report_listview);
		for (int i = 0; i < stages.length; i++) {
			assertEquals(stages[i], label(rows, i));
		}
	}
}
