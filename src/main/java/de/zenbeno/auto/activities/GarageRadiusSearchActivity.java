package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.R;

import java.io.IOException;
import java.util.List;

/**
 * Garage search around a point: the address given in the address search, else the last known location.
 */
public class GarageRadiusSearchActivity extends BaseActivity {

	private Button specializationButton;
	private Spinner radiusSpinner;
	private String searchAddress;
	private String specialization = "BODY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_radius_search);
		setTitle(getString(R.string.garage_search_title));

		searchAddress = getIntent().getStringExtra("searchAddress");
		((TextView) findViewById(R.id.location)).setText(searchAddress != null ? searchAddress : getString(R.string.garage_radius_search_my_location));
		specializationButton = (Button) findViewById(R.id.btn_choose_specialization);
		specializationButton.setText(AppConfig.GARAGE_SPECIALIZATIONS_MAP.get(specialization));
		radiusSpinner = (Spinner) findViewById(R.id.spinner_radius);
	}

	/* OnClick listener for buttons in the xml file */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choose_specialization) {
			chooseSpecialization();
		} else if (v.getId() == R.id.btn_address_search) {
			startActivity(new Intent(this, GarageAddressSearchActivity.class));
		} else if (v.getId() == R.id.btn_name_search) {
			startActivity(new Intent(this, GarageNameSearchActivity.class));
		} else if (v.getId() == R.id.btn_next) {
			GeoPoint point = searchPoint();
			if (point == null) {
				new AlertDialog.Builder(this).setTitle(R.string.garage_radius_search_dlg_title).setMessage(R.string.garage_radius_search_dlg_message)
						.setPositiveButton(android.R.string.ok, null).show();
			} else {
				Bundle extras = new Bundle();
				extras.putBoolean("radiusSearch", true);
				extras.putInt("latitude", point.getLatitudeE6());
				extras.putInt("longitude", point.getLongitudeE6());
				extras.putInt("radius", Integer.parseInt((String) radiusSpinner.getSelectedItem()));
				extras.putString("specialization", specialization);
				extras.putBoolean("unlimitedResult", false);
				startActivity(new Intent(this, GarageListActivity.class).putExtras(extras));
			}
		}
	}

	/** The geocoded search address, else the last known location; null when neither is known. */
	private GeoPoint searchPoint() {
		if (searchAddress != null) {
			try {
				List<Address> found = new Geocoder(this).getFromLocationName(searchAddress, 1);
				if (found != null && !found.isEmpty()) {
					return new GeoPoint((int) (found.get(0).getLatitude() * 1E6), (int) (found.get(0).getLongitude() * 1E6));
				}
			} catch (IOException e) {
			}
			return null;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				return new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			}
		}
		return null;
	}

	/** The same chooser as the name search: the labels of AppConfig.GARAGE_SPECIALIZATIONS_MAP. */
	private void chooseSpecialization() {
		final String[] keys = AppConfig.GARAGE_SPECIALIZATIONS_MAP.keySet().toArray(new String[0]);
		final String[] labels = AppConfig.GARAGE_SPECIALIZATIONS_MAP.values().toArray(new String[0]);
		new AlertDialog.Builder(this).setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_garage_dialog, labels),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						specialization = keys[which];
						specializationButton.setText(labels[which]);
					}
				}).show();
	}
}
