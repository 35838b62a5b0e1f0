/*
 * Collects the accident date and time for a damage report through picker dialogs and stores them
 * on the shared report as one combined string. The chosen values live in five int fields:
 * initValues seeds them from the report's stored date or from the current clock, updateDisplay
 * renders them into the two text fields, and the picker listeners change them and re-render.
 * saveValues parses the shown text back and reformats it to the storage pattern before saving the
 * report.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DamageReportTimeFragment extends FormFragment {

    /**
     * Storage pattern of the accident date; dateTimeFormatter parses the shown date and time
     * joined by a literal T.
     */
    private final SimpleDateFormat dbFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
    private final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("dd.MM.yyyy'T'HH:mm");
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private EditText dateText, timeText;

    private int mYear;
    /**
     * Zero-based month, as Calendar and DatePickerDialog use it; only the display adds 1.
     */
    private int mMonth;
    private int mDay;

    private int mHour;

    private int mMinute;

    private final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mDay = dayOfMonth;
            mMonth = monthOfYear;
            mYear = year;
            updateDisplay();
        }
    };
    
    private final TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            updateDisplay();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_damage_report_time, null);
        dateText = (EditText) v.findViewById(R.id.date_edit);
        timeText = (EditText) v.findViewById(R.id.time_edit);
        initValues();
        // initValues must run first, because updateDisplay renders from the fields it sets.
        updateDisplay();

        dateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens only when the field gains focus, so tapping a field that
                // already has focus does not reopen it.
                if (hasFocus) {
                    getPickerDialog(false).show();
                }
            }
        });
        timeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getPickerDialog(true).show();
                }
            }
        });
        return v;
    }

    private void initValues() {
        // get the current date
        final Calendar cal = Calendar.getInstance();
        final String reportDate = report.getAccidentDate();
        // A missing or blank stored date, like one that fails to parse, falls back to the current
        // date and time.
        if (reportDate == null || reportDate.trim().equals("")) {
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);
            mHour = cal.get(Calendar.HOUR_OF_DAY);
            mMinute = cal.get(Calendar.MINUTE);
        } else {
            try {
                final Date date = dbFormatter.parse(reportDate);
                // The parsed date is formatted into the fields and split back into numbers; a
                // stored month 03 gives mMonth 2.
                timeText.setText(timeFormatter.format(date));
                dateText.setText(dateFormatter.format(date));
                final String[] dateArray = dateText.getText().toString().split("\\.");
                final String[] timeArray = timeText.getText().toString().split(":");
                mHour = Integer.parseInt(timeArray[0]);
                mMinute = Integer.parseInt(timeArray[1]);
                mDay = Integer.parseInt(dateArray[0]);
                mMonth = Integer.parseInt(dateArray[1])-1;
                mYear = Integer.parseInt(dateArray[2]);
            } catch (ParseException e) {
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
                mHour = cal.get(Calendar.HOUR_OF_DAY);
                mMinute = cal.get(Calendar.MINUTE);
            }
        }
    }
    
    private void updateDisplay() {
        // Day and month are not zero-padded: day 7 in month index 2 shows as 7.3 followed by the
        // year.
        dateText.setText(new StringBuilder().append(mDay).append(".").append(mMonth + 1).append(".").append(mYear));

        try {
        	// Parsing and reformatting with HH:mm pads the time, so hour 9 and minute 5 go from
        	// "9:5" to "09:05".
        	final Date date = timeFormatter.parse(new StringBuilder().append(mHour).append(":").append(mMinute).toString());
			timeText.setText(timeFormatter.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
    }
    
    private Dialog getPickerDialog(final boolean time) {
    	final Dialog pickerDialog;

    	if (time) {
        	// The final true selects 24-hour mode; both pickers start at the current field values,
        	// so reopening shows the last choice.
        	pickerDialog = new TimePickerDialog(getActivity(), timeListener, mHour, mMinute, true);    		
    	} else {
        	pickerDialog = new DatePickerDialog(getActivity(), dateListener, mYear, mMonth, mDay);    		    		
    	}

    	return pickerDialog;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void saveValues() {
        try {
            // Joins the fields as day.month.yearTHH:mm and reformats, so 7.3 of a year at 09:05 is
            // stored as year-03-07T09:05; if parsing fails the accident date is left unchanged and
            // the report is still saved.
            report.setAccidentDate(dbFormatter.format(dateTimeFormatter.parse(dateText.getText().toString() + "T" + timeText.getText().toString())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        reportDbAdapter.saveDamageReport(report);
    }

    @Override
    public Content getData() {
        return null;
    }

    @Override
    public boolean checkData() {
        // Only the date field is checked; updateDisplay fills it whenever it runs, so it is empty
        // only if the user cleared it.
        return !dateText.getText().toString().equals("");
    }
    
	@Override
	public int getMessageId() {
		return R.string.damage_report_dlg_missing_time_data;
	}

}
