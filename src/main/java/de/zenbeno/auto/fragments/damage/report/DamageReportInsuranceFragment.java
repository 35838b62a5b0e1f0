/*
 * Lets the user choose the damage report's insurance from the stored insurances, or enter a new
 * one, and keeps the report's insurance number in step with that choice. A tap on the insurance
 * button builds a cursor adapter over all insurances. If rows exist, a list dialog calls back into
 * onClick(DialogInterface, int), which stores the picked number in the report and saves it at
 * once. If there are none, a form dialog gets a DamageInsuranceDialogListener, which writes new or
 * deleted insurances to the database and refreshes the adapter. onResume reloads the report and
 * matches its stored number against the insurance rows to label the button.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.db.Insurance;
import de.zenbeno.auto.dialogs.DamageInsuranceDialog;
import de.zenbeno.auto.dialogs.ProfileInsuranceDialog;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.fragments.profile.ProfileInsuranceFragment;

import java.io.Serializable;

/**
 * The fragment puts itself into the list dialog's arguments as a Serializable callback, so it must
 * stay usable as one.
 */
public class DamageReportInsuranceFragment extends FormFragment implements DamageInsuranceDialog.Callback {

	/**
	 * Stays null until the insurance button is first tapped, and is replaced on every tap, so code
	 * that refreshes it checks for null first.
	 */
	private CursorAdapter insuranceAdapter;
	private Button insuranceBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked and the compose item does not
		// appear.
		setHasOptionsMenu(true);
		}

	// -------------------------------------------------------------------------
	// -------------------------- Option Menu ----------------------------------
	// -------------------------------------------------------------------------
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_damage_insurance, menu);
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
		// Compose always opens the form dialog, even when insurances exist, so the user can add
		// another one.
		case R.id.compose:
			Bundle bundle = new Bundle();
			bundle.putSerializable("callback", new DamageInsuranceDialogListener());
			// The current selection, when there is one, goes along as mInsurance so the form
			// dialog can work on it.
			if (insurace!=null)
				bundle.putSerializable("mInsurance", insurace);
			ProfileInsuranceDialog insuranceDialog = new ProfileInsuranceDialog();
			insuranceDialog.setArguments(bundle);
			insuranceDialog.show(getFragmentManager(), ProfileInsuranceDialog.class.getCanonicalName());
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			}

		return handled;
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_damage_report_insurance, null);
		insuranceBtn = (Button) v.findViewById(R.id.btn_insurance);
		insuranceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fill adapter
				String[] column = {"ins_name"};
				int[] to = {R.id.tx_list_item};
				// Each tap queries a fresh cursor and maps only its ins_name column onto the row's
				// text view.
				insuranceAdapter = new SimpleCursorAdapter(getActivity(), R.layout.listitem_dialog, dbAdapter.getInsuranceCursor(), column, to);

				// The dialog type depends on whether any insurance is stored: a list to pick from,
				// or a form to create the first one.
				if (!insuranceAdapter.isEmpty()){	// use list dialog
					Bundle bundle = new Bundle();
		            // Passing this fragment as callback routes the list clicks to
		            // onClick(DialogInterface, int) below.
		            bundle.putSerializable("callback", DamageReportInsuranceFragment.this);
		            DamageInsuranceDialog insuranceDialog = new DamageInsuranceDialog();
		            insuranceDialog.setArguments(bundle);
		            insuranceDialog.setAdapter(insuranceAdapter);
		            insuranceDialog.show(getFragmentManager(), DamageInsuranceDialog.class.getCanonicalName());
					}
				else{	// use form dialog
					Bundle bundle = new Bundle();
					bundle.putSerializable("callback", new DamageInsuranceDialogListener());
					ProfileInsuranceDialog insuranceDialog = new ProfileInsuranceDialog();
					insuranceDialog.setArguments(bundle);
					insuranceDialog.show(getFragmentManager(), ProfileInsuranceDialog.class.getCanonicalName());
					}
				}
			});
		return v;
		}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		}

	@Override
	public void onResume() {
		super.onResume();
		// The report is reloaded every time the fragment resumes, so the button shows the last
		// saved insurance, not one held in memory.
		fillFormData();
		}

	/**
	 * Resolves the stored insurance number to a row: with the number "123" and rows ("A","111")
	 * and ("B","123"), the loop stops at the second row, sets insurace to Insurance("B","123") and
	 * labels the button "B". If no row matches, the button text and insurace keep their earlier
	 * values.
	 */
	private void fillFormData() {
		report = reportDbAdapter.getDamageReport();

		// insurance
		if (!TextUtils.isEmpty(report.getInsurance())){
			String insuranceNumber = report.getInsurance();
			Cursor cursor = dbAdapter.getInsuranceCursor();
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
				String name = cursor.getString(cursor.getColumnIndex("ins_name"));
				String nr = cursor.getString(cursor.getColumnIndex("ins_nr"));
				if (nr.equals(insuranceNumber)){
					insurace = new Insurance(name,nr);
					insuranceBtn.setText(insurace.getInsuranceName());
					break;
					}
				}
			// The cursor is opened here only for the lookup, so it is closed once the loop ends.
			cursor.close();
			}
		else
			insuranceBtn.setText("Versicherungscheinnummer");
		}

	@Override
	public void saveValues() {
		// Null becomes an empty string before saving; checkData still treats "" as unset through
		// TextUtils.isEmpty.
		if (report.getInsurance()==null) report.setInsurance("");
		reportDbAdapter.saveDamageReport(report);
		}

	@Override
	public Content getData() {
		return null;
		}

	@Override
	public boolean checkData() {
		// Both a resolved Insurance and a non-empty stored number are needed before the form
		// counts as complete.
		return
			insurace!=null
			&& !TextUtils.isEmpty(report.getInsurance());
		}

	@Override
	public int getMessageId() {
		return R.string.damage_insurance_info;
		}

// -------------------------------------------------------------------------
// ------------------------------- Dialog ----------------------------------
// -------------------------------------------------------------------------

	@Override
	public void onClick(DialogInterface d, int which) {
		// which is the clicked list position, and the adapter's cursor rows come in the same
		// order, so moving there reads the chosen insurance.
		Cursor c = insuranceAdapter.getCursor();
		c.moveToPosition(which);
		String insuranceName = c.getString(c.getColumnIndex("ins_name"));
		String insuranceNr = c.getString(c.getColumnIndex("ins_nr"));
		insuranceBtn.setText(insuranceNr);
		insurace = new Insurance(insuranceName,insuranceNr);
		// save it
		report.setInsurance(insuranceNr);
		reportDbAdapter.saveDamageReport(report);
		c.close();
		}

	public interface OnButtonClickListener{
		boolean		saveValidData	(String name, String nr);
		void 		deleteInsurance	(Insurance insurance);
		}

	/**
	 * A non-static inner class, so its callbacks work directly on this fragment's adapter, report
	 * and database adapters.
	 */
	public class DamageInsuranceDialogListener implements ProfileInsuranceFragment.OnButtonClickListener, Serializable{
		@Override
		public boolean saveValidData(String name, String nr) {
			boolean success = false;
			// A null or whitespace-only name or number is rejected, and the method returns false
			// without writing anything.
			if (name!=null && nr!=null && !name.trim().equals("") && !nr.trim().equals("")){
				dbAdapter.addInsurance(new Insurance(name,nr));
				// the adapter only exists once the insurance button was used
				if (insuranceAdapter!=null){
					// Requerying makes a list that is already open show the new row.
					insuranceAdapter.getCursor().requery();
					insuranceAdapter.notifyDataSetChanged();
					}
				success = true;
				}
			return success;
			}

		@Override
		public void deleteInsurance(Insurance insurance) {
			dbAdapter.removeInsurance(insurance);
			if (insuranceAdapter!=null){
				insuranceAdapter.getCursor().requery();
				insuranceAdapter.notifyDataSetChanged();
				}
			// After the last insurance is deleted, the report's insurance is cleared. saveValues
			// stores it as "", and fillFormData then falls back to the placeholder label.
			if (insuranceAdapter!=null && insuranceAdapter.isEmpty()){
				report = reportDbAdapter.getDamageReport();
				report.setInsurance(null);
				saveValues();
				fillFormData();
				}
			}
		}

	}
