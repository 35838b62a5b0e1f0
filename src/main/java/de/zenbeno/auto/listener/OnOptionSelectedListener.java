/*
 * Callback through which a host receives a chosen fragment to show and a title to display for it.
 */
package de.zenbeno.auto.listener;

import android.support.v4.app.Fragment;

public interface OnOptionSelectedListener {
	
	public void onOptionSelected(Fragment fragment);
	
	public void setFragmentTitle(String title);

}
