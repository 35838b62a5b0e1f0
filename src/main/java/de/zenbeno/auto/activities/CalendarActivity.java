package de.zenbeno.auto.activities;

import de.zenbeno.auto.beans.Event;

/**
 * Calendar of appointments and todos; completed by its own issue.
 */
public class CalendarActivity extends BaseActivity {

	public void loadEventFragmentForEditing(Event event) {
	}
}
