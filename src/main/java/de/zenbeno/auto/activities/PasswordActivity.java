package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.zenbeno.auto.R;
import de.zenbeno.auto.fragments.password.PasswordCreateFragment;
import de.zenbeno.auto.fragments.password.PasswordQueryFragment;

/**
 * Asks for the password of the encrypted profile database, or lets the user create it; hosts all password
 * fragments, which share its preferences.
 */
public class PasswordActivity extends BaseActivity {

	/**
	 * Wrong-password tries left; kept in memory only, starting at 3 and set back to 3 by
	 * resetAttempts.
	 */
	private int attempts = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		// Only on a fresh start; after recreation the fragment manager restores the shown
		// fragment, and replacing it would lose its state.
		if (savedInstanceState == null) {
			// pw_set decides between asking for the password and creating one.
			boolean pwSet = getSharedPreferences("security_settings", MODE_PRIVATE).getBoolean("pw_set", false);
			Fragment fragment = pwSet ? new PasswordQueryFragment() : new PasswordCreateFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		}
	}

	public int getAttempts() {
		return attempts;
	}

	public void decreaseAttempts() {
		attempts--;
	}

	public void resetAttempts() {
		attempts = 3;
	}

	public void passwordAccepted() {
		// RESULT_OK tells the caller the password was accepted.
		setResult(RESULT_OK);
		finish();
	}
}
