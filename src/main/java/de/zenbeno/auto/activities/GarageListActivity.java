/*
 * Runs a garage search against a server and lists the results, either by radius around a position
 * or by firm name, as chosen by the "radiusSearch" extra. onCreate reads the search parameters,
 * shows a blocking progress dialog, builds the query URL and starts SearchGaragesTask. The task
 * fetches and parses the JSON off the main thread. Its onPostExecute dismisses the progress dialog
 * and either calls setupListView or shows a no-connection dialog that closes the screen.
 * setupListView trims the results, warns when none remain and binds the matching adapter. Tapping
 * a row opens GarageDetailsActivity for that garage.
 */
package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.adapter.GarageListNameSearchAdapter;
import de.zenbeno.auto.adapter.GarageListRadiusSearchAdapter;
import de.zenbeno.auto.beans.Garage;
import de.zenbeno.auto.json.GarageListJsonParser;
import de.zenbeno.auto.util.ALog;

import java.net.URI;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class GarageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private final String TAG = GarageListActivity.class.getCanonicalName();
	/**
	 * Position in integer microdegrees; set only for radius searches, and also handed to the JSON
	 * parser.
	 */
	private GeoPoint myPoint;
	/**
	 * Maximum distance kept in the list; for a name search it is never assigned and stays 0.
	 */
	private int radius;
	private String specialization;
	private ProgressDialog dialog;
	private boolean radiusSearch;
	private boolean unlimitedResult;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_list);
		setTitle(getString(R.string.garage_search_list_title));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			radiusSearch = extras.getBoolean("radiusSearch");

			if (radiusSearch) {
				// Latitude and longitude arrive already multiplied by 1E6, matching GeoPoint's
				// integer form.
				myPoint = new GeoPoint(extras.getInt("latitude"), extras.getInt("longitude"));
				radius = extras.getInt("radius");
				specialization = extras.getString("specialization");
				unlimitedResult = extras.getBoolean("unlimitedResult");
			} else {
				name = extras.getString("name");
				specialization = extras.getString("specialization");
				unlimitedResult = extras.getBoolean("unlimitedResult");
			}
		}

		// This indeterminate progress dialog stays up until onPostExecute dismisses it, on success
		// and failure alike.
		dialog = ProgressDialog.show(GarageListActivity.this, getString(R.string.garage_search_list_dlg_title), getString(R.string.garage_search_list_dlg_msg), true);

		String url;

		if (radiusSearch) {

			// The server is always asked with range=100, independent of the chosen radius;
			// setupListView filters by radius afterwards. The microdegrees are divided back, so
			// 52520000 is sent as 52.52.
			url = AppConfig.garageSearchUrl() + "?lat=" + (myPoint.getLatitudeE6() / 1E6) + "&lng=" + (myPoint.getLongitudeE6() / 1E6) + "&range=100&damagetype="
					+ specialization;
		} else {
			// Every space becomes two plus signs, so "Auto Haus" is sent as "Auto++Haus"; no other
			// characters are escaped.
			String name_aux = name.replace(" ", "++");
			url = AppConfig.garageSearchUrl() + "?name=" + name_aux + "&damagetype=" + specialization;
		}

		new SearchGaragesTask(GarageListActivity.this).execute(url);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle extras = new Bundle();
		extras.putParcelable("garage", (Garage) parent.getItemAtPosition(position));
		// The details screen hides its route button when this flag is true.
		extras.putBoolean("didNameSearch", !radiusSearch);
		startActivity(new Intent(this, GarageDetailsActivity.class).putExtras(extras));
	}

	public void setupListView(ArrayList<Garage> searchResult) {

		// At the first entry whose distance exceeds radius, that entry and all later ones are
		// removed. The size then equals i, so the loop ends. Later entries are dropped even if
		// they are closer.
		for (int i = 0; i < searchResult.size(); i++) {
			if (searchResult.get(i).getDistance() > radius) {
				searchResult.subList(i, searchResult.size()).clear();
			}
		}

		// The dialog's OK finishes the activity, but the code below still runs and binds an empty
		// list behind it.
		if (searchResult.size() == 0) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(getString(R.string.garage_search_list_dlg_no_result_title));
			if (radiusSearch) {
				dialog.setMessage(String.format(getString(R.string.garage_search_list_dlg_no_result_text), AppConfig.GARAGE_SPECIALIZATIONS_MAP.get(specialization), radius));
			} else {
				dialog.setMessage(String.format(getString(R.string.garage_search_list_dlg_no_result_text_name_search),
						AppConfig.GARAGE_SPECIALIZATIONS_MAP.get(specialization), name));
			}
			dialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GarageListActivity.this.finish();
				}
			});
			dialog.show();
			((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
		}

		// Without unlimitedResult the list is capped at 100 entries: 150 results keep indices 0 to
		// 99.
		if (!unlimitedResult) {
			if (searchResult.size() > 100) {
				searchResult.subList(100, searchResult.size()).clear();
			}
		}

		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setDivider(null);
		lv.setDividerHeight(0);

		if (radiusSearch) {
			lv.setAdapter(new GarageListRadiusSearchAdapter(this, searchResult, AppConfig.GARAGE_SPECIALIZATIONS_MAP.get(specialization), radius));
		} else {
			lv.setAdapter(new GarageListNameSearchAdapter(this, searchResult, AppConfig.GARAGE_SPECIALIZATIONS_MAP.get(specialization)));
		}

		lv.setOnItemClickListener(this);

	}

	/**
	 * Performs one HTTP GET for the URL passed to execute and turns a 200 response into a list of
	 * garages. Null means any failure, and onPostExecute treats null as a connection problem.
	 */
	class SearchGaragesTask extends AsyncTask<String, Void, ArrayList<Garage>> {

		private Context context;

		public SearchGaragesTask(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<Garage> doInBackground(String... url) {
			ArrayList<Garage> result = null;

			// With no URL, or with SSL_PINNING_ACTIVE false, no request is made and null is
			// returned, which leads to the no-connection dialog.
			if (url == null || url.length == 0 || !BaseApplication.SSL_PINNING_ACTIVE) {
				return result;
			}

			HttpResponse response;

			try {
				HttpClient client = new DefaultHttpClient();
				// https goes through the pinned trust managers that SSLHelper installed
				client.getConnectionManager().getSchemeRegistry().register(
						new Scheme("https", new SSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()), 443));
				// Only the first URL argument is used.
				HttpGet request = new HttpGet();
				request.setURI(new URI(url[0]));
				response = client.execute(request);
			} catch (Exception ex) {
				ALog.e("void", "Wooops[1]... " + ex.toString());
				return result;
			}

			// Any status other than 200, or a body that fails to parse, leaves result null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				try {
					// convert response to string
					String jsonStr = EntityUtils.toString(response.getEntity());

					// parse string to JSON object
					JSONArray json = new JSONArray(jsonStr);

					// parse JSON data to object
					result = GarageListJsonParser.parseGarageList(json, myPoint);

				} catch (Exception ex) {
					ALog.e("void", "Wooops[2]... " + ex.toString());
					ex.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Garage> result) {
			// dialog here is the activity's progress dialog field, not a local.
			dialog.dismiss();

			if (result != null) {
				setupListView(result);
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

				// set title
				alertDialogBuilder.setTitle(R.string.garage_search_no_connection_title);

				// set dialog message
				alertDialogBuilder.setMessage(R.string.garage_search_no_connection_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						GarageListActivity.this.finish();
					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		}
	}

}
