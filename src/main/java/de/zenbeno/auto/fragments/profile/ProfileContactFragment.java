/*
 * Edits the user's phone, mobile and email on the user object supplied by FormFragment.
 * onCreateView binds the fields, adds asterisks to their labels when the damage argument is true
 * and prefills any non-null values, and setUserData copies the fields back. saveValues copies the
 * fields and stores the user through dbAdapter, while getData copies them and returns the user
 * unsaved.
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
 * Fragment to show and edit the contacts data of a user.
 */
public class ProfileContactFragment extends FormFragment
{
	private EditText telefon, mobile, email;
	private TextView txEmail, txTelefon, txMobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_profile_private_contact, null);

		txEmail = (TextView) v.findViewById(R.id.email_text);
		txTelefon = (TextView) v.findViewById(R.id.telefon_text);
		txMobile = (TextView) v.findViewById(R.id.mobile_text);

		telefon = (EditText) v.findViewById(R.id.tel_edit);
		mobile = (EditText) v.findViewById(R.id.mobile_edit);
		email = (EditText) v.findViewById(R.id.email_edit);

		Bundle b = getArguments();
		if (b != null)
		{
			// A missing damage key reads as false, so the labels stay unchanged.
			boolean isDamageReport = b.getBoolean("damage");
			settingMandatoryText(isDamageReport);
		}

		if (user.getPhone() != null)
		{
			telefon.setText(user.getPhone());
		}

		if (user.getMobile() != null)
		{
			mobile.setText(user.getMobile());
		}

		if (user.getEmail() != null)
		{
			email.setText(user.getEmail());
		}

		// Analytics
		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Kontaktinformationen");
		t.send(new HitBuilders.AppViewBuilder().build());

		return v;
	}

	/**
	 * Copies the edit text values into the user object.
	 */
	private void setUserData()
	{
		// Values are copied without trimming or format checks, and empty fields replace stored
		// values with empty strings.
		user.setPhone(telefon.getText().toString());
		user.setMobile(mobile.getText().toString());
		user.setEmail(email.getText().toString());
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
			// Appends * to each label's string resource. With false, the labels from the layout
			// stay as they are.
			txMobile.setText(getActivity().getString(R.string.profile_mobile) + "*");
			txTelefon.setText(getActivity().getString(R.string.profile_tel) + "*");
			txEmail.setText(getActivity().getString(R.string.profile_email) + "*");
		}
	}

	@Override
	public Content getData()
	{
		setUserData();
		return user;
	}
}
