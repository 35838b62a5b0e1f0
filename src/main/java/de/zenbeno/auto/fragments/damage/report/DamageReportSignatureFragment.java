package de.zenbeno.auto.fragments.damage.report;

import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;

/**
 * Last page of the damage report: the signature; completed by its own issue.
 */
public class DamageReportSignatureFragment extends FormFragment {

	@Override
	public void saveValues() {
	}

	@Override
	public Content getData() {
		return null;
	}
}
