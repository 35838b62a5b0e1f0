/*
 * Form for creating or editing a calendar event, which is either an appointment or a to-do, with a
 * title, date, time and two flags. onCreate takes the optional event from the arguments,
 * onCreateView binds the views, and onViewCreated fills them in. A past event is shown read-only.
 * The date and time setters, called from outside, change the shared calendar field. saveValues
 * reads that field, updates or inserts the event through the inherited calendarDbAdapter, can open
 * the system calendar editor, and then notifies the callback.
 */
package de.zenbeno.auto.fragments.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.Event;
import de.zenbeno.auto.fragments.FormFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventFragment extends FormFragment {

    private ToggleButton appointmentBtn;
    private ToggleButton todoBtn;
    private EditText titleEdit;
    private Button datePickerBtn;
    private Button timePickerBtn;
    private CheckBox autoDeleteChk;
    private CheckBox nativeCalendarChk;
    private Button deleteEventBtn;

    private TextView autoDeleteTitle;

    private TextView nativeCalendarTitle;

    private Button btnSave;

    /**
     * Holds the moment that will be saved. It starts at the current time, is replaced by a future
     * event's time in onViewCreated, and is changed by the two setter methods.
     */
    private Calendar calendar;

    /**
     * Quoted parts are literals. The output is weekday, day, abbreviated month, for example "Mon,
     * 5. Jan." in an English locale, which callers upper-case to "MON, 5. JAN.".
     */
    private static SimpleDateFormat dfDate = new SimpleDateFormat("E', 'd'.' MMM'.'");

    /**
     * 24-hour clock with two-digit fields, for example 09:05 or 17:30.
     */
    private static SimpleDateFormat dfTime = new SimpleDateFormat("HH':'mm");

    private Event event;

    @Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		Bundle b = getArguments();
		if (b != null) {
			// A null event means a new event is being created. A non-null event is edited.
			event = (Event) b.getParcelable("event");
		}
		calendar = Calendar.getInstance();

        // Records one screen view with the application's tracker each time the fragment is
        // created.
        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Kalender");
		t.send(new HitBuilders.AppViewBuilder().build());

		// Without this call onCreateOptionsMenu is not invoked and the add item would stay
		// visible.
		setHasOptionsMenu(true);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.add);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_calendar_event, null);

		appointmentBtn = (ToggleButton) v.findViewById(R.id.appointment);
		todoBtn = (ToggleButton) v.findViewById(R.id.todo);
		titleEdit = (EditText) v.findViewById(R.id.title_edit);
		datePickerBtn = (Button) v.findViewById(R.id.date_btn);
		timePickerBtn = (Button) v.findViewById(R.id.time_btn);

		autoDeleteTitle = (TextView) v.findViewById(R.id.auto_delete);
		autoDeleteChk = (CheckBox) v.findViewById(R.id.chk_auto_delete);

		nativeCalendarTitle = (TextView) v.findViewById(R.id.nativ_calendar);
		nativeCalendarChk = (CheckBox) v
				.findViewById(R.id.chk_native_calendar);

		deleteEventBtn = (Button) v.findViewById(R.id.delete_event_btn);

		btnSave = (Button) v.findViewById(R.id.save);

		// The listeners use titleEdit and btnSave, so this call must come after those views are
		// bound.
		setupListeners();

		return v;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Three cases: an existing past event, an existing future event, or a new event.
        if (event != null) {
            titleEdit.setText(event.getTitle());
            datePickerBtn.setText(dfDate.format(event.getDate()).toUpperCase());
            timePickerBtn.setText(dfTime.format(event.getDate()));

            // Compares the event's millisecond time with now. Past events become read-only, and
            // the only action left is the delete button.
            if (new Date(event.getDate()).before(Calendar.getInstance().getTime())) {
                appointmentBtn.setEnabled(false);
                todoBtn.setEnabled(false);
                titleEdit.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
                titleEdit.setEnabled(false);
                btnSave.setEnabled(false); // a past event can only be deleted
                datePickerBtn.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
                datePickerBtn.setClickable(false);
                timePickerBtn.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
                timePickerBtn.setClickable(false);

                autoDeleteTitle.setVisibility(View.GONE);
                // The checkboxes use INVISIBLE, which keeps their space, while their titles use
                // GONE, which removes theirs.
                autoDeleteChk.setVisibility(View.INVISIBLE);
                nativeCalendarTitle.setVisibility(View.GONE);
                nativeCalendarChk.setVisibility(View.INVISIBLE);
            } else {
                appointmentBtn.setChecked(event.isAppointment());
                todoBtn.setChecked(!event.isAppointment());
                // Copying the event time into the calendar means a save without touching the
                // pickers keeps the original date and time.
                calendar.setTime(new Date(event.getDate()));

                autoDeleteChk.setChecked(event.isAutoDelete());
                nativeCalendarChk.setChecked(event.isNativeCalendar());
            }
            // The delete button is shown only for stored events, whether past or future.
            deleteEventBtn.setVisibility(View.VISIBLE);
        } else {
            // A new event defaults to the current moment. Seconds and milliseconds stay as they
            // are until the time setter zeroes the seconds.
            datePickerBtn.setText(dfDate.format(calendar.getTime()).toUpperCase());
            timePickerBtn.setText(dfTime.format(calendar.getTime()).toUpperCase());
            deleteEventBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the two toggles behave as a pair in which exactly one is checked. Any other id leaves
     * both unchanged.
     */
    public void switchToggleButton(int id) {
		if (id == R.id.appointment) {
			appointmentBtn.setChecked(true);
			todoBtn.setChecked(false);
		} else if (id == R.id.todo) {
			appointmentBtn.setChecked(false);
			todoBtn.setChecked(true);
		}
	}

	/**
	 * monthOfYear follows Calendar.MONTH, so 0 is January. Because the calendar is lenient by
	 * default, month 1 with day 31 rolls over into March.
	 */
	public void setDatePickerButtonText(int year, int monthOfYear,
			int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DATE, dayOfMonth);
		datePickerBtn.setText(dfDate.format(calendar.getTime()).toUpperCase());
	}

	/**
	 * The seconds are set to 0 so a saved time falls on a whole minute. Milliseconds are not reset
	 * here.
	 */
	public void setTimePickerButtonText(int hourOfDay, int minuteOfHour) {
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minuteOfHour);
		calendar.set(Calendar.SECOND, 0);
		timePickerBtn.setText(dfTime.format(calendar.getTime()));
	}

	private void setupListeners() {
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit. Save is enabled whenever the title is non-empty and disabled
				// when it is cleared.
				btnSave.setEnabled(!TextUtils.isEmpty(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                saveValues();
            }
		});
	}

	@Override
	public void saveValues() {
        // An existing event is rewritten under its own id. A new event is built without an id and
        // inserted.
        if (event != null) {
            calendarDbAdapter.updateEvent(
                new Event(event.getId(),
                          appointmentBtn.isChecked(),
                          titleEdit.getText().toString(),
                          calendar.getTimeInMillis(),
                          autoDeleteChk.isChecked(),
                          nativeCalendarChk.isChecked()));
        } else {
            calendarDbAdapter.addEvent(
                    new Event(appointmentBtn.isChecked(),
                              titleEdit.getText().toString(),
                              calendar.getTimeInMillis(),
                              autoDeleteChk.isChecked(),
                              nativeCalendarChk.isChecked()));
        }

        // When the native-calendar flag is set, the begin time and title are handed to whatever
        // activity handles editing an item of the calendar event type.
        if (nativeCalendarChk.isChecked()) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("beginTime", calendar.getTimeInMillis());
            intent.putExtra("title", titleEdit.getText().toString());
            startActivity(intent);
        }

        // The callback is inherited and may be null, so it is checked before use.
        if (callback != null)
            callback.onDataSaved(true);
	}

    @Override
    public Content getData() {
        // Returns the event passed in through the arguments, not the edited values. For a new
        // event this is null.
        return event;
    }

    public String getTitle() {
        return titleEdit.getText().toString();
    }
}
