/*
 * Lists the cars from the database cursor by licence plate. On a tap it moves the cursor to that
 * row, builds a Car from the licence_plate, brand and type columns, and hands it to the listener
 * taken from the arguments. onCreate first calls loadArguments, which subclasses override to read
 * another listener type, and then builds the adapter that onCreateDialog and onClick both use.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.SimpleCursorAdapter;

import de.zenbeno.auto.R;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.fragments.damage.report.DamageReportNewCarFragment.CarNewButtonListener;

public class DamageReportSelectNewCarDialog extends DialogFragment implements OnClickListener {

	/**
	 * Protected so a subclass's onClick can read the same cursor.
	 */
	protected SimpleCursorAdapter mCarsAdapter;
	private CarNewButtonListener mCallback;
	public static final String EXTRA_CALLBACK = "callback";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before the adapter is built, so an override of loadArguments cannot use
		// mCarsAdapter.
		loadArguments();
		final AxaDBAdapter dbAdapter = AxaDBAdapter.getInstance(getActivity());
		final String[] column = { "licence_plate" };
		final int[] to = { R.id.tx_list_item };
		// Only licence_plate is mapped, into the single text view R.id.tx_list_item of each row.
		mCarsAdapter = new SimpleCursorAdapter(getActivity(), R.layout.listitem_dialog, dbAdapter.getCarsCursor(), column,
				to);
	}


	protected void loadArguments() {
		final Bundle arguments = getArguments();
		mCallback = (CarNewButtonListener) arguments.getSerializable(EXTRA_CALLBACK);
		arguments.remove(EXTRA_CALLBACK);
		if (mCallback == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.damage_report_choose_car_list_title)
				.setAdapter(mCarsAdapter, this).create();
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		Cursor c = mCarsAdapter.getCursor();
		// A SimpleCursorAdapter lists rows in cursor order, so the third item gives which = 2 and
		// the cursor moves to row 2.
		c.moveToPosition(which);
		mCallback.setText(c.getString(c.getColumnIndex("licence_plate")));
		mCallback.setCar(new Car(c.getString(c.getColumnIndex("licence_plate")), c.getString(c
				.getColumnIndex("brand")), c.getString(c.getColumnIndex("type"))));
		c.close();
		dismiss();
	}

	@Override
	public void onDestroy() {
		mCarsAdapter.changeCursor(null); // closes the cars cursor
		mCarsAdapter = null;
		mCallback = null;
		super.onDestroy();
	}

}
