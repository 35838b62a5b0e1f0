/*
 * Asks for a report name in an input dialog whose title resource id comes from the arguments, and
 * passes the typed text to a listener that decides whether it is valid. The save button is rewired
 * once the dialog is shown, so the dialog closes only when saveValidData returns true; otherwise
 * it stays open with an error line. Unlike the other dialogs, this one reads its arguments in
 * onCreateDialog rather than onCreate.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.DamageListActivity.OnButtonClickListener;

public class NameReportDialog  extends DialogFragment {
	
	private OnButtonClickListener mCallback;
	public final static String EXTRA_CALLBACK = "callback";
	public final static String EXTRA_TITLE = "title";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt(EXTRA_TITLE);
		mCallback = (OnButtonClickListener) getArguments().getSerializable(EXTRA_CALLBACK);
		getArguments().remove(EXTRA_CALLBACK);
		if (mCallback == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
		
		final View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_name_report,
				null);
		final EditText nameEditText = (EditText) content.findViewById(R.id.name_report_edit);
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
		.setTitle(title) 
		.setView(content) 
		.setPositiveButton(R.string.btn_save, null) // overwritten in OnShowListener, so an invalid name keeps the dialog open
		.setNegativeButton(R.string.btn_discard,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dismiss();
					}
				}) 
		.create(); 
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// getButton only returns the button once the dialog has been shown, which is why
				// the listener is set in onShow and not right after create.
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String name = nameEditText.getText().toString();
						// The listener both checks and stores the name; a false result leaves the
						// typed text in place for another try.
						boolean returned = mCallback.saveValidData(name);
						if (returned) {
							dismiss();
						} else {
							// dialog_name_report must contain R.id.error_text, and the message
							// stays visible through further failed tries.
							TextView errorText = (TextView) content.findViewById(R.id.error_text);
							errorText.setText(getString(R.string.err_data_missing));
							errorText.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
		return alertDialog;
	} 

	@Override
	public void onDestroy() {
		mCallback = null;
		super.onDestroy();
	}

}
