/*
 * Inflates the four-button menu layout and, once layout has run, sizes each button to one cell of
 * a two-by-two grid over the measured size of the background image.
 */
package de.zenbeno.auto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.zenbeno.auto.R;

public class AGSMenuFragment extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ags_menu, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {

		// the menu has its size once it is laid out
		view.post(new Runnable() {
			@Override
			public void run() {
				// This runs from view.post, after the first layout pass, so getWidth and getHeight
				// return real sizes instead of the zero they give before measurement.
				View image = view.findViewById(R.id.ags_dia_bg);
				// Example: a 600 by 400 image gives each button 300 by 200; integer division drops
				// the odd pixel of an odd size.
				int width = image.getWidth();
				int height = image.getHeight();
				Button precaution = (Button) view.findViewById(R.id.btn_prevention);
				Button damageReport = (Button) view.findViewById(R.id.btn_damage_report);
				Button quality = (Button) view.findViewById(R.id.btn_quality);
				Button process = (Button) view.findViewById(R.id.btn_process);

				int rows = 2;
				int columns = 2;

				// setting first row
				precaution.setHeight(height / rows);
				precaution.setWidth(width / columns);

				damageReport.setHeight(height / rows);
				damageReport.setWidth(width / columns);

				// setting second row
				quality.setHeight(height / rows);
				quality.setWidth(width / columns);

				process.setHeight(height / rows);
				process.setWidth(width / columns);
			}
		});

		super.onViewCreated(view, savedInstanceState);
	}
}
