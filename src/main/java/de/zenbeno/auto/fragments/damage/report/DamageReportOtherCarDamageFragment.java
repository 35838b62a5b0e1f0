/*
 * Sets up the shared car damage page for the other car: its title, its image file name, and the
 * report field that stores that name.
 */
package de.zenbeno.auto.fragments.damage.report;

import de.zenbeno.auto.R;

public class DamageReportOtherCarDamageFragment extends DamageReportCarDamageFragment{
	
	@Override
	public void setTitleAndFileName(){
		titleStringId = R.string.damage_position_other;
		filename = "fremder_schaden.jpg";
	}
	
	@Override
	public void saveToDatabase(String filename){
		report.setOtherCarDamage(filename);
	}
}
