package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Completes the profile data the damage report needs: name, address and contact, marked as mandatory.
 */
public class ProfileCompleteActivity extends ProfileActivity {

	@Override
	public int getCount() {
		// Only the first three pages of ProfileActivity: name, address and contact.
		return 3;
	}

	@Override
	public Fragment getFragmentAt(int pos) {
		Fragment fragment = super.getFragmentAt(pos);
		Bundle b = new Bundle();
		// damage makes each page mark its fields as mandatory; these arguments replace any the
		// page had.
		b.putBoolean("damage", true);
		fragment.setArguments(b);
		return fragment;
	}
}
