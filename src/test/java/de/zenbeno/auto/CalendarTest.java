package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.auto.activities.CalendarActivity;
import de.zenbeno.auto.activities.MainActivity;
import de.zenbeno.auto.beans.Event;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.CalendarDBAdapter;
import de.zenbeno.auto.db.DamageReportDBAdapter;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	private CalendarActivity activity;

	@Before
	public void open() throws Exception {
		for (Class<?> c : new Class<?>[] { AxaDBAdapter.class, DamageReportDBAdapter.class, CalendarDBAdapter.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		MainActivity main = StartTest.start();
		main.launchFeature(5);
		activity = Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private ListView list() {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Adds an event through the form: years from now, todo or appointment, the two checkboxes. */
	private void add(String title, int years, boolean todo, boolean autoDelete, boolean nativeCalendar) {
		shadowOf(activity).clickMenuItem(R.id.add);
		idle();
		if (todo) {
			click(R.id.todo);
		}
		((EditText) activity.findViewById(R.id.title_edit)).setText(title);
		click(R.id.date_btn);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + years, 5, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((CheckBox) activity.findViewById(R.id.chk_auto_delete)).setChecked(autoDelete);
		((CheckBox) activity.findViewById(R.id.chk_native_calendar)).setChecked(nativeCalendar);
		click(R.id.save);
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
		assertFalse(save.isEnabled());
		title.setText("Werkstatt");
		assertTrue(save.isEnabled());
		title.setText("");
		assertFalse(save.isEnabled());
		activity.onBackPressed();
		idle();

		add("Werkstatt", 1, false, false, true);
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
		((EditText) activity.findViewById(R.id.title_edit)).setText("TÜV-Termin");
		click(R.id.appointment);
		click(R.id.time_btn);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("09:45", ((Button) activity.findViewById(R.id.time_btn)).getText().toString());
		click(R.id.save);
		Calendar saved = Calendar.getInstance();
		saved.setTimeInMillis(event(1).getDate());
		assertEquals("TÜV-Termin", event(1).getTitle());
		assertTrue(event(1).isAppointment());
		assertEquals(9, saved.get(Calendar.HOUR_OF_DAY));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 2, saved.get(Calendar.YEAR));

		list().performItemClick(null, 0, 0);
		idle();
		click(R.id.delete_event_btn);
		assertEquals(1, list().getCount());
		assertEquals("TÜV-Termin", event(0).getTitle());
		assertEquals(1, CalendarDBAdapter.getInstance(activity).fetchAllEvents().size());
	}

	@Test
	public void pastEventIsGoneWithAutoDeleteElseGreyAndReadOnly() {
		add("Alt", -1, false, true, false);
		add("Vergangen", -2, true, false, false);
		assertEquals(1, list().getCount());
		assertEquals("Vergangen", event(0).getTitle());
		View row = list().getAdapter().getView(0, null, list());
		assertEquals(R.drawable.marker_grau_2x,
				shadowOf(((ImageView) row.findViewById(R.id.type)).getDrawable()).getCreatedFromResId());

		list().performItemClick(null, 0, 0);
		idle();
		EditText title = (EditText) activity.findViewById(R.id.title_edit);
		assertFalse(title.isEnabled());
		assertEquals(activity.getResources().getColor(R.color.dark_grey), title.getCurrentTextColor());
		assertFalse(activity.findViewById(R.id.appointment).isEnabled());
		assertFalse(activity.findViewById(R.id.date_btn).isClickable());
		assertFalse(activity.findViewById(R.id.time_btn).isClickable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.chk_auto_delete).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_event_btn).getVisibility());
	}
}
