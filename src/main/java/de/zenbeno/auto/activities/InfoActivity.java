/*
 * Shows InfoFragment in R.id.content at creation, then swaps in the impressum or the terms
 * fragment when one of its buttons is clicked. Each swap goes through onOptionSelected, which
 * replaces the content and records the change on the back stack, so Back returns to the previous
 * page. Fragments set the activity title through setFragmentTitle.
 */
package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.zenbeno.auto.R;
import de.zenbeno.auto.fragments.info.InfoFragment;
import de.zenbeno.auto.fragments.info.InfoImpressumFragment;
import de.zenbeno.auto.fragments.info.InfoTermsFragment;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

/**
 * Info screen: contact options, the impressum and the terms.
 */
public class InfoActivity extends BaseActivity implements OnOptionSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, new InfoFragment()).commit();
	}

	/** A button of InfoFragment: the impressum or the terms. */
	public void onInfoClick(View view) {
		// Any view id other than btn_impressum opens the terms.
		onOptionSelected(view.getId() == R.id.btn_impressum ? new InfoImpressumFragment() : new InfoTermsFragment());
	}

	@Override
	public void onOptionSelected(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void setFragmentTitle(String title) {
		setTitle(title);
	}
}
