package de.zenbeno.auto.activities;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.helper.DamageReportNavigationHelper;

/**
 * The damage report wizard; completed by its own issue.
 */
public class DamageReportActivity extends BaseActivity {

	private final DamageReportNavigationHelper navigator = new DamageReportNavigationHelper();

	public DamageReportNavigationHelper getNavigator() {
		return navigator;
	}

	public void setRoute(int reasonPosition) {
	}

	public void setRoute(AppConfig.Route route) {
		navigator.setRoute(route);
	}
}
