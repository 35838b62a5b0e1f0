/*
 * Fills the accident address fields of the shared damage report, either from values the report
 * already holds or from a device location fix turned into an address. The locate menu item logs an
 * analytics event, shows a cancelable progress dialog and registers one listener with the network,
 * GPS and passive providers. Each fix is compared with the best one so far. The first kept fix
 * that reports an accuracy of at most 60 m stops the updates, is reverse-geocoded into street,
 * city and postal code, and closes the dialog. onViewCreated must run before the menu item is
 * used, because it creates the location manager and listener that the item and onDestroyView rely
 * on.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class DamageReportLocationFragment extends FormFragment{
	private final String TAG = DamageReportLocationFragment.class.getCanonicalName();

	private EditText street;
	private EditText streetnumber;
	private EditText city;
	private EditText postal;

	private LocationManager locationManager;

	/**
	 * Accuracy limit in meters, compared against Location.getAccuracy. Only a fix that reports an
	 * accuracy and is within this limit is turned into an address.
	 */
	private static final int LOCATION_ACCURACY = 60;
	/**
	 * Two minutes in milliseconds (120000), in the same unit as the difference of two
	 * Location.getTime values.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Best fix seen so far, shared by all three providers. It is never reset, so a later locate
	 * tap in the same fragment instance still compares against earlier fixes.
	 */
	private Location currentBestLocation;
	private ProgressDialog dialog;
	private MyLocationListener locationListener;
	
	public DamageReportLocationFragment() {
	}

	/** 
	 * Determines wether one Location reading is better than the current
	 * Location fix.
	 * 
	 * @param location the new Location that you want to evaluate
	 * @param currentBestLocation the current Location fix, to wich you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation){
		// Example: a new fix 30 s newer and 10 m less accurate gives timeDelta 30000, which is not
		// significant, and accuracyDelta 10, which is less accurate but not above 200. It is
		// accepted only if it comes from the same provider as the current best fix.
		boolean isBetterLocation = false;

		if(currentBestLocation==null){
			// A new location is always better than no location
			isBetterLocation = true;
		}

		else{
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime()-currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			if(isSignificantlyNewer){
				isBetterLocation = true;
			}
			// If the new location is more than two minutes older,
			// it must be worse
			else if (isSignificantlyOlder){
				isBetterLocation = false;
			}
			else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta<0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate) {
					isBetterLocation = true;
				}
				else if(isNewer&&!isLessAccurate) {
					isBetterLocation = true;
				} 
				else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					isBetterLocation = true;
				}
			}
		}
		return isBetterLocation;
	}

	@Override
	public boolean checkData() {
		// Only street and city are required, so the street number and postal code may stay empty.
		return !(street.getText().toString().equals("") || city.getText().toString().equals(""));
	}
	
	@Override
	public Content getData(){
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_damage_location, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The four fields must be looked up here, because onViewCreated, checkData and saveValues
		// use them directly.
		final View v = inflater.inflate(R.layout.fragment_damage_report_description_1, null);
		street = (EditText) v.findViewById(R.id.street_name_edit);
		streetnumber = (EditText) v.findViewById(R.id.street_number_edit);
		city = (EditText) v.findViewById(R.id.city_edit);
		postal = (EditText) v.findViewById(R.id.zip_edit);
		
		return v;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId()==R.id.locate){
			Tracker t = ((BaseApplication)getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
			t.send(new HitBuilders.EventBuilder()
			.setCategory(getString(R.string.event_cat_damage_report))
			.setAction(getString(R.string.event_action_button))
			.setLabel(getString(R.string.event_place))
			.build());
			// The dialog is indeterminate. Apart from cancelling, the only place that closes it is
			// setLocation, and only once a fix is accurate enough.
			dialog = ProgressDialog.show(getActivity(), null, getString(R.string.damage_report_dlg_location), true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dlg) {
					// Cancelling stops every provider, so no further fix can change the fields or
					// reopen the lookup.
					locationManager.removeUpdates(locationListener);
				}
			});
			// Requests use 0 ms and 0 m as minimum intervals, so every fix from each provider
			// reaches the listener.
			startListeningForLocationUpdates();
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fields are prefilled from the report, so values saved earlier reappear when the page
		// is shown again.
		street.setText(report.getAccidentAddress());
		streetnumber.setText(report.getAccidentAddressNumber());
		postal.setText(report.getAccidentZip());
		city.setText(report.getAccidentCity());
		
		// Both objects are created here rather than in onCreateView, so the locate item and
		// onDestroyView depend on this method having run.
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE); 
		locationListener = new MyLocationListener();
	}

	@Override
	public void onDestroyView() {
		locationManager.removeUpdates(locationListener); // stop locating when the page is left
		super.onDestroyView();
	}

	@Override
	public void saveValues(){
		report.setAccidentAddress(street.getText().toString());
		report.setAccidentAddressNumber(streetnumber.getText().toString());
		report.setAccidentCity(city.getText().toString());
		report.setAccidentZip(postal.getText().toString());
		// The whole report is stored each time, not just the four address fields.
		reportDbAdapter.saveDamageReport(report);
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null provider names count as the same provider.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private void setLocation(Location location){
		// A fix without accuracy, or worse than 60 m, still becomes currentBestLocation, but the
		// updates keep running and the dialog stays open.
		if(location.hasAccuracy()&&location.getAccuracy()<=LOCATION_ACCURACY){
			// Updates are stopped before geocoding, so later fixes cannot overwrite the fields.
			locationManager.removeUpdates(locationListener);
			Geocoder gc = new Geocoder(getActivity(), Locale.getDefault());
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			List<Address> addresses = null;
			try {
				// At most one address is requested. On IOException the list stays null, the fields
				// stay unchanged and the dialog is still dismissed.
				addresses = gc.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (addresses != null && !addresses.isEmpty()) {
				// The street number field is not filled from the address and keeps whatever it
				// held.
				street.setText(addresses.get(0).getThoroughfare());
				city.setText(addresses.get(0).getLocality());
				postal.setText(addresses.get(0).getPostalCode());
			}
			if(dialog!=null)
				dialog.dismiss();
		}
	}
	
	private void startListeningForLocationUpdates(){
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
	}
	
	public class MyLocationListener implements LocationListener{
		@Override
		public void onLocationChanged(Location location) {
			// setLocation runs on every improvement, so a better but still too inaccurate fix just
			// replaces the stored best fix.
			if(isBetterLocation(location, currentBestLocation)){
				currentBestLocation = location;
				setLocation(currentBestLocation);
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onStatusChanged(String provider, int status,Bundle extras) {
		}
	}
}
