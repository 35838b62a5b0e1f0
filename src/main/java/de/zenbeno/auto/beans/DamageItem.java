package de.zenbeno.auto.beans;

import de.zenbeno.auto.R;

/**
 * A damage report as shown in the list: its title, its progress ("0".."100", "101" = sent) and its report date.
 */
public class DamageItem {

	private String title;
	private String status;
	private String date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatusImage() {
		// status must be a number: parseInt throws NumberFormatException on null or other text.
		// 101 gives sent, 100 complete, anything else open.
		int progress = Integer.parseInt(status);
		if (progress == 101) {
			return R.drawable.damage_status_sent;
		}
		else if (progress == 100) {
			return R.drawable.damage_status_complete;
		}
		return R.drawable.damage_status_open;
	}
}
