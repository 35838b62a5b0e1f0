/*
 * Lets the user attach a secret question and answer to a new password, or skip that step. The
 * confirm button checks that both fields hold more than whitespace, then saves the question text
 * and a "question_set" flag in the activity's private preferences. It then hands the trimmed
 * answer to AxaDBAdapter.openSecretTable and stores the password from the "pw_set" argument. A
 * dialog then calls PasswordActivity.passwordAccepted. The skip button shows a warning whose OK
 * leads to the same callback, so the host activity must be a PasswordActivity.
 */
package de.zenbeno.auto.fragments.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class SecretCreateFragment extends Fragment implements View.OnClickListener {

	/**
	 * Question text; it is validated trimmed but saved exactly as typed.
	 */
	private EditText secret;
	private EditText answer;
	private TextView errorText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent; the fragment manager attaches the returned view
		// to the container itself.
		View v = inflater.inflate(R.layout.fragment_secret_create, null);

		secret = (EditText) v.findViewById(R.id.secret);
		answer = (EditText) v.findViewById(R.id.answer);
		errorText = (TextView) v.findViewById(R.id.error_text);

		((Button) v.findViewById(R.id.btn_secret)).setOnClickListener(this);
		((Button) v.findViewById(R.id.btn_no_secret)).setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed before any error or dialog appears; getCurrentFocus() is null
		// when no view has focus, hence the check.
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			inputManager
					.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.getId() == R.id.btn_secret) {
			// Whitespace-only input counts as missing. The question is checked first, so with both
			// fields blank only the question error is shown.
			if (secret.getText().toString().trim().equals("")) {
				errorText.setText(getString(R.string.err_question_missing));
				errorText.setVisibility(View.VISIBLE);
				return;
			}
			if (answer.getText().toString().trim().equals("")) {
				errorText.setText(getString(R.string.err_answer_missing));
				errorText.setVisibility(View.VISIBLE);
				return;
			}

			// Write secret question to shared preferences
			SharedPreferences prefs = getActivity().getPreferences(
					Context.MODE_PRIVATE);
			// commit() writes synchronously, so the question and flag are stored before the
			// database calls below run.
			Editor edit = prefs.edit().putString("question_saved",
					secret.getText().toString());
			edit.putBoolean("question_set", true);
			edit.commit();

			// Store password and secret
			AxaDBAdapter.getInstance(getActivity()).openSecretTable(
					answer.getText().toString().trim());
			// The secret table is opened with the trimmed answer before the password is stored.
			// SecretQueryFragment also trims its input before unlocking, so "blue " and "blue"
			// reach the adapter as the same text.
			AxaDBAdapter.getInstance(getActivity()).storePassword(
					getArguments().getString("pw_set"));

			// Confirmation dialog
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.secret_saved_title))
					.setMessage(R.string.secret_saved)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog is closed before control goes back to the
									// activity.
									dialog.dismiss();
									((PasswordActivity) getActivity())
											.passwordAccepted();
								}
							}).create();
			// Centering is applied after show() because the dialog's message view is only created
			// when it is shown.
			dialog.show();

			((TextView) dialog.findViewById(android.R.id.message))
					.setGravity(Gravity.CENTER);

		} else if (v.getId() == R.id.btn_no_secret) {
			// On the skip path nothing is written to preferences, so "question_set" stays unset.
			// OK proceeds without a question, and Cancel leaves the user on this form.
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.attention))
					.setMessage(R.string.hint_no_question)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									((PasswordActivity) getActivity())
											.passwordAccepted();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel only closes the warning and keeps the entered fields.
									dialog.dismiss();
								}
							}).create();
			dialog.show();

			((TextView) dialog.findViewById(android.R.id.message))
					.setGravity(Gravity.CENTER);
		}
	}
}
