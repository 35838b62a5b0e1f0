package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.auto.activities.EmergencyCallActivity;
import de.zenbeno.auto.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCallTest {

	private static EmergencyCallActivity open() throws Exception {
		MainActivity main = StartTest.start();
		main.launchFeature(0);
		return Robolectric.buildActivity(EmergencyCallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void chooseCountry(EmergencyCallActivity activity, int position) {
		activity.findViewById(R.id.country_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView numbers(EmergencyCallActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void chooseAustriaCallItsPoliceAndGoBackToGermany() throws Exception {
		EmergencyCallActivity activity = open();
		Button country = (Button) activity.findViewById(R.id.country_btn);
		assertEquals("Deutschland", country.getText().toString());
		assertEquals("Polizei", numbers(activity).getItemAtPosition(0));

		chooseCountry(activity, 1);
		assertEquals("Österreich", country.getText().toString());
		numbers(activity).performItemClick(null, 0, 0);
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Polizei", shadowOf(call).getTitle().toString());
		assertTrue(shadowOf(call).getMessage().toString().startsWith("Möchten Sie die Polizei unter der Nummer 133 anrufen?\n"));
		call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:133", intent.getDataString());

		// the choice is kept for the next visit
		activity = open();
		assertEquals("Österreich", ((Button) activity.findViewById(R.id.country_btn)).getText().toString());
		chooseCountry(activity, 0);
		assertEquals("Deutschland", ((Button) activity.findViewById(R.id.country_btn)).getText().toString());
		numbers(activity).performItemClick(null, 0, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Nummer 110 anrufen?"));
	}

	@Test
	public void everyCountryHasAFlagAndThreeNumbersWhoseCallTextReads() throws Exception {
		Resources res = open().getResources();
		String[] countries = res.getStringArray(R.array.emergency_countries);
		assertEquals(12, countries.length);
		for (int c = 0; c < countries.length; c += 2) {
			assertNotEquals(countries[c], 0, res.getIdentifier(countries[c] + "_2x", "drawable", "de.zenbeno.auto"));
			String[] data = res.getStringArray(res.getIdentifier("emergency_numbers_" + countries[c], "array", "de.zenbeno.auto"));
			assertEquals(countries[c], 12, data.length);
			for (int i = 0; i < data.length; i += 4) {
				assertTrue(data[i + 2], data[i + 2].matches("(die|den|das) \\S.*"));
				assertTrue(data[i + 1], data[i + 1].matches("\\+?\\d+"));
				assertTrue(data[i + 3], data[i + 3].matches("(?s)\\s+\\S.*"));
			}
		}
	}
}
