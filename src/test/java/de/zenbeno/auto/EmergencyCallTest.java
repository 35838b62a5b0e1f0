/*
 * Robolectric test of the emergency call screen reached from wheel position 0. It checks that the
 * country choice changes the listed numbers, that it survives recreation and a new visit, that the
 * police call dialog shows its number, and that a failure message appears when no activity can
 * dial.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.zenbeno.auto.activities.EmergencyCallActivity;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCallTest {

	private static void chooseCountry(EmergencyCallActivity activity, int position) {
		// Opens the country dialog, then clicks the item at the position in the dialog's own list
		// and idles so the choice takes effect.
		click(activity, R.id.country_btn);
		dialog().getListView().performItemClick(null, position, position);
		idle();
	}

	private static ListView numbers(EmergencyCallActivity activity) {
		// The numbers are shown in the list with android.R.id.list.
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void chooseAustriaCallItsPoliceAndGoBackToGermany() throws Exception {
		ActivityController<EmergencyCallActivity> controller = feature(0, EmergencyCallActivity.class);
		EmergencyCallActivity activity = controller.get();
		assertEquals("Deutschland", text(activity, R.id.country_btn));
		assertEquals("Polizei", numbers(activity).getItemAtPosition(0));

		click(activity, R.id.country_btn);
		activity = controller.recreate().get(); // turned with the countries open: they close, and open again
		// After recreation, the countries are opened again and position 1 is chosen.
		chooseCountry(activity, 1);
		assertEquals("Österreich", text(activity, R.id.country_btn));
		numbers(activity).performItemClick(null, 0, 0);
		// Tapping the first number opens a dialog titled with that service. Confirming it dials
		// 133, the number its message names.
		assertEquals("Polizei", shadowOf(dialog()).getTitle().toString());
		assertEquals("tel:133", call(activity, "Möchten Sie die Polizei unter der Nummer 133 anrufen?\n"));

		// the choice is kept for the next visit
		activity = feature(0, EmergencyCallActivity.class).get();
		assertEquals("Österreich", text(activity, R.id.country_btn));
		chooseCountry(activity, 0);
		assertEquals("Deutschland", text(activity, R.id.country_btn));
		// In the German list, entry 2 is the breakdown service.
		assertEquals("Pannenhilfe (ADAC)", numbers(activity).getItemAtPosition(2));

		// With checkActivities on, the dial intent resolves to no activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device that cannot call
		numbers(activity).performItemClick(null, 0, 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		// After the dialog's negative button, the failure message must name 110, the number for
		// Germany's first entry.
		assertEquals(activity.getString(R.string.emergency_call_failed, "110"), message());
	}
}
