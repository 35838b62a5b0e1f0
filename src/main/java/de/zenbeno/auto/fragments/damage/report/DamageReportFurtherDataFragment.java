/*
 * Records whether there were witnesses, whether the police were informed and whether anyone was
 * injured, as three checkboxes on the shared report. onViewCreated loads them from the report
 * after onCreateView has bound them. saveValues writes them back and stores the report. checkData
 * always passes, so this screen never holds back the flow.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

public class DamageReportFurtherDataFragment extends FormFragment {

	private CheckBox witness;
	private CheckBox police;
	private CheckBox injured;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_further_data,
				null);

		witness = (CheckBox) v.findViewById(R.id.witness_chk);
		police = (CheckBox) v.findViewById(R.id.police_chk);
		injured = (CheckBox) v.findViewById(R.id.injured_check);

		return v;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the checkbox fields are already bound.
        witness.setChecked(report.hasWitness());
        police.setChecked(report.isPoliceInformed());
        injured.setChecked(report.hasInjured());
    }

    @Override
	public void saveValues() {
		report.setWitness(witness.isChecked());
		report.setPoliceInformed(police.isChecked());
		report.setInjured(injured.isChecked());
		// Saved only after all three flags have been copied into the report.
		reportDbAdapter.saveDamageReport(report);
	}

	@Override
	public Content getData() {
		return null;
	}

    @Override
    public boolean checkData() {
        // No field on this screen is required.
        return true;
    }
}
