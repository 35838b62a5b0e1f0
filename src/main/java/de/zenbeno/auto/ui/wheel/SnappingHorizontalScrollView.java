/*
 * A horizontal scroller that gives the look of an endless strip by appending ImageViews whose
 * resource is chosen by position modulo the item count. Bitmaps are decoded off the UI thread into
 * a shared cache, and the first one attached sets the item width and a left padding that centres
 * items. mActiveFeature is the position in the whole appended strip. Touch-up, fling and
 * launchFeature each change it, append more items when it nears the end, and scroll to it. Only
 * the touch and fling paths report a snap to the SnapListener. setItems must come first, because
 * it creates the container and the gesture detector.
 */
package de.zenbeno.auto.ui.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.zenbeno.auto.listener.OnWheelActionListener;
import de.zenbeno.auto.util.ALog;
import de.zenbeno.auto.util.ObservableHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents scroller that displays image and allows scrolling by snapping those elements.
 * 
 */
public class SnappingHorizontalScrollView extends ObservableHorizontalScrollView implements OnWheelActionListener {

	private static final String TAG = SnappingHorizontalScrollView.class.getSimpleName();

	/**
	 * Fling thresholds: at least 100 px of finger travel and more than 300 px/s horizontal
	 * velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;

	/**
	 * Keeps main views' data in order to generate endless view via cyclic access. This algorithm always checks if we're at the portion of main collection prior to
	 * adding elems.
	 */
	private final int infiniteFakeOffset = 2;

	/**
	 * Number of ImageViews added so far. It is also the insertion position for the next one, so a
	 * position beyond the item count wraps to an earlier resource.
	 */
	private int displayedCounter = 0;

	private GestureDetector mGestureDetector;
	private SnapListener snapListener;
	private ViewGroup.LayoutParams layoutParams;

	private final Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	private int itemWidth = 0;
	private int mActiveFeature = 0;

	private LinearLayout _internal;
	private int[] mItems = null;

	private OnWheelActionListener onWheelActionListener;

	private int _paddingLeft = 0;

	public SnappingHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnappingHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SnappingHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * Mirrors a wrapped index: with 5 items, 0 stays 0, 1 becomes 4 and 2 becomes 3. Callers must
	 * have set mItems.
	 */
	public int changeDirection(int lp) {
		if (lp == 0) return 0;
		else
			return mItems.length - lp;
	}

	@Override
	public void launchFeature(int i) {
		if (mItems == null || mItems.length == 0) {
			return;
		}
		int realIWithCounter;
		// Negative requests are shifted up by one cycle and based on the cycle that holds
		// mActiveFeature, while non-negative ones use the cycle of mActiveFeature + 1. With 5
		// items, active 7 and i = -1: i becomes 4, the base is 5, the mirror gives 1, and since 8
		// < 6 fails, active becomes 6.
		if (i < 0) {
			i = i + mItems.length;
			int baseGoodOffset = mActiveFeature / mItems.length;
			realIWithCounter = baseGoodOffset * mItems.length;
		} else {
			int baseGoodOffset = (mActiveFeature + 1) / mItems.length;
			realIWithCounter = baseGoodOffset * mItems.length;
		}
		i = i % mItems.length;
		i = changeDirection(i);
		// With 5 items, active 9 and i = 1: the base is 10, the mirror gives 4, and 10 < 14 holds,
		// so active becomes 14 - 5 = 9.
		if (realIWithCounter != 0 && ((mActiveFeature + 1) < (i + realIWithCounter))) {
			mActiveFeature = (i + realIWithCounter) - mItems.length;
		} else if (mActiveFeature == 1) {
			mActiveFeature = i + realIWithCounter + mItems.length;
		} else {
			mActiveFeature = i + realIWithCounter;
		}
		ALog.d(TAG, "Current feature: " + mActiveFeature % mItems.length + " requested feature: " + i);
		append(displayedCounter);
		// Passing false moves the strip without a snap report.
		snap(false);
	}

	@Override
	public void onRotationChange(int fromImageDegrees, int offset, int currentSegment, boolean snap) {
	}

	@Override
	public void onThemeChanged(int theme) {
	}

	@Override
	public void onTopSegmentChanged(int rotateDirection) {
	}

	public void setItems(int[] mItems, ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
		_internal = new LinearLayout(getContext());
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		_internal.setLayoutParams(ilp);
		_internal.setOrientation(LinearLayout.HORIZONTAL);
		// Every image lives in this one horizontal container, which is the scroller's only child.
		addView(_internal);
		this.mItems = mItems;
		for (int i = 0; i < mItems.length; i++) {
			addImage(i);
		}

		// After 1 s a throwaway background thread queues 4 × the item count extra images on the UI
		// thread, for example 20 more for 5 items. Its runnable then quits that thread's looper.
		HandlerThread backgroundThread = new HandlerThread(TAG + "_thread");
		backgroundThread.start();
		Handler backgroundHandler = new Handler(backgroundThread.getLooper());
		backgroundHandler.postDelayed(new BuildStreaRunnable(), 1000);
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mGestureDetector.onTouchEvent(event)) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// The padding is added back so the division picks the item under the centred
					// slot. With scrollX 1000, padding 240 and width 600, item 2 is chosen.
					int scrollX = (getScrollX() + _paddingLeft);
					// item width is unknown until the first image has been measured
					if (itemWidth > 0) {
						mActiveFeature = scrollX / itemWidth;
					}
					snap();
					append(displayedCounter);
					return true;
				} else {
					return false;
				}
			}
		});

		mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// the touch listener misses the down that an image takes, and the fling detector needs it
		if (event.getAction() == MotionEvent.ACTION_DOWN && mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return super.onInterceptTouchEvent(event);
	}

	public void setOnWheelActionListener(OnWheelActionListener onWheelActionListener) {
		this.onWheelActionListener = onWheelActionListener;
	}

	public void setSnapListener(SnapListener snapListener) {
		this.snapListener = snapListener;
	}

	private void addImage(final int index) {
		final ImageView imageView = new ImageView(getContext());
		imageView.setAdjustViewBounds(true);
		imageView.setClickable(true);

		AsyncTask<Integer, Void, Void> at = new AsyncTask<Integer, Void, Void>() {

			@Override
			protected Void doInBackground(Integer... params) {
				// The cache is keyed by resource id, so repeated positions decode each resource
				// only once.
				Bitmap __bitmap = cache.get(params[0]);
				if (__bitmap == null) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inDither = true; // optional
					opt.inPreferredConfig = Bitmap.Config.RGB_565; // optional
					opt.inScaled = false; // optional
					__bitmap = BitmapFactory.decodeResource(getContext().getResources(), params[0], opt);
					cache.put(params[0], __bitmap);
				}
				final Bitmap f__bitmap = __bitmap;
				((Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(f__bitmap);
						// The first image attached fixes the item width and centres items. A 1080
						// px scroller with 600 px items gets a 240 px left padding. The view then
						// snaps to the active item, which could not scroll while the width was 0.
						if (itemWidth == 0) {
							itemWidth = imageView.getMeasuredWidth();
							int scrollViewWidth = getMeasuredWidth();
							_paddingLeft = (scrollViewWidth - itemWidth) / 2;
							ALog.d(TAG, "New padding: " + _paddingLeft);
							_internal.setPadding(_paddingLeft, 0, 0, 0);
							_internal.requestLayout();
							snap();
						}
					}
				});
				return null;
			}
		};
		at.execute(mItems[index % mItems.length]);
		// The view is added at once in its slot; only its bitmap arrives later.
		_internal.addView(imageView, displayedCounter++, layoutParams);

	}

	/**
	 * Adds at most infiniteFakeOffset images, and only while the active item is within that many
	 * of the end. With 6 shown and active 4 it adds one, and 7 shown then stops the loop. Later
	 * images use displayedCounter as their index.
	 */
	private void append(int index) {
		for (int i = 0; i < infiniteFakeOffset; i++) {
			if (mActiveFeature < (displayedCounter - infiniteFakeOffset)) {
				return;
			}
			ALog.d(TAG, "Added image at the end. Index: " + index);
			addImage(index);
			index = displayedCounter;
		}
	}

	private void reportSnap() {
		ALog.d(TAG, "Selected item: " + mActiveFeature % mItems.length);
		if (snapListener != null) {
			// Listeners get the wrapped index, the raw strip position, the number of items shown
			// and the item count.
			snapListener.onSnap(mActiveFeature % mItems.length, mActiveFeature, displayedCounter, mItems.length);
		}
	}

	private void snap(boolean doReport) {
		// Does nothing until the first image has given a width, so early launches and touches
		// scroll nothing.
		if (itemWidth > 0) {
			ALog.d(TAG, "Rotating to feature " + mActiveFeature);
			int scrollTo = mActiveFeature * itemWidth;
			smoothScrollTo(scrollTo, 0);
			// Any scroll offset left between item boundaries is corrected with a further scrollBy
			// of that remainder.
			int junkCatcher = getScrollX() % itemWidth;
			if (junkCatcher != 0) {
				scrollBy(junkCatcher, 0);
			}
			if (doReport) {
				reportSnap();
			}
		}
	}

	private void snap() {
		snap(true);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Right to left
					int xDistance = itemWidth;
					// Moving forward stops at the last item added so far. With a 600 px width and
					// the new active item 3, the target is 1800 + 330 = 2130.
					mActiveFeature = (mActiveFeature < (displayedCounter - 1)) ? mActiveFeature + 1 : displayedCounter - 1;
					smoothScrollTo((int) (mActiveFeature * xDistance + (xDistance * 0.55)), 0);
					append(displayedCounter);
					reportSnap();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // Left to right
					int xDistance = itemWidth;
					mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1 : 0;
					// Moving back stops at 0. With a 600 px width and the new active item 2, the
					// target is 1200 - 270 = 930.
					smoothScrollTo((int) (mActiveFeature * xDistance - (xDistance * 0.45)), 0);
					reportSnap();
					return true;
				}
			} catch (Exception e) {
				// Any exception thrown while the fling is handled is logged and the fling is left
				// unconsumed.
				ALog.e("Fling", "There was an error processing the Fling event:" + e);
			}
			return false;
		}
	}

	class BuildStreaRunnable implements Runnable {
		@Override
		public void run() {
			for (int i = 0; i < (mItems.length * 4); i++) {
				final int index = i;
				((Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addImage(index);
					}
				});
			}
			Looper.myLooper().quit(); // the background thread's work is done
		}
	};
}
