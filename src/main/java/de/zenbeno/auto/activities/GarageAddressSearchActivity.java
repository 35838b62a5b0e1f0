package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;

public class GarageAddressSearchActivity extends BaseActivity {

	private EditText street, zip, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_address_search);
		setTitle(getString(R.string.garage_search_title));
		this.street = (EditText) findViewById(R.id.edit_street);
		this.zip = (EditText) findViewById(R.id.edit_zip);
		this.city = (EditText) findViewById(R.id.edit_city);
	}

	/**
	 * Buttonklick-Handler
	 * <p/>
	 * Einer der Buttons wurde geklckt
	 *
	 * @param view
	 *            Komponente des UI´s
	 */
	public void onClick(View view) {
		// At least one of street, zip or city must be non-blank after trimming, otherwise a hint
		// dialog is shown.
		if (view.getId() == R.id.btn_next) {
			// wenn kein Such-Kriterium ausgefuellt wurde, dann Hinweis anzeigen
			if (this.street.getText().toString().trim().equals("")
					&& this.zip.getText().toString().trim().equals("")
					&& this.city.getText().toString().trim().equals("")) {
				missingDataDialog(R.string.garage_search_address_dlg_title,
						R.string.garage_search_address_dlg_message);
			} else {

				// Adresse aus den UI-Feldern erzeugen und an die Ergebnis-Activity weiterreichen
				Bundle b = new Bundle();
				// The fields are joined with single spaces, untrimmed. An empty field leaves extra
				// spaces, e.g. "", "12345", "Berlin" gives " 12345 Berlin".
				b.putString(
						"searchAddress",
						String.format("%1$s %2$s %3$s", this.street.getText(),
								this.zip.getText(), this.city.getText()));

                startActivity(new Intent(this, GarageRadiusSearchActivity.class).putExtras(b));

			}
		}
	}

	/**
	 * Hinweis anzeigen, dass die User-Eingaben nicht ausreichen
	 *
	 * @param title
	 *            Titelzeile des Hinweises
	 * @param msg
	 *            Text des Hinweises
	 */
	public void missingDataDialog(int title, int msg) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(title));
		dialog.setMessage(getString(msg));

		dialog.setButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// The message view exists only after show(), so its gravity is set afterwards.
		dialog.show();
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

}
