/*
 * Edits the user's street, house number, postcode and city on the user object supplied by
 * FormFragment. onCreateView binds the fields, marks their labels mandatory for damage reports and
 * prefills them from the user, and setUserData copies the fields back. saveValues copies the
 * fields and stores the user through dbAdapter, while getData copies them and returns the user
 * without storing it.
 */
package de.zenbeno.auto.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

/**
 * Fragment to show and edit the adress of a user.
 */
public class ProfileAdressFragment extends FormFragment
{
	private EditText adress, number, plz, city;
	private TextView txStreet, txPlz, txCity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_profile_private_adress, null);

		adress = (EditText) v.findViewById(R.id.street_edit);
		number = (EditText) v.findViewById(R.id.number_edit);
		plz = (EditText) v.findViewById(R.id.plz_edit);
		city = (EditText) v.findViewById(R.id.city_edit);
		txStreet = (TextView) v.findViewById(R.id.street_text);
		txPlz = (TextView) v.findViewById(R.id.plz_text);
		txCity = (TextView) v.findViewById(R.id.city_text);

		Bundle b = getArguments();
		if (b != null)
		{
			// A missing damage key reads as false, so the labels keep no asterisk.
			boolean isDamageReport = b.getBoolean("damage");
			settingMandatoryText(isDamageReport);
		}

		if (user.getStreet() != null)
		{
			adress.setText(user.getStreet());
		}

		if (user.getStreetNumber() != null)
		{
			number.setText(user.getStreetNumber());
		}

		if (user.getCity() != null)
		{
			city.setText(user.getCity());
		}

		// A postcode of 0 counts as unset. Five-digit zero padding restores a leading zero, so
		// 1067 is shown as 01067.
		if (user.getPlz() != 0)
		{
			plz.setText(String.format("%05d", user.getPlz())); // the postcode is kept as a number
		}

		// Analytics
		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Anschrift");
		t.send(new HitBuilders.AppViewBuilder().build());

		return v;
	}

	/**
	 * Sets the user data object from the edit text views.
	 */
	private void setUserData()
	{
		// Empty fields are stored as empty strings and overwrite earlier values.
		user.setCity(city.getText().toString());
		user.setStreet(adress.getText().toString());
		user.setStreetNumber(number.getText().toString());

		String postal = plz.getText().toString();
		// A blank postcode leaves the previous value in place. valueOf parses the untrimmed text,
		// so any non-digit character, spaces included, makes it throw NumberFormatException.
		if (!postal.trim().equals(""))
		{
			user.setPlz(Integer.valueOf(postal));
		}
	}

	@Override
	public void saveValues()
	{
		setUserData();
		dbAdapter.saveUser(user);
	}

	private void settingMandatoryText(boolean damageReport)
	{
		if (damageReport)
		{
			txStreet.setText(getActivity().getString(R.string.profile_street) + "*");
			txPlz.setText(getActivity().getString(R.string.profile_plz) + "*");
			txCity.setText(getActivity().getString(R.string.profile_city) + "*");
		}
	}

	@Override
	public Content getData()
	{
		setUserData();
		return user;
	}
}
