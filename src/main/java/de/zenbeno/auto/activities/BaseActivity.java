package de.zenbeno.auto.activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import de.zenbeno.auto.db.AxaDBAdapter;

/**
 * Common base of the app's fragment activities.
 */
public abstract class BaseActivity extends FragmentActivity {

	private static final int REQUEST_PASSWORD = 4711;

	/**
	 * For screens behind the profile password: runs {@link #onUnlocked()} at once when the encrypted database is
	 * open, else after PasswordActivity has opened it; the screen closes when the password is refused.
	 */
	protected void unlock() {
		if (AxaDBAdapter.getInstance(this).isOpen()) {
			onUnlocked();
		} else {
			startActivityForResult(new Intent(this, PasswordActivity.class), REQUEST_PASSWORD);
		}
	}

	/** The encrypted profile database is open. */
	protected void onUnlocked() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PASSWORD) {
			if (resultCode == RESULT_OK) {
				onUnlocked();
			} else {
				finish();
			}
		}
	}
}
