/*
 * Links a rotating feature wheel to a swipeable image header in both directions. The wheel reports
 * rotation, theme and top-segment changes, and these are mirrored on the ActiveSegmentView
 * overlay; a new top segment is passed to the header by its icon number. A swipe in the header
 * comes back as onNewWheelPosition, which steps the wheel round to the matching feature. A tap
 * launches FEATURES[index] as an activity, so wheel icon numbers and FEATURES order must agree.
 * The options menu opens the coupons and info screens.
 */
package de.zenbeno.auto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnWheelActionListener;
import de.zenbeno.auto.ui.legacywheel.ActiveSegmentView;
import de.zenbeno.auto.ui.legacywheel.WheelView;
import de.zenbeno.auto.ui.wheel.ImageHeaderGallery;
import de.zenbeno.auto.ui.wheel.WheelPositionChangeListener;

/**
 * Start screen: the feature wheel under the image header. The feature on top of the wheel is launched by a tap on it.
 */
public class MainActivity extends BaseActivity implements OnWheelActionListener, WheelPositionChangeListener {

	/** The features in wheel order. */
	private static final Class<?>[] FEATURES = { EmergencyCallActivity.class, FirstAidActivity.class, DamageListActivity.class,
			GarageRadiusSearchActivity.class, FlashlightActivity.class, CalendarActivity.class, ProfileActivity.class,
			DamageServiceActivity.class };

	private WheelView wheel;
	private ActiveSegmentView activeSegment;
	private ImageHeaderGallery header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		wheel = (WheelView) findViewById(R.id.wheel);
		activeSegment = (ActiveSegmentView) findViewById(R.id.active_segment);
		wheel.setOnWheelActionListener(this);
		// Wheel and overlay both start on theme 0, so they match before the first onThemeChanged.
		wheel.setTheme(0);
		activeSegment.setTheme(0);

		header = new ImageHeaderGallery();
		Bundle args = new Bundle();
		args.putIntArray(ImageHeaderGallery.EXTRA_IMAGES, AppConfig.HEADER_IMAGES);
		// Arguments must be attached before the fragment is added, hence before the commit.
		header.setArguments(args);
		header.setWheelPositionChangeListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.header, header).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.coupons:
			startActivity(new Intent(this, CouponActivity.class));
			return true;
		case R.id.info:
			startActivity(new Intent(this, InfoActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void launchFeature(int featureIndex) {
		// An index outside 0..7 throws ArrayIndexOutOfBoundsException.
		startActivity(new Intent(this, FEATURES[featureIndex]));
	}

	@Override
	public void onRotationChange(int fromImageDegrees, int offset, int currentSegment, boolean snap) {
		activeSegment.changeRotation(fromImageDegrees, offset, currentSegment, snap);
	}

	@Override
	public void onThemeChanged(int themeIndex) {
		activeSegment.setTheme(themeIndex);
	}

	@Override
	public void onTopSegmentChanged(int rotateDirection) {
		activeSegment.doFadeAnimation();
		header.launchFeature(wheel.getNumberOfTopIcon());
	}

	/** The header was swiped to another feature: turn the wheel until that feature is on top. */
	@Override
	public void onNewWheelPosition(int position) {
		// Header positions count opposite to the wheel: with 8 features, position 3 gives feature
		// 5 and position 0 gives feature 0.
		int feature = (FEATURES.length - position) % FEATURES.length;
		// Adding FEATURES.length keeps the difference non-negative before %. For example, feature
		// 5 with icon 6 on top gives (5-6+8)%8 = 7 steps, all in the one direction.
		int steps = (feature - wheel.getNumberOfTopIcon() + FEATURES.length) % FEATURES.length;
		for (int i = 0; i < steps; i++) {
			wheel.switchToSegment(1);
		}
	}
}
