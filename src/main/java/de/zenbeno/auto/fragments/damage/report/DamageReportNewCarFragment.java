/*
 * Lets the user pick or create the car of the damage report and shows its licence plate on a
 * button. When the view is built, the button's click action is chosen once, based on whether the
 * car table holds any row. With cars, a select dialog opens and gets a CarNewButtonListener that
 * can set the button text and the report car. Without cars, an alert offers to open the car
 * details dialog. The compose menu item opens that details dialog directly, and its
 * CarNewDialogListener validates the input, stores the car, makes it the report car and shows its
 * plate. checkData passes once the button no longer shows the choose-car prompt.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.dialogs.DamageReportSelectCarDialog;
import de.zenbeno.auto.dialogs.DamageReportSelectNewCarDialog;
import de.zenbeno.auto.dialogs.ProfileCarDetailsDialog;
import de.zenbeno.auto.fragments.FormFragment;

import java.io.Serializable;

public class DamageReportNewCarFragment extends FormFragment{
	private Button carBtn;
	private CarNewButtonListener carTableListener;
	private AxaDBAdapter dbAdapter;
	/**
	 * Only used inside dBhasCarEntry, which closes it before returning.
	 */
	private Cursor carsCursor;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_damage_new_car, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId()==R.id.compose){

			Bundle bundle = new Bundle();
			// MyCallback answers every save with false and ignores deletes, so only
			// CarNewDialogListener stores a car.
			bundle.putSerializable("okListener", new CarNewDialogListener());
			bundle.putSerializable("carNewTableListener", new MyCallback());

			ProfileCarDetailsDialog profileCarDetailsDialog = new ProfileCarDetailsDialog();
			profileCarDetailsDialog.setArguments(bundle);
			profileCarDetailsDialog.show(getFragmentManager(), ProfileCarDetailsDialog.class.getCanonicalName());
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_damage_report_car, null);
		carBtn = (Button) v.findViewById(R.id.car_btn);

		carTableListener = new CarNewButtonListener();
		// The click action is fixed at view creation. A car added later through the compose item
		// does not switch the button to the select dialog until the view is rebuilt.
		carTableListener.setButtonAction();

		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a plate the button keeps its layout text, which checkData compares against the
		// choose-car prompt.
		if(reportCar.getLicencePlate()!=null){
			carBtn.setText(reportCar.getLicencePlate());
		}
	}

	@Override
	public void saveValues(){
		reportDbAdapter.saveDamageReport(report);
		reportDbAdapter.saveCar(reportCar);
	}
	
	@Override
	public Content getData(){
		return null;
	}

	@Override
	public boolean checkData() {
		// Any text other than the prompt passes, so a car chosen through setText or saveValidData
		// satisfies the check.
		return !carBtn.getText().toString().equals(getActivity().getString(R.string.damage_report_choose_car));
	}
	
	@Override
	public int getMessageId() {
		return R.string.damage_report_dlg_missing_car_data;
	}
	
	private class CarNewDialogListener implements ProfileCarDetailsDialog.OnButtonClickListener{

		@Override
		public boolean saveValidData(String licencePlate, String manufacturer, String model) {
			// All three values must be non-null and non-blank after trimming. For example, a plate
			// of "  " returns false and nothing is stored.
			if(licencePlate!=null && manufacturer!=null && model!=null && !licencePlate.trim().equals("") && !manufacturer.trim().equals("") && !model.trim().equals("")){
				dbAdapter = AxaDBAdapter.getInstance(getActivity());
				// The assignment inside the call replaces the report car with the new one before
				// it is added to the database.
				dbAdapter.addCar(reportCar = new Car(licencePlate, manufacturer, model));
				carBtn.setText(licencePlate);

				return true;
			}
			return false;
		}

		@Override
		public void deleteCar(Car car) {
		}

	}

	public class CarNewButtonListener implements Serializable{
		public void setButtonAction(){
			if(dBhasCarEntry()){
				carBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// A fresh inner instance is passed as callback. Its setText and setCar act
						// on this fragment's button and reportCar.
						bundle.putSerializable("callback", new CarNewButtonListener());

						DamageReportSelectNewCarDialog dialog = new DamageReportSelectNewCarDialog();
						dialog.setArguments(bundle);
						dialog.show(getFragmentManager(), DamageReportSelectCarDialog.class.getCanonicalName());
					}
				});
			}
			else{
				carBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog dialog;
						dialog = new AlertDialog.Builder(getActivity()).create();

						dialog.setMessage(getString(R.string.damage_report_choose_car_message));
						// The cancel-labelled button only dismisses. The OK button opens the same
						// car details dialog as the compose menu item.
						dialog.setButton(getString(R.string.emergency_call_dlg_cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.setCanceledOnTouchOutside(true);

						dialog.setButton2(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("okListener", new CarNewDialogListener());
								bundle.putSerializable("carNewTableListener", new MyCallback());

								ProfileCarDetailsDialog profileCarDetailsDialog = new ProfileCarDetailsDialog();
								profileCarDetailsDialog.setArguments(bundle);
								profileCarDetailsDialog.show(getFragmentManager(), ProfileCarDetailsDialog.class.getCanonicalName());
							}
						});

						// The message view is looked up only after show, because the dialog builds
						// its content when it is shown.
						dialog.show();
						TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
					}
				});
			}
		}

		public void setText(String text){
			carBtn.setText(text);
		}

		public void setCar(Car car){
			reportCar = car;
		}

		/**
		 * Returns true when the cars cursor has at least one row. A null cursor counts as no cars.
		 */
		private boolean dBhasCarEntry(){
			boolean returnValue = false;
			dbAdapter = AxaDBAdapter.getInstance(getActivity());
			carsCursor = dbAdapter.getCarsCursor();
			if(carsCursor != null){
				if(carsCursor.getCount()>0){
					returnValue = true;
				}
				carsCursor.close();
			}
			return returnValue;
		}
	}


	/**
	 * Placeholder listener: saving always reports failure and deleting does nothing.
	 */
	class MyCallback implements ProfileCarDetailsDialog.OnButtonClickListener{

		@Override
		public boolean saveValidData(String licencePlate, String manufacturer, String model) {
			return false;
		}

		@Override
		public void deleteCar(Car car) {
		}

	}
}
