package de.zenbeno.auto.activities;

/**
 * Emergency numbers of the chosen country; completed by its own issue.
 */
public class EmergencyCallActivity extends BaseActivity {

	/** Receives the country chosen in the country dialog. */
	public interface DialogListener {
		void onNewCountryCode(String countryShort);
	}
}
