/*
 * Shows the static introduction page of the damage report form, with no fields to load or save.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

public class DamageReportIntroFragment extends FormFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_damage_report_intro, null);
		}
	
	/**
	 * Empty because the intro layout has no inputs.
	 */
	@Override
	public void saveValues() {
		}

	@Override
	public Content getData() {
		return null;
		}
	}
