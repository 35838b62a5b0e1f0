/*
 * Drives CalendarActivity through its own screens under Robolectric, using the static helpers of
 * StartTest. Each test starts from a fresh activity and builds its events with add(), which goes
 * through the add menu item, the title field, the date dialog and the two checkboxes before
 * saving. Assertions then read events from the list adapter and from CalendarDBAdapter. The tests
 * cover enabling of save, the native-calendar intent, editing, deleting, the handling of past
 * events, and keeping an edited event across leaving the app and restoring from a parcel.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.auto.activities.CalendarActivity;
import de.zenbeno.auto.beans.Event;
import de.zenbeno.auto.db.CalendarDBAdapter;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	private ActivityController<CalendarActivity> controller;
	private CalendarActivity activity;

	@Before
	public void open() throws Exception {
		// 5 is CalendarActivity's index in MainActivity's FEATURES.
		controller = feature(5, CalendarActivity.class);
		activity = controller.get();
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Adds an event through the form: years from now, todo or appointment, the two checkboxes. */
	private void add(String title, int years, boolean todo, boolean autoDelete, boolean nativeCalendar) {
		shadowOf(activity).clickMenuItem(R.id.add);
		idle();
		if (todo) {
			click(activity, R.id.todo);
		}
		type(activity, R.id.title_edit, title);
		click(activity, R.id.date_btn);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are 0-based, so 5 is the sixth month. years may be negative to place the
		// event in the past, e.g. -2 is two years back.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + years, 5, 15);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		((CheckBox) activity.findViewById(R.id.chk_auto_delete)).setChecked(autoDelete);
		((CheckBox) activity.findViewById(R.id.chk_native_calendar)).setChecked(nativeCalendar);
		click(activity, R.id.save);
	}

	private Event event(int position) {
		return (Event) list().getItemAtPosition(position);
	}

	@Test
	public void addAnAppointmentAndATodoEditOneDeleteOne() {
		shadowOf(activity).clickMenuItem(R.id.add);
		idle();
		Button save = (Button) activity.findViewById(R.id.save);
		EditText title = (EditText) activity.findViewById(R.id.title_edit);
		// Save is enabled only while the title is non-empty.
		assertFalse(save.isEnabled());
		title.setText("Werkstatt");
		assertTrue(save.isEnabled());
		title.setText("");
		assertFalse(save.isEnabled());
		// Backing out of the empty form stores nothing; the later count of 2 relies on it.
		activity.onBackPressed();
		idle();

		add("Werkstatt", 1, false, false, true);
		// With the native-calendar box checked, saving starts an ACTION_EDIT intent carrying the
		// title and the event's start in milliseconds.
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("Werkstatt", edit.getStringExtra("title"));
		assertEquals(event(0).getDate(), edit.getLongExtra("beginTime", 0));
		add("TÜV", 2, true, false, false);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, list().getCount());
		assertTrue(event(0).isAppointment());
		assertFalse(event(1).isAppointment());

		list().performItemClick(null, 1, 1);
		idle();
		assertTrue(((ToggleButton) activity.findViewById(R.id.todo)).isChecked());
		type(activity, R.id.title_edit, "TÜV-Termin");
		click(activity, R.id.appointment);
		click(activity, R.id.time_btn);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 45);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("09:45", text(activity, R.id.time_btn));
		click(activity, R.id.save);
		Calendar saved = Calendar.getInstance();
		// The saved date keeps the year two ahead and takes hour 9 from the time dialog.
		saved.setTimeInMillis(event(1).getDate());
		assertEquals("TÜV-Termin", event(1).getTitle());
		assertTrue(event(1).isAppointment());
		assertEquals(9, saved.get(Calendar.HOUR_OF_DAY));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 2, saved.get(Calendar.YEAR));

		list().performItemClick(null, 0, 0);
		idle();
		click(activity, R.id.delete_event_btn);
		assertEquals(1, list().getCount());
		assertEquals("TÜV-Termin", event(0).getTitle());
		assertEquals(1, CalendarDBAdapter.getInstance(activity).fetchAllEvents().size());
	}

	@Test
	public void pastEventIsGoneWithAutoDeleteElseGreyAndReadOnly() {
		// A past event with auto-delete disappears; one without it stays, so only "Vergangen" is
		// listed.
		add("Alt", -1, false, true, false);
		add("Vergangen", -2, true, false, false);
		assertEquals(1, list().getCount());
		assertEquals("Vergangen", event(0).getTitle());
		View row = list().getAdapter().getView(0, null, list());
		// Past rows show the grey marker.
		assertEquals(R.drawable.marker_grau_2x,
				shadowOf(((ImageView) row.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());

		list().performItemClick(null, 0, 0);
		idle();
		EditText title = (EditText) activity.findViewById(R.id.title_edit);
		// A past event opens read-only: fields disabled and greyed, auto-delete hidden, only
		// deletion possible.
		assertFalse(title.isEnabled());
		assertEquals(activity.getResources().getColor(R.color.dark_grey), title.getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.appointment).isEnabled());
		assertFalse(activity.findViewById(R.id.date_btn).isClickable());
		assertFalse(activity.findViewById(R.id.time_btn).isClickable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.chk_auto_delete).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_event_btn).getVisibility());
		assertFalse(activity.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void theFormKeepsItsEventWhileTheAppIsAway() {
		add("Werkstatt", 1, false, false, false);
		list().performItemClick(null, 0, 0);
		idle();
		// The edit form is open while the app goes away; the edit after return still updates the
		// same event.
		leaveAndReturn(activity);
		type(activity, R.id.title_edit, "Inspektion");
		click(activity, R.id.save);
		assertEquals("Inspektion", event(0).getTitle()); // back in the list

		list().performItemClick(null, 0, 0);
		idle();
		// restoreFromParcel gives a new activity instance, so the field is reassigned before
		// further lookups.
		activity = restoreFromParcel(controller).get();
		assertEquals("Inspektion", text(activity, R.id.title_edit));
		type(activity, R.id.title_edit, "Reifenwechsel");
		click(activity, R.id.save);
		assertEquals("Reifenwechsel", event(0).getTitle());
	}
}
