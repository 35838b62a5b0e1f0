/*
 * Reuses the new-car selection dialog, with its cars cursor adapter and list, for a different
 * listener type. It overrides only how the callback is read and where the chosen car is delivered.
 */
package de.zenbeno.auto.dialogs;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.fragments.damage.report.DamageReportCarFragment.CarButtonListener;

public class DamageReportSelectCarDialog extends DamageReportSelectNewCarDialog {

	private CarButtonListener mCallback;


	@Override
	protected void loadArguments() {
		final Bundle arguments = getArguments();
		// Called from the parent's onCreate before the adapter exists, and it replaces the
		// parent's loading, so the parent's mCallback stays unset.
		mCallback = (CarButtonListener) arguments.getSerializable(EXTRA_CALLBACK);
		arguments.remove(EXTRA_CALLBACK);
		if (mCallback == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		Cursor c = mCarsAdapter.getCursor();
		c.moveToPosition(which);
		// The plate is sent twice: once as display text and once inside the Car built from the
		// same row.
		mCallback.setText(c.getString(c.getColumnIndex("licence_plate")));
		mCallback.setCar(new Car(c.getString(c.getColumnIndex("licence_plate")), c.getString(c
				.getColumnIndex("brand")), c.getString(c.getColumnIndex("type"))));
		c.close();

		dismiss();
	}

	@Override
	public void onDestroy() {
		mCallback = null;
		super.onDestroy();
	}

}
