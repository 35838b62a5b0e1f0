/*
 * Base for step-by-step forms: subclasses supply a FormFactory of fragments, and the activity
 * shows one at a time in R.id.content, moving with next/previous buttons found in the layout.
 * fragmentCounter holds the shown index, clamped to 0..count-1.
 */
package de.zenbeno.auto.activities;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.FormFactory;

public abstract class FormActivity extends BaseActivity {

	protected Button btnNext;
	protected Button btnPrevious;
	protected int fragmentCounter = 0;

	/**
	 * Setting the layout also shows fragment 0, so getFactory must already return a factory when a
	 * subclass calls setContentView.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (findViewById(R.id.btn_next) != null) {
			btnNext = (Button) findViewById(R.id.btn_next);
		}
		if (findViewById(R.id.btn_previous) != null) {
			btnPrevious = (Button) findViewById(R.id.btn_previous);
		}

		switchFragment(0);
	}

	/**
	 * Throws IllegalArgumentException when getFactory gives null; the replace adds no back stack
	 * entry, so the back key leaves the activity rather than stepping back.
	 */
	public void switchFragment(int i) {
		if (getFactory() == null)
			throw new IllegalArgumentException("No factory provided for "
					+ FormActivity.class.getName()
					+ " Make sure to implement getFactory correctly");
		FragmentManager fragmenManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmenManager.beginTransaction();
		transaction.replace(R.id.content, getFactory().getFragmentAt(i));
		transaction.commit();
	}

	/**
	 * Both buttons must have been found. Example with count 3: Next at index 2 keeps 2 and shows
	 * it again, and Next is hidden there; at index 0 Previous is hidden. Visibility changes only
	 * here.
	 */
	public void onClick(View view) {
		if (view.getId() == btnNext.getId()) {
			fragmentCounter++;
			if (fragmentCounter > getFactory().getCount() - 1) {
				fragmentCounter = getFactory().getCount() - 1;
			}
			switchFragment(fragmentCounter);
		} else if (view.getId() == btnPrevious.getId()) {
			fragmentCounter--;
			if (fragmentCounter < 0) {
				fragmentCounter = 0;
			}
			switchFragment(fragmentCounter);
		}
		if (fragmentCounter == getFactory().getCount() - 1) {
			btnNext.setVisibility(View.INVISIBLE);
		} else {
			btnNext.setVisibility(View.VISIBLE);
		}
		if (fragmentCounter > 0) {
			btnPrevious.setVisibility(View.VISIBLE);
		} else {
			btnPrevious.setVisibility(View.INVISIBLE);
		}
	}

	protected abstract FormFactory getFactory();

}
