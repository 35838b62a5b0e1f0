package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.CountryCode;
import de.zenbeno.auto.beans.SOSNumberItem;
import de.zenbeno.auto.beans.SOSNumbers;
import de.zenbeno.auto.dialogs.EmergencyCallListViewDialog;
import de.zenbeno.auto.fragments.emergency.EmergencyCallFragment;

import java.util.ArrayList;

/**
 * Emergency numbers of the chosen country; Germany until another one is chosen.
 */
public class EmergencyCallActivity extends BaseActivity {

	private static final String PREF_COUNTRY = "country";

	private final ArrayList<Content> countries = new ArrayList<Content>();

	/** Receives the country chosen in the country dialog. */
	public interface DialogListener {
		void onNewCountryCode(String countryShort);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_call);
		setTitle(getString(R.string.emergency_call_emergency));

		String[] codes = getResources().getStringArray(R.array.emergency_countries);
		for (int i = 0; i < codes.length; i += 2) {
			countries.add(new CountryCode(codes[i], codes[i + 1]));
		}
		showNumbers(getCountry());
	}

	/** Opens the country dialog (button in the layout). */
	public void onCountryClick(View view) {
		EmergencyCallListViewDialog dialog = new EmergencyCallListViewDialog();
		dialog.setContentList(countries);
		dialog.setSavedCountryCode(getCountry());
		dialog.setListener(new DialogListener() {
			@Override
			public void onNewCountryCode(String countryShort) {
				getPreferences(MODE_PRIVATE).edit().putString(PREF_COUNTRY, countryShort).commit();
				showNumbers(countryShort);
			}
		});
		dialog.show(getSupportFragmentManager(), EmergencyCallListViewDialog.class.getCanonicalName());
	}

	private String getCountry() {
		return getPreferences(MODE_PRIVATE).getString(PREF_COUNTRY, "de");
	}

	/** Shows the numbers of the country from the resources (name, number, display, info per number). */
	private void showNumbers(String countryShort) {
		for (Content c : countries) {
			if (((CountryCode) c).getCountryShort().equals(countryShort)) {
				((Button) findViewById(R.id.country_btn)).setText(((CountryCode) c).getCountryName());
			}
		}
		String[] data = getResources().getStringArray(
				getResources().getIdentifier("emergency_numbers_" + countryShort, "array", getPackageName()));
		SOSNumbers numbers = new SOSNumbers();
		for (int i = 0; i < data.length; i += 4) {
			numbers.addItem(new SOSNumberItem(data[i], data[i + 1], data[i + 2], data[i + 3]));
		}
		Bundle args = new Bundle();
		args.putParcelable("sosnumbers", numbers);
		Fragment fragment = new EmergencyCallFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}
}
