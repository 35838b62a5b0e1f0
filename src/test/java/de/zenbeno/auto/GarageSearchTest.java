/*
 * Tests the garage search against a local HTTP stub that is started before each test on a free
 * port. The stub's URL reaches the app through the garage.search.url system property, and after
 * each test the stub is stopped and the property cleared. A test opens the radius search, with or
 * without a last known GPS location, or reaches it through the name or address search. It then
 * presses search, waits while the progress dialog shows, reads the rows of the garage list and
 * opens the details. Geocoding is replaced by PlacingGeocoder: an address resolves only to the
 * places the test has added.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.auto.activities.*;
import de.zenbeno.auto.stub.GarageSearchServer;
import de.zenbeno.auto.ui.maps.RoundedMapView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GarageSearchTest.PlacingGeocoder.class)
public class GarageSearchTest {

	/** The Geocoder places every address at the places a test gives. */
	@Implements(Geocoder.class)
	public static class PlacingGeocoder {
		/**
		 * Static so that the test and the shadow share it; startService clears it, so places from
		 * one test never reach the next.
		 */
		static final List<Address> places = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			return places;
		}
	}

	private HttpServer server;

	@Before
	public void startService() throws Exception {
		// Port 0 lets the system choose a free port, and the URL is then built from the port
		// actually bound.
		server = GarageSearchServer.start(0);
		// The property is set before any activity searches, so each search in the test uses this
		// stub.
		System.setProperty("garage.search.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/webservices/garageSearch.json");
		PlacingGeocoder.places.clear();
	}

	@After
	public void stopService() {
		server.stop(0);
		System.clearProperty("garage.search.url");
	}

	/** The radius search from the wheel (position 3), the device last located at lat/lng (none when null). */
	private static GarageRadiusSearchActivity radiusSearch(Double lat, Double lng) throws Exception {
		// The location is set after the activity is built, on that activity's own LocationManager,
		// so the tests rely on the activity asking for the last location only when the search
		// starts. With lat null nothing is set, and lng is not read.
		GarageRadiusSearchActivity radius = feature(3, GarageRadiusSearchActivity.class).get();
		if (lat != null) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(lat);
			here.setLongitude(lng);
			shadowOf((LocationManager) radius.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		}
		return radius;
	}

	/** Clicks the view and returns the list the click started, once the service has answered. */
	private static ListView search(Activity from, int button) throws Exception {
		click(from, button);
		// The list activity is built from the intent the click started, and it sends the request
		// to the stub itself.
		GarageListActivity list = next(from, GarageListActivity.class).get();
		// Waits up to 500 rounds of 10 ms, about 5 seconds, while the latest dialog is a showing
		// ProgressDialog, idling the main looper each round so the answer from the background is
		// delivered. The wait ends early once the progress dialog closes or another dialog, such
		// as a no-result alert, becomes the latest. A timeout raises nothing itself; the
		// assertions after it fail instead.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		return (ListView) list.findViewById(android.R.id.list);
	}

	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built through the adapter without a convertView, so every item is
			// read, not only those on screen. Title and description are joined with ", " and each
			// row ends with "; ", as the expected strings show.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.title)).getText()).append(", ")
					.append(((TextView) row.findViewById(R.id.description)).getText()).append("; ");
		}
		return rows.toString();
	}

	private static GarageDetailsActivity details(ListView list, int position) {
		// The row view is built fresh in the same way, and the details activity is taken from the
		// list's own context, the GarageListActivity.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next((Activity) list.getContext(), GarageDetailsActivity.class).get();
	}

	@Test
	public void nameSearchListsTheGaragesWithThePartInTheirName() throws Exception {
		GarageRadiusSearchActivity radius = radiusSearch(null, null);
		click(radius, R.id.btn_name_search);
		GarageNameSearchActivity search = next(radius, GarageNameSearchActivity.class).get();
		// Searching with the name field empty shows a message, and no activity is started.
		click(search, R.id.btn_next);
		assertEquals(search.getString(R.string.garage_name_search_dlg_message), message());
		assertNull(shadowOf(search).getNextStartedActivity());

		// The input in mixed case still finds names spelt in other cases, so the name match
		// ignores case.
		type(search, R.id.edit_name, "kaROSSerie");
		ListView list = search(search, R.id.btn_next);
		assertEquals("Karosserie Schmitz, 50679 Köln; Karosseriebau Müller, 50226 Frechen; Karosserie Fischer, 42651 Solingen; "
				+ "Karosserie Krämer, 01097 Dresden; ", rows(list));
		// Index 3 is the fourth row; its details hide the route button.
		assertEquals(View.GONE, details(list, 3).findViewById(R.id.btn_start_route).getVisibility());
	}

	@Test
	public void addressSearchLeadsThroughRadiusSearchListAndDetailsToTheCall() throws Exception {
		GarageRadiusSearchActivity radius = radiusSearch(48.1372, 11.5755); // last located in Munich: the address wins
		click(radius, R.id.btn_address_search);
		GarageAddressSearchActivity address = next(radius, GarageAddressSearchActivity.class).get();
		click(address, R.id.btn_next);
		assertEquals(address.getString(R.string.garage_search_address_dlg_message), message());
		assertNull(shadowOf(address).getNextStartedActivity());

		type(address, R.id.edit_city, "Köln");
		click(address, R.id.btn_next);
		// The place is registered after the address screen's click but before the radius screen is
		// built and searches, so the lookup that uses it happens on the radius side.
		Address cologne = new Address(Locale.GERMANY);
		cologne.setLatitude(50.9375);
		cologne.setLongitude(6.9603);
		PlacingGeocoder.places.add(cologne);
		radius = next(address, GarageRadiusSearchActivity.class).get();
		ListView list = search(radius, R.id.btn_next); // the first radius, 10 km, and body damage
		assertEquals("Karosserie Schmitz, Entfernung: 0.97 km; Autohaus Krause GmbH, Entfernung: 2.1 km; "
				+ "Lackiererei Wagner, Entfernung: 4.6 km; ", rows(list));

		GarageDetailsActivity details = details(list, 0);
		assertEquals("Karosserie Schmitz Deutzer Freiheit 45 50679 Köln",
				text(details, R.id.name) + " " + text(details, R.id.address) + " " + text(details, R.id.city));
		MapView map = ((RoundedMapView) details.findViewById(R.id.mapview)).getMapView();
		// The map center is stored in microdegrees: 50936700 / 1E6 = 50.9367, compared within
		// 1E-5. It is the garage's position, not the searched point 50.9375, 6.9603.
		assertEquals(50.9367, map.getMapCenter().getLatitudeE6() / 1E6, 1E-5);
		assertEquals(6.9741, map.getMapCenter().getLongitudeE6() / 1E6, 1E-5);
		// A single overlay, the marker for this garage.
		assertEquals(1, map.getOverlays().size());

		click(details, R.id.btn_call);
		// The call dialog's title depends on the damage kind, here body damage.
		assertEquals(details.getString(R.string.garage_call_dlg_title_body), shadowOf(dialog()).getTitle().toString());
		assertEquals("tel:08002024060", call(details, "08002024060"));

		click(details, R.id.btn_start_route);
		// Only the start of the route intent's URI is checked: the navigation scheme and the first
		// word of the street.
		assertTrue(shadowOf(details).getNextStartedActivity().getData().toString().startsWith("google.navigation:q=Deutzer"));
	}

	@Test
	public void chosenGlassDamageAroundTheLocationListsGlassGaragesAndTheGlassHotline() throws Exception {
		GarageRadiusSearchActivity radius = radiusSearch(50.9375, 6.9603);
		// The specialization at index 1 selects glass damage; the fourth radius entry, index 3, is
		// wide enough to include a garage 64.18 km away.
		pick(radius, R.id.btn_choose_specialization, 1);
		((Spinner) radius.findViewById(R.id.spinner_radius)).setSelection(3);
		ListView list = search(radius, R.id.btn_next);
		assertEquals("Autoglas Hoffmann, Entfernung: 3.08 km; Glas-Service Becker, Entfernung: 3.35 km; "
				+ "Scheibenprofi Bergmann, Entfernung: 33.87 km; Autoglas Schneider, Entfernung: 64.18 km; ", rows(list));

		GarageDetailsActivity details = details(list, 0);
		// For glass damage the call button carries its own label and dials its own hotline.
		assertEquals(details.getString(R.string.garage_details_button_call_glas), text(details, R.id.btn_call));
		click(details, R.id.btn_call);
		assertEquals("tel:08002024070", call(details, "08002024070"));
	}

	@Test
	public void aRadiusWithoutGarageShowsTheNoResultDialog() throws Exception {
		GarageRadiusSearchActivity radius = radiusSearch(50.7930, 7.2070); // Siegburg: the nearest garage, in Bonn, is 12 km away
		ListView list = search(radius, R.id.btn_next);
		// The message names the first radius, 10 km, which stays selected when the test chooses no
		// radius.
		assertEquals("Für Karosserie- und Lackschäden wurde im Umkreis von 10 km keine Werkstatt gefunden.", message());
		assertEquals(0, list.getCount());
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming the alert finishes the list activity, not the radius search.
		assertTrue(((Activity) list.getContext()).isFinishing());
	}

	@Test
	public void theServiceNotRunningShowsTheNoConnectionDialog() throws Exception {
		// Stopped before the search, so the request cannot connect; stopService's later stop(0)
		// runs on a server already stopped.
		server.stop(0);
		GarageRadiusSearchActivity radius = radiusSearch(50.9375, 6.9603);
		ListView list = search(radius, R.id.btn_next);
		assertEquals(radius.getString(R.string.garage_search_no_connection_message), message());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(((Activity) list.getContext()).isFinishing());
	}

	@Test
	public void withoutAPlaceTheRadiusSearchShowsAMessageInsteadOfSearching() throws Exception {
		GarageRadiusSearchActivity radius = radiusSearch(null, null);
		// Pressing search without any location shows a message and starts nothing.
		click(radius, R.id.btn_next);
		assertEquals(radius.getString(R.string.garage_radius_search_dlg_message), message());
		assertNull(shadowOf(radius).getNextStartedActivity());

		click(radius, R.id.btn_address_search);
		GarageAddressSearchActivity address = next(radius, GarageAddressSearchActivity.class).get();
		// Only a street is given, and PlacingGeocoder has no places, so the address does not
		// resolve and the radius screen still has no place to search around.
		type(address, R.id.edit_street, "Nirgendwo 1");
		click(address, R.id.btn_next);
		radius = next(address, GarageRadiusSearchActivity.class).get();
		click(radius, R.id.btn_next);
		assertEquals(radius.getString(R.string.garage_radius_search_dlg_message), message());
		assertNull(shadowOf(radius).getNextStartedActivity());
	}
}
