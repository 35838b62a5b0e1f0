/*
 * Lists the user's insurances by name from a database cursor. It opens ProfileInsuranceDialog to
 * add one, or with the tapped row's insurance when a row is tapped. The dialog receives an
 * InsuranceDialogListener under callback, which writes additions and removals through dbAdapter
 * and requeries the shared cursor so the list refreshes. saveValues closes the cursor, and getData
 * returns null because the form collects nothing here.
 */
package de.zenbeno.auto.fragments.profile;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.db.Insurance;
import de.zenbeno.auto.dialogs.ProfileInsuranceDialog;
import de.zenbeno.auto.fragments.FormFragment;

import java.io.Serializable;

/**
 * Fragment to show, edit and handle the insurance data of a user.
 */
public class ProfileInsuranceFragment extends FormFragment implements AdapterView.OnItemClickListener
{
	private CursorAdapter insuranceAdapter;
	private Context context;
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_profile_list_insurance, null);

		context = getActivity();

		// Only ins_name is displayed, but onItemClick also reads ins_nr, so the cursor must supply
		// both columns.
		String[] column = new String[1];
		column[0] = "ins_name";
		int[] to = new int[1];
		to[0] = R.id.tx_list_item;
		insuranceAdapter = new SimpleCursorAdapter(getActivity(), R.layout.listitem_dialog,
				dbAdapter.getInsuranceCursor(), column, to);

		lv = (ListView) v.findViewById(R.id.insurance_list);
		lv.setAdapter(insuranceAdapter);
		lv.setOnItemClickListener(this);
		lv.setDivider(null);
		lv.setDividerHeight(0);

		Button btnInsurance = (Button) v.findViewById(R.id.btn_new_insurance);
		btnInsurance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("callback", new InsuranceDialogListener());

				ProfileInsuranceDialog dialog = new ProfileInsuranceDialog();
				dialog.setArguments(bundle);
				dialog.show(getFragmentManager(), ProfileInsuranceDialog.class.getCanonicalName());
			}
		});

		return v;
	}

	@Override
	public void saveValues()
	{
		insuranceAdapter.getCursor().close();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
	{
		Cursor c = insuranceAdapter.getCursor();
		// The list position equals the cursor row because the adapter wraps this same cursor.
		c.moveToPosition(pos);
		String insuranceName = c.getString(c.getColumnIndex("ins_name"));
		String insuranceNr = c.getString(c.getColumnIndex("ins_nr"));

		Bundle bundle = new Bundle();
		bundle.putSerializable("callback", new InsuranceDialogListener());
		// The tapped insurance goes under mInsurance; the new-insurance button passes none.
		bundle.putSerializable("mInsurance", new Insurance(insuranceName, insuranceNr));

		ProfileInsuranceDialog dialog = new ProfileInsuranceDialog();
		dialog.setArguments(bundle);
		dialog.show(getFragmentManager(), ProfileInsuranceDialog.class.getCanonicalName());
	}

	@Override
	public Content getData()
	{
		return null;
	}

	/**
	 * Callback contract for the insurance dialog. saveValidData reports whether the data was
	 * stored, and deleteInsurance removes an existing entry.
	 */
	public interface OnButtonClickListener
	{
		public boolean saveValidData(String name, String nr);

		public void deleteInsurance(Insurance insurance);
	}

	/**
	 * As a non-static inner class, it works on the enclosing fragment's dbAdapter and
	 * insuranceAdapter.
	 */
	public class InsuranceDialogListener implements OnButtonClickListener, Serializable
	{
		@Override
		public boolean saveValidData(String name, String nr)
		{
			boolean saved = false;
			// Name and number must both be non-null and non-blank; otherwise the method returns
			// false and nothing is added.
			if (name != null && nr != null && !name.trim().equals("") && !nr.trim().equals(""))
			{
				saved = true;
				dbAdapter.addInsurance(new Insurance(name, nr));
				// requery needs the cursor to be open, so it must run before saveValues closes it.
				insuranceAdapter.getCursor().requery();
				insuranceAdapter.notifyDataSetChanged();
			}

			return saved;
		}

		@Override
		public void deleteInsurance(Insurance insurance)
		{
			dbAdapter.removeInsurance(insurance);
			insuranceAdapter.getCursor().requery();
			insuranceAdapter.notifyDataSetChanged();
		}
	}
}
