/*
 * A fragment that shows an int array of image resources, passed in its arguments, in a
 * SnappingHorizontalScrollView and turns each user snap into a wheel position. onCreateView finds
 * the view and computes item sizes, and onViewCreated then hands both to the view and registers
 * this fragment as its listener, so onCreateView must run first. Snaps come back through onSnap to
 * the optional WheelPositionChangeListener, while launchFeature calls go the other way into the
 * view.
 */
package de.zenbeno.auto.ui.wheel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnWheelActionListener;
import de.zenbeno.auto.util.ALog;
import de.zenbeno.auto.util.ObservableHorizontalScrollView;
import de.zenbeno.auto.util.ScrollViewListener;

/**
 * Renders part that displays image on the top.
 * 
 */
public class ImageHeaderGallery extends Fragment implements ScrollViewListener, SnapListener, OnWheelActionListener {

	private static final String TAG = ImageHeaderGallery.class.getSimpleName();

	/**
	 * Argument key: the bundle must hold an int array under it, because onViewCreated reads its
	 * length with no null check.
	 */
	public static final String EXTRA_IMAGES = "images";
	
	private WheelPositionChangeListener wheelPositionChangeListener;

	private View mRoot;

	private SnappingHorizontalScrollView mHorizontalScrollView;

	private int[] images;

	/**
	 * Item height and width in pixels, converted from 100dp and 203dp. At density 2.0 that gives
	 * 200 and 406, and the int cast drops any fraction.
	 */
	private int imageSize;
	private int imageWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_image_header_gallery, container, false);
		mHorizontalScrollView = (SnappingHorizontalScrollView) mRoot.findViewById(R.id.horizontalScrollView);
		mHorizontalScrollView.setVerticalScrollBarEnabled(false);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		images = getArguments().getIntArray(EXTRA_IMAGES);
		imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, getResources().getDisplayMetrics());
		return mRoot;
	}	

	public void onDestroy() {
		wheelPositionChangeListener = null;
		super.onDestroy();
	};
	
	@Override
	public void onRotationChange(int fromImageDegrees, int offset, int currentSegment, boolean snap) {
	}
	
	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {		
	}
	
	@Override
	public void onSnap(int currentIndex, int fakeIndex, int totalCounter, int originalSize) {
		ALog.d(TAG, "View must have snapped! Data:\n" + //
				"index:" + currentIndex + //
				" realIndex:" + fakeIndex + //
				" itemCount:" + totalCounter  + //
				" atomicItemCount:" + originalSize);
		
		// Only the wrapped index reaches the wheel listener; the raw index and the counts are only
		// logged.
		if (wheelPositionChangeListener != null) {
			wheelPositionChangeListener.onNewWheelPosition(currentIndex);
		}
	}

	@Override
	public void onThemeChanged(int theme) {
	}
	
	@Override
	public void onTopSegmentChanged(int rotateDirection) {
	}

	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageWidth, imageSize);
		mHorizontalScrollView.setItems(images, layoutParams);
		mHorizontalScrollView.setScrollViewListener(this);
		mHorizontalScrollView.setSnapListener(this);
		mHorizontalScrollView.setOnWheelActionListener(this);
		// Each index is launched once and index 0 last, so the active index ends on the first
		// image. No image has been measured yet, so these calls only move the view's active index
		// and append items without scrolling.
		for (int i = 0; i < images.length ; i++) {
			mHorizontalScrollView.launchFeature(i);
		}
		mHorizontalScrollView.launchFeature(0);
	};
	
	@Override
	public void launchFeature(int i) {
		// Calls that come before onCreateView has set the view are dropped.
		if (mHorizontalScrollView != null) {
			mHorizontalScrollView.launchFeature(i);
		}
	}
	
	public void setWheelPositionChangeListener(WheelPositionChangeListener wheelPositionChangeListener) {
		this.wheelPositionChangeListener = wheelPositionChangeListener;
	}
}
