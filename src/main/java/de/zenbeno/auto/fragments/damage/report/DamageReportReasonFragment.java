/*
 * Lets the user pick a damage reason from a dialog and type a free-text description, and feeds the
 * choice into DamageReportActivity's routing. The reason button opens DamageReasonDialog with a
 * MyClickListener that writes the picked entry to the button and sets the route by its index.
 * onViewCreated restores the saved reason, description and route from the shared report, and
 * saveValues writes them back with the navigator's current route.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.DamageReportActivity;
import de.zenbeno.auto.adapter.DamageReasonAdapter;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.dialogs.DamageReasonDialog;
import de.zenbeno.auto.fragments.FormFragment;

import java.io.Serializable;

public class DamageReportReasonFragment extends FormFragment {

    EditText 					description;
    Button					 	reasonBtn;
    DamageReportReasonFragment 	instance;
    Boolean 					status;
    TextView 					errorView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_description_2, null);
		
		reasonBtn		= (Button)   v.findViewById(R.id.btn_reason);
		reasonBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				
				Bundle bundle = new Bundle();
				// putSerializable needs a Serializable value, hence MyClickListener implements
				// Serializable; the dialog gets it under the key "callback".
				bundle.putSerializable("callback", new MyClickListener());
				
				DamageReasonDialog dialog = new DamageReasonDialog();
				dialog.setArguments(bundle);
				dialog.show(getFragmentManager(), DamageReasonDialog.class.getCanonicalName());
				
			}
		});
		errorView		= (TextView) v.findViewById(R.id.error_text);
		description 	= (EditText) v.findViewById(R.id.edit_description);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The route is the index of the saved reason text in spinner_damage_reason, so it is set
		// only when the stored text equals an entry exactly.
		if(report.getReasonOfDamage()!=null){
			reasonBtn.setText(report.getReasonOfDamage());
			String[] array_damage_reason = getActivity().getResources().getStringArray(R.array.spinner_damage_reason);
			for (int i = 0; i < array_damage_reason.length; i++) {
				if(array_damage_reason[i].toString().equals(report.getReasonOfDamage())){
					((DamageReportActivity)getActivity()).setRoute(i);
					break;
				}
			}			
		}
		description.setText(report.getDescriptionOfDamage());
		
		// A stored report type is applied after the reason lookup, so it overrides the route
		// derived from the reason.
		if(report.getReportType()!=null){
			((DamageReportActivity)getActivity()).setRoute(report.getReportType());
		}
	}
	
	@Override
	public void saveValues() {	
		// The reason saved is whatever label the button currently shows.
		report.setReasonOfDamage(reasonBtn.getText().toString());
		report.setDescriptionOfDamage(description.getText().toString());
		report.setReportType(((DamageReportActivity)getActivity()).getNavigator().getRoute());
		reportDbAdapter.saveDamageReport(report);
	}

	@Override
	public Content getData() {
		return null;
	}

	/**
	 * True only after a reason was picked in this fragment instance; status stays null until then.
	 */
	public boolean statusOk() {
		return status != null && status;
	}
	
	@Override
	public boolean checkData() {
		// Only the description must be non-empty; the reason is not checked here.
		return !description.getText().toString().equals("");
	}
	
	class MyClickListener implements DialogInterface.OnClickListener, Serializable {

		@Override
		public void onClick(DialogInterface dialog, int pos) {
			// pos is resolved against spinner_damage_reason and the same pos goes to setRoute,
			// matching the index lookup in onViewCreated.
			DamageReasonAdapter adapter = new DamageReasonAdapter(
					getActivity(),
					R.layout.listitem_dialog,
					R.id.damage_item_text,
	        		getResources().getStringArray(R.array.spinner_damage_reason));
			String selection = adapter.getItem(pos);
			reasonBtn.setText(selection);
			errorView.setVisibility(View.GONE);
			status = true;
			((DamageReportActivity)getActivity()).setRoute(pos);
		}
		
	}

}
