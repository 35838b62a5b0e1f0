/*
 * Edits an insurance's name and number, or adds a new one when the arguments hold no Insurance.
 * onCreate reads the required callback and the optional insurance. onCreateDialog prefills both
 * fields and shows a delete button only for an existing entry. The save button, rewired once the
 * dialog is shown, passes both texts to saveValidData and closes the dialog only when it returns
 * true; otherwise an error line appears.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.db.Insurance;
import de.zenbeno.auto.fragments.profile.ProfileInsuranceFragment.OnButtonClickListener;

public class ProfileInsuranceDialog extends DialogFragment {

	private OnButtonClickListener mCallback;
	private Insurance mInsurance;

	public final static String EXTRA_INSURANCE = "mInsurance";
	public final static String EXTRA_CALLBACK = "callback";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = getArguments();
		mCallback = (OnButtonClickListener) arguments.getSerializable(EXTRA_CALLBACK);
		arguments.remove(EXTRA_CALLBACK);
		if (mCallback == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
		// The insurance is removed as well, so a rebuilt fragment finds neither value, and it has
		// already dismissed itself because the callback is missing.
		if (arguments.get(EXTRA_INSURANCE) != null) {
			mInsurance = (Insurance) arguments.getSerializable(EXTRA_INSURANCE);
			arguments.remove(EXTRA_INSURANCE);
		}
	}

	@Override
	public void onDestroy() {
		// Clearing both fields lets go of the caller's callback and the insurance once the
		// fragment is destroyed.
		mCallback = null;
		mInsurance = null;
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_profile_insurance, null);

		// A null insurance means a new entry: the fields stay empty and the delete button keeps
		// its visibility from the layout.
		if (mInsurance != null) {
			final Button btnDelete = (Button) content.findViewById(R.id.btn_delete);
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion skips validation and passes the same Insurance object read from the
					// arguments.
					mCallback.deleteInsurance(mInsurance);
					dismiss();
				}
			});
			((EditText) content.findViewById(R.id.name_insurance_edit)).setText(mInsurance.getInsuranceName());
			((EditText) content.findViewById(R.id.nummer_insurance_edit)).setText(mInsurance.getInsuranceNr());
		}

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.profile_insurance).setView(content)
				.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// blank button overwritten later
					}
				}).setNegativeButton(R.string.btn_discard, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// This is done in onShow because getButton has no button before the dialog is
				// shown; the View listener replaces the builder's empty one and does not dismiss
				// on its own.
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields are read fresh on each tap, so a value corrected after an
						// error is sent on the next try.
						String name = ((EditText) content.findViewById(R.id.name_insurance_edit)).getText().toString();
						String number = ((EditText) content.findViewById(R.id.nummer_insurance_edit)).getText().toString();
						boolean returned = mCallback.saveValidData(name, number);
						if (returned) {
							dismiss();
						} else {
							// The error line is never hidden again and stays visible through later
							// failed tries.
							TextView errorText = (TextView) content.findViewById(R.id.error_text);
							errorText.setText(getActivity().getString(R.string.err_data_missing));
							errorText.setVisibility(View.VISIBLE);
						}
					}
				});

			}
		});

		return alertDialog;
	}
}
