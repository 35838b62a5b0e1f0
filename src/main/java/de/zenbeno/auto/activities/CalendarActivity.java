package de.zenbeno.auto.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Event;
import de.zenbeno.auto.db.CalendarDBAdapter;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.fragments.calendar.EventFragment;
import de.zenbeno.auto.fragments.calendar.EventListFragment;

import java.util.Calendar;

/**
 * Calendar of appointments and todos: the list, and an event to add or edit.
 */
public class CalendarActivity extends BaseActivity {

	/** The calendar created last, until it is destroyed. */
	private static CalendarActivity shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shown = this;
		setContentView(R.layout.activity_calendar);
		setTitle(getString(R.string.calendar_title));

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content, new EventListFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		if (shown == this) {
			shown = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_calendar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add) {
			loadEventFragment(new Bundle());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadEventFragmentForEditing(Event event) {
		Bundle args = new Bundle();
		args.putParcelable("event", event);
		loadEventFragment(args);
	}

	private void loadEventFragment(Bundle args) {
		args.putSerializable(FormFragment.EXTRA_CALLBACK, new EventSavedCallback());
		EventFragment fragment = new EventFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
	}

	/**
	 * Handles the buttons of the event form (android:onClick in fragment_calendar_event).
	 */
	public void onEventButtonClick(View view) {
		final EventFragment fragment = (EventFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		Event event = (Event) fragment.getData();
		Calendar calendar = Calendar.getInstance();
		if (event != null) {
			calendar.setTimeInMillis(event.getDate());
		}
		switch (view.getId()) {
		case R.id.appointment:
		case R.id.todo:
			fragment.switchToggleButton(view.getId());
			break;
		case R.id.date_btn:
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
					fragment.setDatePickerButtonText(year, monthOfYear, dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.time_btn:
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
					fragment.setTimePickerButtonText(hourOfDay, minute);
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			break;
		case R.id.delete_event_btn:
			CalendarDBAdapter.getInstance(this).deleteEvent(event);
			getSupportFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * Returns the calendar shown to the list when the event is saved. It holds no activity, as the form keeps it in its
	 * saved state, from which the form is made anew with a new activity.
	 */
	private static class EventSavedCallback implements FormFragment.Callback {
		@Override
		public void onDataSaved(boolean finish) {
			if (shown != null) {
				shown.getSupportFragmentManager().popBackStack();
			}
		}
	}
}
