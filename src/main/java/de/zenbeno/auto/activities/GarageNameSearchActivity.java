/*
 * Collects the search input for a garage lookup by firm name: a free-text name and a
 * specialization picked from AppConfig.GARAGE_SPECIALIZATIONS_MAP. The specialization starts as
 * the "BODY" key. A list dialog lets the user replace it, and each choice is mapped back from its
 * display text to its key. On "next", a blank name brings up a notice dialog; otherwise
 * GarageListActivity is started for a name search with unlimited results.
 */
package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.R;

import java.util.ArrayList;
import java.util.Map;

public class GarageNameSearchActivity extends BaseActivity {
	private Button specializationButton;
	private EditText name;
	/**
	 * Holds a map key, not the display text shown on the button.
	 */
	private String specialization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_name_search);

		setTitle(getString(R.string.garage_search_title));

		name = (EditText) findViewById(R.id.edit_name);
		specializationButton = (Button) findViewById(R.id.btn_choose_specialization);
		specialization = "BODY";
	}

	/* OnClick listener for buttons in the xml file */
	public void onClick(View v) {

		if (v.getId() == R.id.btn_choose_specialization) {
			chooseSpecialization(R.id.btn_choose_specialization);
		} else if (v.getId() == R.id.btn_next) {
			// Trimming makes a name of only spaces count as missing; the trimmed text is also what
			// gets sent on.
			if (name.getText().toString().trim().equals("")) {

				missingDataDialog(R.string.garage_name_search_dlg_title, R.string.garage_name_search_dlg_message);

			} else {
				Bundle extras = new Bundle();
				extras.putBoolean("radiusSearch", false);
				extras.putString("name", name.getText().toString().trim());
				extras.putString("specialization", specialization);
				// Name searches are never capped at 100 results in the list screen.
				extras.putBoolean("unlimitedResult", true);
				startActivity(new Intent(this, GarageListActivity.class).putExtras(extras));
			}
		}

	}

	private void chooseSpecialization(int viewToCenterDialogHeight) {

		ArrayList<String> dialogContentList = new ArrayList<String>();

		// The options appear in the map's iteration order, and which maps back to this array.
		for (String key : AppConfig.GARAGE_SPECIALIZATIONS_MAP.keySet()) {
			dialogContentList.add(AppConfig.GARAGE_SPECIALIZATIONS_MAP.get(key));
		}

		final String[] dialogContentArray = dialogContentList.toArray(new String[0]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listitem_garage_dialog, dialogContentArray);

		DialogInterface.OnClickListener listListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				specializationButton.setText(dialogContentArray[which]);

				// Reverse lookup by display text: if two keys share the same text, the first entry
				// in iteration order wins. On a match the method returns before the dismiss below.
				for (Map.Entry<String, String> entry : AppConfig.GARAGE_SPECIALIZATIONS_MAP.entrySet()) {
					if (dialogContentArray[which].equals(entry.getValue())) {
						specialization = entry.getKey();
						return;
					}
				}
				dialog.dismiss();
			}
		};

		new AlertDialog.Builder(this).setTitle(null).setAdapter(adapter, listListener).create().show();

	}

	/**
	 * The message view exists only after show(), so centering is done last.
	 */
	public void missingDataDialog(int title, int text) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(title));
		dialog.setMessage(getString(text));
		dialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

}
