/*
 * Lists every event stored by CalendarDBAdapter and scrolls the list to the last event whose time
 * has already passed. Tapping a row hands that event to the hosting CalendarActivity for editing.
 */
package de.zenbeno.auto.fragments.calendar;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.CalendarActivity;
import de.zenbeno.auto.adapter.EventListAdapter;
import de.zenbeno.auto.beans.Event;
import de.zenbeno.auto.db.CalendarDBAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventListFragment extends ListFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_calendar_event_list, null);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list is loaded once per view creation. Events saved later appear only after the view
        // is rebuilt.
        CalendarDBAdapter calendarDbAdapter = CalendarDBAdapter.getInstance(getActivity());
        ArrayList<Event> events = calendarDbAdapter.fetchAllEvents();
        setListAdapter(new EventListAdapter(getActivity(), android.R.id.empty, events));

        // Keeps the index of the last past event in fetchAllEvents order, and stays 0 when none
        // are past. With rows [two days ago, one hour ago, tomorrow] the result is 1.
        int latestOutdatedEventPosition = 0;
        for (int i = 0; i < events.size(); i++) {
            if (new Date(events.get(i).getDate()).before(Calendar.getInstance().getTime())) {
                latestOutdatedEventPosition = i;
            }
        }
        getListView().setSelection(latestOutdatedEventPosition);
    }

    /**
     * The host must be a CalendarActivity, otherwise the cast throws ClassCastException.
     */
    @Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((CalendarActivity) getActivity())
				.loadEventFragmentForEditing((Event) l
						.getItemAtPosition(position));
	}
}
