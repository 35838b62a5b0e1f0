/*
 * Supplies the five profile pages to FormActivity by acting as its own FormFactory: name, address,
 * contact, cars, and insurance for any other position. The layout is only set once onUnlocked runs
 * after unlock(). Before a click is passed on to FormActivity, and before Back, the page in
 * R.id.content saves its values, so edits are kept when the page is left.
 */
package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.FormFactory;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.fragments.profile.ProfileAdressFragment;
import de.zenbeno.auto.fragments.profile.ProfileCarsFragment;
import de.zenbeno.auto.fragments.profile.ProfileContactFragment;
import de.zenbeno.auto.fragments.profile.ProfileInsuranceFragment;
import de.zenbeno.auto.fragments.profile.ProfileNameFragment;

/**
 * "Mein Profil": the user's data in the encrypted database, page by page behind the profile password.
 */
public class ProfileActivity extends FormActivity implements FormFactory {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		unlock();
	}

	@Override
	protected void onUnlocked() {
		setContentView(R.layout.activity_form);
	}

	@Override
	public void onClick(View view) {
		saveValues();
		super.onClick(view);
	}

	@Override
	public void onBackPressed() {
		saveValues();
		super.onBackPressed();
	}

	/**
	 * Saves the page shown before it is left.
	 */
	private void saveValues() {
		// Null before any page is added; every page returned by getFragmentAt is assumed to be a
		// FormFragment.
		FormFragment current = (FormFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (current != null) {
			current.saveValues();
		}
	}

	@Override
	protected FormFactory getFactory() {
		return this;
	}

	@Override
	public int getCount() {
		// Must stay in step with getFragmentAt; positions outside cases 0 to 3 all give the
		// insurance page.
		return 5;
	}

	@Override
	public Fragment getFragmentAt(int pos) {
		switch (pos) {
		case 0:
			return new ProfileNameFragment();
		case 1:
			return new ProfileAdressFragment();
		case 2:
			return new ProfileContactFragment();
		case 3:
			return new ProfileCarsFragment();
		default:
			return new ProfileInsuranceFragment();
		}
	}
}
