/*
 * Edits the other vehicle's licence plate and whether it is roadworthy. onViewCreated fills both
 * controls from the report, saveValues copies them back and stores the report, and checkData
 * requires a plate.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

public class DamageReportInvolvedCarFragment extends FormFragment {
	private EditText licensePlate;
	private CheckBox roadworthy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_involved_3, null);
		licensePlate 			= (EditText ) 	v.findViewById(R.id.edit_licence_plate);
		roadworthy 				= (CheckBox) 	v.findViewById(R.id.roadworthy_chk);
		return v;
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fill
		licensePlate.	setText		(report.getOtherLicensePlate());
		// The checkbox mirrors a boolean in the report, so it always has a definite state to save.
		roadworthy.		setChecked	(report.isOtherCarRoadWorthy());
		}
	
	@Override
	public void saveValues() {
		report.setOtherLicensePlate		(licensePlate.getText().toString());
		report.setOtherCarRoadWorthy	(roadworthy.isChecked());
		reportDbAdapter.saveDamageReport(report);
		}
	
	@Override
	public Content getData() {
		return null;
		}
	
	@Override
	public boolean checkData() {
		// Only the plate is required; the roadworthy flag may stay unchecked. The text is not
		// trimmed, so a plate made only of spaces passes.
		return !licensePlate.getText().toString().equals("");
		}
	}
