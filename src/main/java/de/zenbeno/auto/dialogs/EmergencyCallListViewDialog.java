/*
 * Lets the user pick a country from Content items shown by a CountryListAdapter. The activity's
 * listener is told the picked short code only when it differs from the saved one. The activity
 * must call setListener, setContentList and setSavedCountryCode before the fragment is created,
 * because onCreate builds the adapter from those fields and takes a missing listener as a sign of
 * recreation from saved state.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.EmergencyCallActivity.DialogListener;
import de.zenbeno.auto.adapter.CountryListAdapter;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.CountryCode;

import java.util.ArrayList;

public class EmergencyCallListViewDialog extends DialogFragment {

	private DialogListener listener;
	private ArrayList<Content> contentList;
	private String savedCountryCode;

	private CountryListAdapter mAdapter;

	// Empty constructor required for DialogFragment
	public EmergencyCallListViewDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listener == null) { // made anew from saved state: its list and listener are set by the activity, not saved
			// Turning off setShowsDialog before dismissing stops the fragment from building and
			// showing a dialog for the missing data.
			setShowsDialog(false);
			dismiss();
		}
		// The saved code goes to the adapter and is also kept for the comparison in the click
		// handler.
		mAdapter = new CountryListAdapter(getActivity(), 0, contentList, savedCountryCode);
	}

	public DialogListener getListener() {
		return listener;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public String getSavedCountryCode() {
		return savedCountryCode;
	}

	public void setSavedCountryCode(String savedCountryCode) {
		this.savedCountryCode = savedCountryCode;
	}

	public ArrayList<Content> getContentList() {
		return contentList;
	}

	public void setContentList(ArrayList<Content> contentList) {
		this.contentList = contentList;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.emergency_country_dialog_title).setAdapter(mAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Items are cast to CountryCode, so the content list must hold CountryCode entries
				// at every position the user can tap.
				CountryCode item = (CountryCode) mAdapter.getItem(which);
				// call when country changes
				if (!item.getCountryShort().equals(savedCountryCode)) {
					// Tapping the row whose short code equals savedCountryCode fires no callback.
					listener.onNewCountryCode(item.getCountryShort());
				}
			}
		}).create();
	}
}
