/*
 * Abstract screen on which the user taps buttons placed over a car image to mark damaged parts.
 * Each button's tag, "on" or "off", records its state, and its view id is kept in the inherited
 * damageCar list. Subclasses set the title resource and the screenshot filename in
 * setTitleAndFileName, which runs before inflation, and store the filename through saveToDatabase.
 * Saving writes a screenshot of the image area to a file and then stores the report.
 */
package de.zenbeno.auto.fragments.damage.report;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.util.ALog;
import de.zenbeno.axa.util.FileUtil;

/**
 * Screen of the damage report to choose the damaged parts of one's car.
 * 
 */
public abstract class DamageReportCarDamageFragment extends FormFragment {

	/**
	 * Set by the subclass. Used both as the bitmap file name and as the value handed to
	 * saveToDatabase.
	 */
	protected String filename;
	private final String TAG = DamageReportCarDamageFragment.class
			.getCanonicalName();

	protected int titleStringId;
	
	/* Layout, in which the image is drawn on the screen */
	private View carImageLayout;

	protected boolean debugScreenshot = false;
	
	@Override
	public Content getData() {
		return null;
	}

	/**
	 * Every button wired here needs a non-null tag. "off" switches to a cross and adds the id to
	 * damageCar. Any other tag switches back to a transparent cross and removes matching ids.
	 */
	public void onClick(View v) {
		int selection = 0;
		if (v.getTag().equals("off")) {
			selection = R.drawable.cross;
			v.setTag("on");
			damageCar.add(v.getId());
		} else {
			selection = R.drawable.cross_transparent;
			v.setTag("off");
			for (int i = 0; i < damageCar.size(); i++) {
				if (damageCar.get(i) == v.getId()) {
					damageCar.remove(i);
				}
			}
		}
		if (selection != 0) {
			((ImageButton) v).setImageResource(selection);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the title is set below, because that line reads titleStringId.
		setTitleAndFileName();

		View v = inflater.inflate(R.layout.fragment_damage_report_image_car,
				null);

		carImageLayout = v.findViewById(R.id.car_image_layout);
		((TextView) v.findViewById(R.id.title)).setText(titleStringId);

		// Restores crosses for ids already in damageCar. Each stored id must exist in this layout,
		// or findViewById returns null.
		loadDamageCar(v);
		return v;
	}

	public abstract void setTitleAndFileName();

	public void saveScreenshotOfCarDamageArea() {
		// Enabling the drawing cache makes getDrawingCache return a bitmap of the image area as it
		// is currently drawn.
		carImageLayout.setDrawingCacheEnabled(true);
		Bitmap b = carImageLayout.getDrawingCache();

		// The file is written first, and then the filename is passed to the subclass for storage.
		FileUtil.saveBitmap(getActivity(), b, filename);
		saveToDatabase(filename);

		ALog.d(TAG,
				"saveScreenshotOfCarDamageArea(): Written screenshot successfully!  "
						+ filename);

		carImageLayout.setDrawingCacheEnabled(false); // the layout lets go of its cache before it is recycled
		b.recycle();
	}

	public abstract void saveToDatabase(String filename);

	@Override
	public void saveValues() {
		// The screenshot and filename are stored before the report itself is saved.
		saveScreenshotOfCarDamageArea();
		reportDbAdapter.saveDamageReport(report);
	}

	private void loadDamageCar(View v) {
		ImageButton im;
		for (int i = 0; i < damageCar.size(); i++) {
			im = (ImageButton) v.findViewById(damageCar.get(i));
			im.setImageResource(R.drawable.cross);
			im.setTag("on");
		}
	}
}
