/*
 * Shows the stored user's name, postal address, mobile number and email in a damage-report step
 * and attaches that user to the shared report. fillFormData reads the user through AxaDBAdapter
 * when the view is created and again on each resume, so changes made in ProfileCompleteActivity,
 * which the compose menu item opens, appear on return. checkData re-reads the user and gates
 * progress on address and contact fields, and saveValues persists the user and then the report.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.ProfileCompleteActivity;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.User;
import de.zenbeno.auto.fragments.FormFragment;

public class DamageReportPrivateDataFragment extends FormFragment {

	private TextView adress;
	private TextView mobile;
	private TextView email;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_damage_private, menu);
	}
	
	/**
	 * The compose item sends an analytics event (damage-report category, button action,
	 * personal-data label) and then opens the profile editor; any other item goes to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		if (id == R.id.compose) {
			BaseApplication application = (BaseApplication) getActivity().getApplication();
			Tracker t = application.getTracker(BaseApplication.TrackerName.APP_TRACKER);

			// Build and send an Event.
			t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_damage_report))
					.setAction(getString(R.string.event_action_button))
					.setLabel(getString(R.string.event_personal_data))
					.build());
			result = true;
			Intent intent = new Intent(getActivity(), ProfileCompleteActivity.class);
			startActivity(intent);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's menu, and with it the compose entry, is not shown.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_private_data, null);
		
		adress  		= (TextView) v.findViewById(R.id.address);
		mobile 		= (TextView) v.findViewById(R.id.mobile);
		email		  	= (TextView) v.findViewById(R.id.email);
		
		fillFormData();
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refilling here picks up profile changes saved while ProfileCompleteActivity was in
		// front.
		fillFormData();
	}
	
	private void fillFormData() {
		dbAdapter	= AxaDBAdapter.getInstance(getActivity());
		user 		= dbAdapter.getUser();
		if (user != null) {
			// A postal code of 0 counts as unset and leaves zip empty; any other is zero-padded to
			// five digits, so 1234 becomes "01234".
			String zip = "";
			if (user.getPlz() != 0) {
				zip = zip + String.format("%05d", user.getPlz());
			}

			String uStreetNumber = user.getStreetNumber();
			// A blank house number or a numeric zero prints nothing; anything else is shown as
			// stored, since number stays -1 when parsing fails.
			if(!uStreetNumber.trim().equals("")){
				int number = -1;
				try {
					number = Integer.parseInt(user.getStreetNumber());
				} catch (NumberFormatException e) {
					// non-numeric house numbers (e.g. "12a") are shown as entered
				}
				if (number == 0) {
					uStreetNumber = "";
				}else{
					uStreetNumber = "" + user.getStreetNumber();	
				}
			}else{
				uStreetNumber = "";
			}


			String address = user.getPrename() + " " + user.getName() + "\n" + user.getStreet() + " " + uStreetNumber
					+ "\n" + zip + " " + user.getCity();

			adress.setText(address);
			mobile.setText(user.getMobile());
			email.setText(user.getEmail());
		} else {
			// With no stored user an empty User is attached, so report.setUser gets no null from
			// this method.
			user = new User();
		}
		report.setUser(user);
	}
	
	@Override
	public void saveValues() {
		reportDbAdapter.saveUser(user);
		reportDbAdapter.saveDamageReport(report);
	}

	@Override
	public Content getData() {
		return null;
	}

	@Override
	public int getMessageId() {
		return R.string.damage_report_dlg_missing_private_data;
	}
	
	@Override
	public boolean checkData() {
		boolean result = false;
		// Reads the user fresh from dbAdapter, which fillFormData assigns, so this relies on the
		// view having been created first.
		user = dbAdapter.getUser();
		// Street and city must be non-empty and the postal code non-zero; only then is the user
		// copied into the report, whose first name, last name, email and mobile must be non-empty
		// while phone only has to be non-null.
		if (user != null && user.getStreet() != null && !user.getStreet().equals("") && user.getPlz() != 0 && user.getCity() != null &&
				!user.getCity().equals("")) {
			report.setUser(user);
			if (report.getFirstName() != null && report.getLastName() != null && report.getEmail() != null && 
					!report.getFirstName().equals("") && !report.getLastName().equals("") && !report.getEmail().equals("") && 
					report.getPhone() != null && report.getMobile() != null && !report.getMobile().equals("")) {				
				result = true;
			}
		}
		
		return result;
	}
	
}
