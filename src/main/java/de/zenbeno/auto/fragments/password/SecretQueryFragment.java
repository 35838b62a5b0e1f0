/*
 * Recovery screen that shows the saved secret question and checks the user's answer. The question
 * is read from the activity's private preferences under "question_saved", where
 * SecretCreateFragment writes it; if nothing was saved it is blank. The confirm button passes the
 * trimmed answer to secretUnlock. If that returns normally, the content area is replaced with a
 * PasswordCreateFragment whose arguments carry "recreate" set to true; any exception shows a
 * wrong-answer dialog instead. The other button swaps in PasswordResetFragment.
 */
package de.zenbeno.auto.fragments.password;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.db.AxaDBAdapter;

public class SecretQueryFragment extends Fragment implements View.OnClickListener {

	private EditText answer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_secret_answer, null);

		// Display secret question
		TextView secret = ((TextView) v.findViewById(R.id.secret));
		// Falls back to an empty string when no question was ever saved.
		secret.setText(getActivity().getPreferences(Context.MODE_PRIVATE)
				.getString("question_saved", ""));

		answer = (EditText) v.findViewById(R.id.answer);

		((Button) v.findViewById(R.id.btn_secret))
				.setOnClickListener(this);
		((Button) v.findViewById(R.id.btn_no_secret))
				.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() may be null, so the keyboard is only hidden when a view holds focus.
		if (getActivity().getCurrentFocus() != null) {
			inputManager
					.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.getId() == R.id.btn_secret) {
			AxaDBAdapter dbAdapter = AxaDBAdapter.getInstance(getActivity());
			// Any exception in this block, including one from the transaction, is reported as a
			// wrong answer.
			try {
				dbAdapter
						.secretUnlock(answer.getText().toString().trim());

				// The fragment is only swapped after secretUnlock returns without throwing. No
				// back stack entry is added, so Back does not return to this screen.
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				Fragment frag = new PasswordCreateFragment();
				Bundle b = new Bundle();
				b.putBoolean("recreate", true);
				frag.setArguments(b);
				transaction.replace(R.id.content, frag);
				transaction.commit();
			} catch (Exception e) {
				// The dialog has no buttons; it stays cancelable by default, so Back or a tap
				// outside closes it and the user can retry.
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.wrong_secret_title))
						.setMessage(getString(R.string.wrong_secret)).create();
				dialog.show();
			}
		} else if (v.getId() == R.id.btn_no_secret) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// Also replaced without a back stack entry.
			transaction.replace(R.id.content, new PasswordResetFragment());
			transaction.commit();
		}
	}
}
