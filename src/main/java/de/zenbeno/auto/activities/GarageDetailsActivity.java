/*
 * Shows one garage handed over as a parcelable "garage" extra, together with a "didNameSearch"
 * flag, as text fields and a single map marker. onCreate reads both extras, adjusts the buttons,
 * centers the map on the garage and fills the labels. Afterwards, onClick handles the two layout
 * buttons. One starts turn-by-turn navigation to the address. The other opens a confirmation
 * dialog whose OK button dials a service number through call.
 */
package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Garage;
import de.zenbeno.auto.overlays.MyItemizedOverlay;
import de.zenbeno.auto.ui.maps.RoundedMapView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GarageDetailsActivity extends MyMapActivity {

	private final String TAG = this.getClass().getCanonicalName();
	private TextView nameView;
	private TextView addressView;
	private TextView cityView;
	private MapView mapView;
	private MapController mapController;
	private MyItemizedOverlay itemizedoverlay;
	private Garage garage;
	/**
	 * Set by the list screen to true when the garage came from a name search rather than a radius
	 * search.
	 */
	private boolean didNameSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_details);

		setTitle(getString(R.string.garage_details_title));

		garage = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			garage = (Garage) extras.getParcelable("garage");
			didNameSearch = extras.getBoolean("didNameSearch");
		}
		
		// Routing is offered only for garages reached through a radius search.
		if (didNameSearch) {
			findViewById(R.id.btn_start_route).setVisibility(View.GONE);
		}
		
		Button btnCall = (Button) findViewById(R.id.btn_call);
		if (garage.isGlassRepair()) {
			btnCall.setText(getString(R.string.garage_details_button_call_glas));
		}

		RoundedMapView mapViewContainer = (RoundedMapView) findViewById(R.id.mapview);
		mapView = mapViewContainer.getMapView();
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		// Zoom level 17 is a street-level view around the single marker.
		mapController.setZoom(17);
		Drawable marker = getResources().getDrawable(R.drawable.marker_black);
		itemizedoverlay = new MyItemizedOverlay(marker);

		// GeoPoint takes integer microdegrees, so a latitude of 52.52 becomes 52520000; the cast
		// truncates anything past six decimals.
		GeoPoint point = new GeoPoint((int) ((garage.getLatitude()) * 1E6), (int) ((garage.getLongitude()) * 1E6));
		// setMarker must run before animateTo so the overlay is in place when the map scrolls to
		// the point.
		setMarker(point);
		mapController.animateTo(point);

		String city = String.format("%1$s %2$s", garage.getZip(), garage.getCity());

		nameView = (TextView) findViewById(R.id.name);
		addressView = (TextView) findViewById(R.id.address);
		cityView = (TextView) findViewById(R.id.city);
		nameView.setText(garage.getFirm());
		addressView.setText(garage.getAddress());
		cityView.setText(city);

	}

	/* OnClick listener for buttons in the xml file */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start_route) {
			try {
				// The whole string, including the joining plus, is form-encoded: "Main St 1" and
				// "Springfield" give "Main+St+1%2BSpringfield". The encoding exception cannot
				// occur for "utf-8", so the empty catch only satisfies the compiler.
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + URLEncoder.encode(garage.getAddress() + "+" + garage.getCity(), "utf-8"))));
			} catch (UnsupportedEncodingException e) {}
		} else if (v.getId() == R.id.btn_call) {

			String message;
			String number;
			String title;

			// Any garage that is not flagged for body repair gets the glass service number, title
			// and message.
			if (garage.isBodyRepair()) {
				number = getString(R.string.garage_call_dlg_service_number_body);
				title = getString(R.string.garage_call_dlg_title_body);
				message = String.format(getString(R.string.garage_call_dlg_message), number);
			} else {
				number = getString(R.string.garage_call_dlg_service_number_glass);
				title = getString(R.string.garage_call_dlg_title_glass);
				message = String.format(getString(R.string.garage_call_glas_dlg_message), number);
			}

			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(getString(R.string.emergency_call_dlg_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			// The anonymous listener below can only capture a final local, so the chosen number is
			// copied into one.
			final String number2 = number;
			dialog.setButton2(getString(R.string.emergency_call_dlg_ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					call(number2);
				}
			});
			// The message view exists only once the dialog is shown, so centering its text has to
			// come after show().
			dialog.show();

			((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

		}
	}

	
	
	/**
	 * ACTION_CALL dials immediately without the dialer's confirmation step. If no activity handles
	 * the intent, the exception is swallowed and nothing happens.
	 */
	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		} catch (ActivityNotFoundException e) {}
	}

	/**
	 * Replaces every overlay on the map with one overlay holding a single item, so repeated calls
	 * never stack markers.
	 */
	private void setMarker(GeoPoint point) {
		OverlayItem overlayitem = new OverlayItem(point, null, null);
		itemizedoverlay.clear();
		itemizedoverlay.addOverlay(overlayitem);
		if (itemizedoverlay.size() > 0) {
			mapView.getOverlays().clear();
			mapView.getOverlays().add(itemizedoverlay);
		}
	}

	/**
	 * MapActivity requires this; no route is drawn on this map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
