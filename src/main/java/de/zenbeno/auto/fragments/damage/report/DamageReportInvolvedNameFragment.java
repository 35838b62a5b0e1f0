/*
 * Edits the other party's first name, last name, phone and email in the damage report.
 * onCreateView binds the four fields, onViewCreated fills them from the report, and saveValues
 * writes all four back and stores the report. checkData decides whether the page counts as
 * complete.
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

public class DamageReportInvolvedNameFragment extends FormFragment {

	EditText firstName;
	EditText lastName;
	EditText phone;
	EditText email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_involved, null);
		firstName = (EditText) 	v.findViewById(R.id.prename_edit);
		lastName = (EditText) 	v.findViewById(R.id.name_edit);
		phone = (EditText) 		v.findViewById(R.id.tel_edit);
		email= (EditText) 		v.findViewById(R.id.email_edit);
		return v;
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fill
		firstName.	setText(report.getOtherFirstName());
		lastName.	setText(report.getOtherLastName());
		phone.		setText(report.getOtherPhone());
		email.		setText(report.getOtherEmail());
		}
	
	@Override
	public void saveValues() {
		// All four values are saved even when checkData would fail, so partial input is kept.
		report.setOtherFirstName	(firstName.	getText().toString());
		report.setOtherLastName		(lastName.	getText().toString());
		report.setOtherPhone		(phone.		getText().toString());
		report.setOtherEmail		(email.		getText().toString());
		reportDbAdapter.saveDamageReport(report);
		}
	
	@Override
	public Content getData() {
		return null;
		}
	
	@Override
	public boolean checkData() {
		// First and last name must be non-empty while phone and email may stay blank. The
		// comparison does not trim, so " " counts as filled.
		return (!firstName.getText().toString().equals("") && !lastName.getText().toString().equals(""));
		}
	}
