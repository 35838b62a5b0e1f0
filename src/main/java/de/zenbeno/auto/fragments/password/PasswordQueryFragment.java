/*
 * Unlocks the database. The OK button tries to open AxaDBAdapter with the typed password while
 * PasswordActivity's attempt count lies from 1 to 3. The reset button leads to the secret question
 * or, if none is set, to PasswordResetFragment. A wrong password lowers the count through the
 * activity and shows a dialog chosen from the new count, while success sets RESULT_OK and finishes
 * the activity. The host has to be a PasswordActivity.
 */
package de.zenbeno.auto.fragments.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.PasswordActivity;
import de.zenbeno.auto.db.AxaDBAdapter;

import net.sqlcipher.SQLException;

/**
 * Fragment shows an EditText to enter the password and a button
 * to reset the password.
 *
 */
public class PasswordQueryFragment extends Fragment implements View.OnClickListener {

	private EditText passText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_password_query, null);

		// initialize views
		passText = (EditText) v.findViewById(R.id.password);
		Button okBtn = (Button) v.findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(this);
		Button resetBtn = (Button) v.findViewById(R.id.btn_reset_pw);
		resetBtn.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Hide keypad
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null)
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
			        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		if (v.getId() == R.id.btn_ok) {
			int attempts = ((PasswordActivity) getActivity()).getAttempts();

			// A count outside 1 to 3, including 0 or a negative value, skips the open and only
			// shows the too-many-attempts dialog.
			if (attempts >= 1 && attempts <= 3) {
				try {
					// A wrong key surfaces as SQLException from open, and only then are attempts
					// lowered; setResult and finish run only when open returns normally.
					AxaDBAdapter.getInstance(getActivity()).open(passText.getText().toString());
				    getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} catch (SQLException e) {
					((PasswordActivity)getActivity()).decreaseAttempts();
					createAndShowWrongPassDialog();
				}
			} else {
				createAndShowTooManyAttemptsDialog();
			}

		} else if (v.getId() == R.id.btn_reset_pw) {
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// question_set is read from the activity's own preferences through getPreferences, not
			// from the security_settings file that holds the password flags.
			boolean questionSet = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("question_set", false);
			if (questionSet) {
				Fragment f = new SecretQueryFragment();
				Bundle b = new Bundle();
				// Sets the recreate argument, the key PasswordCreateFragment reads in
				// encryptDatabase.
				b.putBoolean("recreate", true);
				f.setArguments(b);
				ft.replace(R.id.content, f);
				ft.commit();
			} else {
				ft.replace(R.id.content, new PasswordResetFragment());
				ft.commit();
			}
		}
	}

	/**
	 * Creates and shows a dialog with hint that password was entered wrong.
	 */
	private void createAndShowWrongPassDialog() {
		// Re-reads the count after decreaseAttempts, so the dialog reflects what is left; for
		// example, if it is now 0, the too-many-attempts dialog appears instead of the retry hint.
		int attempts = ((PasswordActivity)getActivity()).getAttempts();

		if (attempts >= 1 && attempts <= 3) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.create();
			dialog.setTitle(R.string.wrong_password);
			dialog.setMessage(String
					.format(getString(R.string.password_attempts),
                            attempts));
			dialog.setButton(
					getActivity().getString(R.string.profile_dialog_attempts_btn),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Selecting the whole entry lets the next typing replace the wrong
							// password.
							passText.setSelection(0);
							passText.extendSelection(passText.getText()
									.length());
						}
					});
			dialog.show();
			((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
		} else {
			createAndShowTooManyAttemptsDialog();
		}
	}

	/**
	 * Creates and shows dialog with hint that there are too many failed
	 * password attempts.
	 */
	private void createAndShowTooManyAttemptsDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.wrong_password))
				.setMessage(
						getString(R.string.wrong_password_third_time))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.create()
				.show();
	}
}
