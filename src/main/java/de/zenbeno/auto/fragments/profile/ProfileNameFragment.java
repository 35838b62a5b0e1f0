/*
 * Edits the first name, name and customer flag of the inherited user object. When the arguments
 * carry damage=true, as ProfileCompleteActivity sets them, the two name labels get a trailing "*"
 * marking them mandatory. Each view creation also sends an app-view hit for this screen to the
 * analytics tracker. saveValues and getData both copy the fields into user first; only saveValues
 * writes it to the database.
 */
package de.zenbeno.auto.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

/**
 * Fragment to show and edit the name of a user and whether he is a customer.
 */
public class ProfileNameFragment extends FormFragment
{
	private EditText prename, name;
	private CheckBox customer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_profile_private_name, null);

		prename = (EditText) v.findViewById(R.id.prename_edit);
		name = (EditText) v.findViewById(R.id.name_edit);
		customer = (CheckBox) v.findViewById(R.id.customer_check);

		Bundle b = getArguments();
		// ProfileActivity creates its pages without arguments, so b is null there.
		if (b != null && b.getBoolean("damage"))
		{
			((TextView) v.findViewById(R.id.prename_text)).setText(getString(R.string.profile_prename) + "*");
			((TextView) v.findViewById(R.id.name_text)).setText(getString(R.string.profile_name) + "*");
		}

		// Fields are filled from user each time the view is created, so they show whatever user
		// currently holds.
		prename.setText(user.getPrename());
		name.setText(user.getName());
		customer.setChecked(user.isCustomer());

		// Analytics
		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Daten");
		t.send(new HitBuilders.AppViewBuilder().build());

		return v;
	}

	/**
	 * Copies the views' values into the user object.
	 */
	private void setUserData()
	{
		user.setPrename(prename.getText().toString());
		user.setName(name.getText().toString());
		user.setCustomer(customer.isChecked());
	}

	@Override
	public void saveValues()
	{
		setUserData();
		dbAdapter.saveUser(user);
	}

	@Override
	public Content getData()
	{
		// Returns the updated in-memory user without saving it.
		setUserData();
		return user;
	}
}
