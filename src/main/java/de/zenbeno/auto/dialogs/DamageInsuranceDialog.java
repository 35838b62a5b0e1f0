/*
 * Shows a titled list dialog whose rows come from a cursor adapter the caller supplies through
 * setAdapter, and passes each row tap to a serializable click callback taken from the fragment
 * arguments. setAdapter must be called before onCreateDialog runs, because the builder uses
 * whatever mAdapter holds at that moment.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.CursorAdapter;

import de.zenbeno.auto.R;

import java.io.Serializable;

public class DamageInsuranceDialog extends DialogFragment {

	private Callback mCallback;
	private CursorAdapter mAdapter;

	public final static String EXTRA_CALLBACK = "callback";

	public interface Callback extends OnClickListener, Serializable {}

	public DamageInsuranceDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = getArguments();
		// The callback is removed from the arguments once read, so only the field holds it, and a
		// fragment rebuilt from saved state reads null here.
		mCallback = (Callback) arguments.getSerializable(EXTRA_CALLBACK);
		arguments.remove(EXTRA_CALLBACK);
		if (mCallback == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.profile_insurance)
				.setAdapter(mAdapter, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCallback.onClick(dialog, which);
					}
				}).create();
	}

	public CursorAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(CursorAdapter adapter) {
		this.mAdapter = adapter;
	}

	@Override
	public void onDestroy() {
		// Clearing both fields lets go of the caller's adapter and callback once the fragment is
		// destroyed.
		mAdapter = null;
		mCallback = null;
		super.onDestroy();
	}

}
