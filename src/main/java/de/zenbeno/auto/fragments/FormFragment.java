package de.zenbeno.auto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.CalendarDBAdapter;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.db.Insurance;
import de.zenbeno.auto.db.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base for report form pages. onCreate falls back to new objects, so user, reportUser, reportCar
 * and report are never null in subclasses.
 */
public abstract class FormFragment extends Fragment {

	public static final String EXTRA_CALLBACK = "callback";

	protected AxaDBAdapter dbAdapter;
	protected DamageReportDBAdapter reportDbAdapter;
	protected CalendarDBAdapter calendarDbAdapter;
	protected transient Callback callback;
	protected ArrayList<Integer> damageCar = new ArrayList<Integer>();

	protected User reportUser;
	protected Car reportCar;
	protected User user;
	protected DamageReport report;
	protected Insurance insurace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			Serializable serializable = savedInstanceState.getSerializable(EXTRA_CALLBACK);
			if (serializable != null) {
				callback = (Callback) serializable;
				savedInstanceState.remove(EXTRA_CALLBACK);
			}
		}

		// Arguments are read after the saved state, so a callback still in the arguments replaces
		// the restored one. Removing the key means each source gives it up only once.
		if (getArguments() != null) {
			Serializable serializable = getArguments().getSerializable(EXTRA_CALLBACK);
			if (serializable != null) {
				callback = (Callback) serializable;
				getArguments().remove(EXTRA_CALLBACK);
			}
		}

		dbAdapter = AxaDBAdapter.getInstance(getActivity());
		user = dbAdapter.getUser();
		if (user == null) {
			user = new User();
		}

		reportDbAdapter = DamageReportDBAdapter.getInstance(getActivity());
		reportUser = reportDbAdapter.getUser();
		reportCar = reportDbAdapter.getCar();
		report = reportDbAdapter.getDamageReport();

		if (reportUser == null) {
			reportUser = new User();
		}
		if (reportCar == null) {
			reportCar = new Car();
		}
		if (report == null) {
			report = new DamageReport();
		}

		calendarDbAdapter = CalendarDBAdapter.getInstance(getActivity());

	}

	@Override
	public void onDestroy() {
		callback = null;

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves null if no callback was set, and onCreate then leaves the field null after
		// restore.
		outState.putSerializable(EXTRA_CALLBACK, callback);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Here the user has to implement saving his changes.
	 */
	public abstract void saveValues();

	/**
	 * Return an object of type Content with all the necessary information stored in it, so that it can be used in
	 * comparison with an origin version. If nothing has to be done here a comparison has to always return that both
	 * items are equal. (null == null is enough then, an alter ego is recommended)
	 */
	public abstract Content getData();

	/**
	 * If no data can be saved within the fragment, make sure, that only this fragment is displayed an it will be left
	 * immediately. With true as argument!
	 * 
	 * @return True, if the entered data can be saved, false if an error has to be sent.
	 */
	public boolean checkData() {
		return true;
	}

	/**
	 * Return the id of a message sent to the user if one field contains invalid data.
	 */
	public int getMessageId() {
		return R.string.damage_report_dlg_missing_data;
	}

	/**
	 * Serializable because it is stored in Bundles under EXTRA_CALLBACK, both as argument and as
	 * saved state.
	 */
	public interface Callback extends Serializable {
		public void onDataSaved(boolean finish);
	}

}
