/*
 * Screen for choosing the car of a damage report and entering its mileage and roadworthiness. What
 * the car button does depends on whether the car table has rows. If it does, the button opens
 * DamageReportSelectCarDialog with a CarButtonListener as callback. If it does not, the button
 * shows an alert whose OK opens ProfileCarDetailsDialog to create a car. checkData passes only
 * once the button no longer shows the placeholder text. saveValues copies the fields into the
 * inherited report and saves the report and the car.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.db.AxaDBAdapter;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.dialogs.DamageReportSelectCarDialog;
import de.zenbeno.auto.dialogs.ProfileCarDetailsDialog;
import de.zenbeno.auto.fragments.FormFragment;

import java.io.Serializable;

public class DamageReportCarFragment extends FormFragment {

    private Button carBtn;
    private EditText kilometers;
    private CheckBox roadworthy;
    private CarButtonListener carTableListener;
    /**
     * Opened and closed inside dBhasCarEntry and only used there.
     */
    private Cursor carsCursor; // contains all car entries of data base fixed
                               // cars
    private AxaDBAdapter dbAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_damage_report_description_3, null);

        carBtn = (Button) v.findViewById(R.id.car_btn);
        carTableListener = new CarButtonListener();
        // The table check runs once per view creation, so the chosen click action stays until the
        // view is rebuilt.
        carTableListener.setButtonAction();

        kilometers = (EditText) v.findViewById(R.id.kilometers_edit);
        roadworthy = (CheckBox) v.findViewById(R.id.roadworthy_chk);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a plate the button keeps its layout text, which checkData compares against the
        // placeholder.
        if (reportCar.getLicencePlate() != null)
            carBtn.setText(reportCar.getLicencePlate());
        // Kilometers are kept as a string on the report.
        kilometers.setText(report.getKilometers());
        roadworthy.setChecked(report.isOwnCarRoadWorthy());
    }

    @Override
    public void saveValues() {
        report.setKilometers(kilometers.getText().toString());
        report.setOwnCarRoadWorthy(roadworthy.isChecked());
        // The report is saved first, then the car assigned to it.
        reportDbAdapter.saveDamageReport(report);
        reportDbAdapter.saveCar(reportCar);
    }

    @Override
    public Content getData() {
        return null;
    }

    @Override
    public boolean checkData() {
        // Fails while the button text equals the placeholder resource and passes once a plate has
        // been set. On failure, getMessageId supplies the matching message.
        return !carBtn.getText().toString()
                .equals(getActivity().getString(R.string.damage_report_choose_car));
    }

    @Override
    public int getMessageId() {
        return R.string.damage_report_dlg_missing_car_data;
    }

    private class CarDialogListener implements ProfileCarDetailsDialog.OnButtonClickListener {

        @Override
        public boolean saveValidData(String licencePlate, String brand, String type) {
            boolean success = false;
            if (licencePlate != null && brand != null && type != null && !licencePlate.trim().equals("")
                    && !brand.trim().equals("") && !type.trim().equals("")) {
                dbAdapter = AxaDBAdapter.getInstance(getActivity());
                reportCar = new Car(licencePlate, brand, type);
                dbAdapter.addCar(reportCar);
                carBtn.setText(licencePlate);
                success = true;
            }
            return success;
        }

        @Override
        public void deleteCar(Car car) {
        }
    }

    /**
     * Serializable so it can be put into a Bundle. setText and setCar let the holder update the
     * button and the report's car.
     */
    public class CarButtonListener implements Serializable {

        public void setButtonAction() {
            if (dBhasCarEntry()) {

                carBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The select dialog receives this listener under the key "callback".
                        b.putSerializable("callback", CarButtonListener.this);
                        DamageReportSelectCarDialog selectCarDialog = new DamageReportSelectCarDialog();
                        selectCarDialog.setArguments(b);
                        selectCarDialog.show(getFragmentManager(),
                                DamageReportSelectCarDialog.class.getCanonicalName());
                    }
                });
            } else {
                carBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shown when no car is stored. Cancel dismisses the alert, and OK opens
                        // the car details dialog.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setMessage(getString(R.string.damage_report_choose_car_message));
                        alertDialog.setButton(getString(R.string.emergency_call_dlg_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                });
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setButton2(getString(android.R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Bundle b = new Bundle();
                                            // The details dialog gets the listener that stores a
                                            // new car and the button listener, under separate
                                            // keys.
                                            b.putSerializable("okListener",
                                                    new CarDialogListener());
                                            b.putSerializable("carTableListener",
                                                    carTableListener);
                                            ProfileCarDetailsDialog profileCarDetailsDialog = new ProfileCarDetailsDialog();
                                            profileCarDetailsDialog.setArguments(b);

                                            profileCarDetailsDialog.show(getFragmentManager(),
                                                    ProfileCarDetailsDialog.class.getCanonicalName());
                                        }
                                });
                        alertDialog.show();
                        // The message view exists only after show(), so centering must come after
                        // it.
                        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL);
                    }
                });
            }
        }

        /**
         * sets the text of the car button
         * 
         * @param text
         */
        public void setText(String text) {
            carBtn.setText(text);
        }

        /**
         * sets the car for a damage report
         * 
         * @param car
         */
        public void setCar(Car car) {
            reportCar = car;
        }

        /**
         * Returns true only for a non-null cursor with at least one row. The cursor is closed
         * right after counting, and a null cursor gives false.
         */
        private boolean dBhasCarEntry() {
            boolean returnValue = false;
            dbAdapter = AxaDBAdapter.getInstance(getActivity());
            carsCursor = dbAdapter.getCarsCursor();
            if (carsCursor != null) {
                if (carsCursor.getCount() > 0) {
                    returnValue = true;
                }
                carsCursor.close();
            }

            return returnValue;
        }

    }
}
