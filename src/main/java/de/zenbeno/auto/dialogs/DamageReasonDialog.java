/*
 * Shows a fixed list of damage reasons from a string array resource in a DamageReasonAdapter, and
 * passes the tapped position to an OnClickListener taken from the fragment arguments. Unlike the
 * insurance dialog, the adapter is built here in onCreate rather than handed in.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;

import de.zenbeno.auto.R;
import de.zenbeno.auto.adapter.DamageReasonAdapter;

public class DamageReasonDialog extends DialogFragment {

	private OnClickListener mCallback;
	private ListAdapter mAdapter;
	
	public final static String EXTRA_CALLBACK = "callback";

	public DamageReasonDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = getArguments();
		// The value must be Serializable to sit in the Bundle but is only cast to OnClickListener;
		// removing it means a rebuilt fragment reads null.
		mCallback = (OnClickListener) arguments.getSerializable(EXTRA_CALLBACK);
		arguments.remove(EXTRA_CALLBACK);
		if (mCallback == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
		// This still runs after dismiss() above, since dismiss does not end onCreate.
		mAdapter = new DamageReasonAdapter(getActivity(), R.layout.listitem_dialog, R.id.damage_item_text, getResources().getStringArray(R.array.spinner_damage_reason));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.damage_reason)
				.setAdapter(mAdapter, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCallback.onClick(dialog, which);
					}
				}).create();
	}
	
	@Override
	public void onDestroy() {
		mCallback = null;
		mAdapter = null;
		super.onDestroy();
	}

}
