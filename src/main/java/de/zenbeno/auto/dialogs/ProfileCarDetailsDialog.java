/*
 * Edits a car's licence plate, brand and type, or adds a new car when the arguments hold no Car.
 * onCreate reads the required ok listener, the optional car and up to two optional table
 * listeners. onCreateDialog fills the fields and shows a delete button only for an existing car.
 * Save passes the three texts to saveValidData. On success, one table listener gets
 * setButtonAction and the dialog closes; on failure an error line appears and the dialog stays
 * open.
 */
package de.zenbeno.auto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.fragments.damage.report.DamageReportCarFragment.CarButtonListener;
import de.zenbeno.auto.fragments.damage.report.DamageReportNewCarFragment.CarNewButtonListener;

import java.io.Serializable;

public class ProfileCarDetailsDialog extends DialogFragment {

	public final static String EXTRA_CAR = "car";
	public final static String EXTRA_OK_BUTTON_CLICK_LISTENER = "okListener";
	public final static String EXTRA_CAR_BUTTON_LISTENER = "carTableListener";
	public final static String EXTRA_CAR_NEW_BUTTON_LISTENER = "carNewTableListener";

	/**
	 * The required listener both validates and saves the entered data and deletes the car; without
	 * it the fragment dismisses itself.
	 */
	private OnButtonClickListener mOkListener;
	private Car mCar;
	private CarButtonListener mCarTableListener;
	private OnButtonClickListener carNewTableListener;

	/**
	 * Serializable so that implementations can travel in the fragment arguments Bundle.
	 */
	public interface OnButtonClickListener extends Serializable {
		public boolean saveValidData(String LicencePlate, String Brand, String Type);

		public void deleteCar(Car car);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = getArguments();
		mOkListener = (OnButtonClickListener) arguments.getSerializable(EXTRA_OK_BUTTON_CLICK_LISTENER);
		arguments.remove(EXTRA_OK_BUTTON_CLICK_LISTENER);
		if (mOkListener == null) {
			dismiss(); // made anew from saved state: the listener is not saved with the arguments
		}
		// Unlike the listeners, the car is read but left in the arguments.
		if (arguments.get(EXTRA_CAR) != null) {
			mCar = (Car) arguments.getSerializable(EXTRA_CAR);
		}
		// Each optional table listener is removed once read, just like the ok listener.
		if (arguments.get(EXTRA_CAR_BUTTON_LISTENER) != null) {
			mCarTableListener = (CarButtonListener) arguments.getSerializable(EXTRA_CAR_BUTTON_LISTENER);
			arguments.remove(EXTRA_CAR_BUTTON_LISTENER);
		}
		if (arguments.get(EXTRA_CAR_NEW_BUTTON_LISTENER) != null) {
			carNewTableListener = (OnButtonClickListener) arguments.getSerializable(EXTRA_CAR_NEW_BUTTON_LISTENER);
			arguments.remove(EXTRA_CAR_NEW_BUTTON_LISTENER);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_profile_car_details, null);
		// A null car means a new entry: the fields start empty and the delete button keeps its
		// visibility from the layout.
		if (mCar != null) {
			final Button btnDelete = (Button) content.findViewById(R.id.btn_delete);
			btnDelete.setVisibility(View.VISIBLE);
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Delete goes straight to the listener without validation and closes the
					// dialog at once.
					mOkListener.deleteCar(mCar);
					ProfileCarDetailsDialog.this.dismiss();
				}
			});

			((EditText) content.findViewById(R.id.plate_edit)).setText(mCar.getLicencePlate());
			((EditText) content.findViewById(R.id.brand_edit)).setText(mCar.getBrand());
			((EditText) content.findViewById(R.id.type_edit)).setText(mCar.getType());
		}
		// The empty positive handler still makes the builder create the positive button that
		// onShow later rewires.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.profile_car_details).setView(content)
				.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Button overwritten in OnShowListener
					}
				}).setNegativeButton(R.string.btn_discard, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismiss();
					}
				});

		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The fields are read at tap time, so edits made after a failed save are
						// sent on the next try.
						String licencePlate = ((EditText) content.findViewById(R.id.plate_edit)).getText().toString();
						String brand = ((EditText) content.findViewById(R.id.brand_edit)).getText().toString();
						String type = ((EditText) content.findViewById(R.id.type_edit)).getText().toString();
						boolean returned = mOkListener.saveValidData(licencePlate, brand, type);
						if (returned) {
							// Only one table listener is notified: mCarTableListener wins when
							// both are set, and carNewTableListener is used only if it also
							// implements CarNewButtonListener.
							if (mCarTableListener != null) {
								mCarTableListener.setButtonAction();
							} else if (carNewTableListener != null && carNewTableListener instanceof CarNewButtonListener) {
								((CarNewButtonListener) carNewTableListener).setButtonAction();
							}
							dismiss();
						} else {
							// The error line stays visible through later failed tries; a
							// successful save dismisses the dialog instead.
							TextView errorText = (TextView) content.findViewById(R.id.error_text);
							errorText.setText(getActivity().getString(R.string.err_data_missing));
							errorText.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});

		return alertDialog;
	}
}
