package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportIntroFragment;
import de.zenbeno.auto.helper.DamageReportNavigationHelper;
import de.zenbeno.auto.helper.DamageReportNavigationHelper.MissingDataException;

/**
 * The damage report wizard: the intro, then the pages of the navigator's route, behind the profile password.
 */
public class DamageReportActivity extends BaseActivity {

	private final DamageReportNavigationHelper navigator = new DamageReportNavigationHelper();
	private DamageReportDBAdapter reportDbAdapter;
	private FormFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_damage_report);
		setTitle(getString(R.string.damage_title));
		unlock();
	}

	/** Stores a new report under its id and name, or selects an existing one by its id. */
	@Override
	protected void onUnlocked() {
		reportDbAdapter = DamageReportDBAdapter.getInstance(this);
		int id = getIntent().getIntExtra("damage_report_id", 0);
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			DamageReport report = new DamageReport();
			report.setId(id);
			report.setName(name);
			reportDbAdapter.saveDamageReport(report);
		} else {
			reportDbAdapter.setCurrent(id);
		}
		show(new DamageReportIntroFragment());
	}

	public DamageReportNavigationHelper getNavigator() {
		return navigator;
	}

	/** Sets the route of a position in spinner_damage_reason, by the section (headings at 0, 4, 7) it is in. */
	public void setRoute(int reasonPosition) {
		if (reasonPosition < 4) {
			setRoute(AppConfig.Route.CollisionWithCar);
		} else if (reasonPosition < 7) {
			setRoute(AppConfig.Route.CollisionWithAnimalOrThirdProperty);
		} else if (reasonPosition == 8) {
			setRoute(AppConfig.Route.Thievery);
		} else {
			setRoute(AppConfig.Route.Other);
		}
	}

	public void setRoute(AppConfig.Route route) {
		navigator.setRoute(route);
	}

	/** The previous and next buttons: next saves a page whose data is complete; back from the first page leaves. */
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btn_previous) {
				if (navigator.getCurrentPageNumber() <= 1) {
					finish();
				} else {
					show(navigator.previousPage());
				}
			} else if (!fragment.checkData()) {
				showMessage(fragment.getMessageId());
			} else {
				fragment.saveValues();
				if (navigator.getRoute() == null || navigator.getCurrentPageNumber() < navigator.getTotalSteps()) {
					show(navigator.nextPage());
				}
			}
		} catch (MissingDataException e) {
			showMessage(R.string.damage_report_dlg_missing_reason);
		}
	}

	@Override
	public void onBackPressed() {
		onClick(findViewById(R.id.btn_previous));
	}

	private void show(FormFragment page) {
		fragment = page;
		// also runs from onActivityResult when the password was given, before the state is restored
		getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commitAllowingStateLoss();
		TextView step = (TextView) findViewById(R.id.step);
		step.setText(getString(R.string.damage_report_step, navigator.getCurrentPageNumber(), navigator.getTotalSteps()));
		step.setVisibility(navigator.getCurrentPageNumber() == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	private void showMessage(int messageId) {
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show();
	}
}
