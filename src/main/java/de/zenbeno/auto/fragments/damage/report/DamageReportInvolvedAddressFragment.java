/*
 * Edits the other party's address in the damage report: street, house number, city and postal
 * code. onCreateView binds the four text fields, onViewCreated copies the report's values into
 * them, and saveValues writes the field texts back into the report and stores it. This relies on
 * report already being set by the time the view is created.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

public class DamageReportInvolvedAddressFragment extends FormFragment {

	EditText street;
	EditText streetnumber;
	EditText city;
	EditText zip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_involved_2, null);
		street 			= (EditText) v.findViewById(R.id.street_edit);
		streetnumber 	= (EditText) v.findViewById(R.id.number_edit);
		city 			= (EditText) v.findViewById(R.id.city_edit);
		zip 			= (EditText) v.findViewById(R.id.plz_edit);
		return v;
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fill
		street.setText			(report.getOtherStreet());
		streetnumber.setText	(report.getOtherStreetNumber());
		city.setText			(report.getOtherCity());
		zip.setText				(report.getOtherZip());
		}
	
	@Override
	public void saveValues() {
		// Every field is copied as entered, including empty text, so clearing a field also clears
		// the stored value.
		report.setOtherStreet			(street.getText().toString());
		report.setOtherStreetNumber		(streetnumber.getText().toString());
		report.setOtherCity				(city.getText().toString());
		report.setOtherZip				(zip.getText().toString());
		reportDbAdapter.saveDamageReport(report);
		}
	
	@Override
	public Content getData() {
		return null;
		}
	
	@Override
	public boolean checkData() {
		// Any combination of empty address fields is accepted, so this page never blocks the form.
		return true;
	}
	}
