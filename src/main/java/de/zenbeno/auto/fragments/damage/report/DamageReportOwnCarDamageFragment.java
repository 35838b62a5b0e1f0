/*
 * Sets up the shared car damage page for the own car: its title, its image file name, and the
 * report field that stores that name.
 */
package de.zenbeno.auto.fragments.damage.report;

import de.zenbeno.auto.R;

public class DamageReportOwnCarDamageFragment extends DamageReportCarDamageFragment{
	
	@Override
	public void setTitleAndFileName(){
		titleStringId = R.string.damage_position;
		filename = "eigener_schaden.jpg";
	}
	
	@Override
	public void saveToDatabase(String filename){
		report.setOwnCarDamage(filename);
	}
}
