package de.zenbeno.auto.activities;

/**
 * Asks for the password of the encrypted profile database; completed by its own issue.
 */
public class PasswordActivity extends BaseActivity {

	private int attempts = 3;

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
		setResult(RESULT_OK);
		finish();
	}
}
