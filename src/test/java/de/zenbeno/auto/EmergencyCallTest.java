package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.zenbeno.auto.activities.EmergencyCallActivity;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCallTest {

	private static void chooseCountry(EmergencyCallActivity activity, int position) {
		click(activity, R.id.country_btn);
		dialog().getListView().performItemClick(null, position, position);
		idle();
	}

	private static ListView numbers(EmergencyCallActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void chooseAustriaCallItsPoliceAndGoBackToGermany() throws Exception {
		EmergencyCallActivity activity = feature(0, EmergencyCallActivity.class).get();
		assertEquals("Deutschland", text(activity, R.id.country_btn));
		assertEquals("Polizei", numbers(activity).getItemAtPosition(0));

		chooseCountry(activity, 1);
		assertEquals("Österreich", text(activity, R.id.country_btn));
		numbers(activity).performItemClick(null, 0, 0);
		assertEquals("Polizei", shadowOf(dialog()).getTitle().toString());
		assertEquals("tel:133", call(activity, "Möchten Sie die Polizei unter der Nummer 133 anrufen?\n"));

		// the choice is kept for the next visit
		activity = feature(0, EmergencyCallActivity.class).get();
		assertEquals("Österreich", text(activity, R.id.country_btn));
		chooseCountry(activity, 0);
		assertEquals("Deutschland", text(activity, R.id.country_btn));
		numbers(activity).performItemClick(null, 0, 0);
		assertTrue(message().contains("Nummer 110 anrufen?"));
	}

	@Test
	public void everyCountryHasAFlagAndThreeNumbersWhoseCallTextReads() throws Exception {
		Resources res = feature(0, EmergencyCallActivity.class).get().getResources();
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
