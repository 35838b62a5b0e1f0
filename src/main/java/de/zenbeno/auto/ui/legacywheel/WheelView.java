package de.zenbeno.auto.ui.legacywheel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.listener.OnWheelActionListener;

/**
 * The wheel has five segments of 72 degrees. Touches on the four button areas act as taps, and
 * anywhere else drags the wheel.
 */
public class WheelView extends ImageView implements View.OnTouchListener {
	private static final boolean LOGGING = false;
	private final String TAG = WheelView.this.getClass().getCanonicalName();

	public int currentImageDegrees = 0, fromDegrees = 0, toDegrees = 0;
	private int iconCounter = 0;
	
	private int mCurrentSegment = 0;
	private int mPreviousSegment = -1;
	private int rotateDirection;
	private int themeCounter = 0;

	private int centerX, centerY, maxRadius, minRadius;
	private boolean allowMoveWheel;
	private Area areaOnDown;
	private boolean topSegmentChanged;

	private OnWheelActionListener wheelActionListener;
	
	public WheelView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setWheelParams();
	}
	
	/**
	 * Rounds any given degree to a nearby segment border
	 * @param degree The degree to be rounded
	 * @return	     The rounded degree value
	 */
	public int getNearestSegmentDegrees(int degree) {
		// Expects 0..359. For example, 100 rounds to 72, 110 rounds to 144, and 340 rounds to 360,
		// which wraps to 0.
		int missingDegreeToNearestSegment = degree % 72;		
		if(missingDegreeToNearestSegment <= 36){
			missingDegreeToNearestSegment = -missingDegreeToNearestSegment;
		}
		else{
			missingDegreeToNearestSegment = 72-missingDegreeToNearestSegment;
		}
		return (degree+missingDegreeToNearestSegment)%360;
	}
	
	public int getNumberOfTheme() {
		return this.themeCounter;
	}
	
	public int getNumberOfTopIcon() {
		return this.iconCounter;
	}
	
	public OnWheelActionListener getOnWheelActionListener() {
		return wheelActionListener;
	}
	
	public void setOnWheelActionListener(OnWheelActionListener wheelActionListener) {
		this.wheelActionListener = wheelActionListener;
	}
	
	/**
	 * The touch event handler. It implements the wheel behavior.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		Area clickedArea = Area.MOVE;
		
		int newX = centerX - (int) event.getX();
		int newY = centerY - (int) event.getY();

		// During a drag the area stays MOVE, so releasing over a button snaps the wheel instead of
		// tapping it.
		if (action != MotionEvent.ACTION_MOVE && !allowMoveWheel)
			clickedArea = getClickedButtonByArea(event);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (clickedArea == Area.MOVE) {
				allowMoveWheel = true;
				if (isTouchInValidArea(event))
					fromDegrees = calculateDegrees(newY, newX);
			} else {
				allowMoveWheel = false;
				areaOnDown = clickedArea;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (allowMoveWheel) {
				toDegrees = calculateDegrees(newY, newX);
				// updateWheelParams copies toDegrees into fromDegrees, so each move applies only
				// the change since the last one.
				rotateWheel(toDegrees - fromDegrees, false);
			}
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_UP:
			allowMoveWheel = false;
			switch (clickedArea) {
			case TOP:
				// Buttons fire only when the press and the release land in the same area.
				if (areaOnDown == clickedArea)
					wheelActionListener.launchFeature(iconCounter);
				break;
			case BOTTOM:
				if (areaOnDown == clickedArea) {
					themeCounter = ++themeCounter % 4;
					setImageResource(AppConfig.WHEEL_THEMES[themeCounter][iconCounter]);
					wheelActionListener.onThemeChanged(themeCounter);			
				}
				break;
			case LEFT:
				if (areaOnDown == clickedArea) switchToSegment(1);
				break;
			case RIGHT:
				if (areaOnDown == clickedArea) switchToSegment(- 1);
				break;
			case MOVE:
				int nearest = getNearestSegmentDegrees(currentImageDegrees);
				// Above 324 the nearest border is 0. Aiming at 360 keeps the snap short and
				// forward, so 350 turns +10 instead of -350.
				toDegrees = currentImageDegrees > 324 ? 360 : nearest;
				fromDegrees = currentImageDegrees % 360;
				rotateWheel(toDegrees - fromDegrees, true);
				return super.onTouchEvent(event);
			default:
				return super.onTouchEvent(event);
			}
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	/** 
	 * Rotates the wheel by the given value.
	 * @param offset The offset to rotate the wheel in degrees.
	 * @param shouldSnap TRUE if the whellRotation should snap to a segment value
	 * 
	 */
	public void rotateWheel(int offset, boolean shouldSnap) {
		// Captured first because updateWheelParams rewrites currentImageDegrees and the top
		// segment.
		int oldImageDegrees = currentImageDegrees;
		updateWheelParams(offset);

		Animation currentAnimation = this.getAnimation();
		if (currentAnimation != null && !currentAnimation.hasEnded())
			this.clearAnimation();

		// Rotate animation
		RotateAnimation anim = new RotateAnimation(oldImageDegrees - mCurrentSegment * 72, oldImageDegrees + offset
				- mCurrentSegment * 72, centerX, centerY);
		anim.setInterpolator(new LinearInterpolator());

		this.setDrawingCacheEnabled(true);
		anim.setFillAfter(true);

		if (shouldSnap) {
			anim.setDuration(290);
		}

		this.startAnimation(anim);
		notifyListener(oldImageDegrees, offset, shouldSnap);
	}

	public void setTheme(int theme) {
		themeCounter = theme;
		setImageResource(AppConfig.WHEEL_THEMES[theme][iconCounter]);
	}
	
	/** 
	 * Switches the wheel by 1 segment.
	 * @param direction A positive int for rotating left or a negative int for rotating right
	 */
	public void switchToSegment (int direction) {
		rotateWheel(direction * 72, true);
	}
	
	private enum Area {
		LEFT, RIGHT, TOP, BOTTOM, MOVE
	}
	
	/** Adjusts the given degree value to make it always positive. 
	 * 	@param degrees Can contain any values
	 *  @return        Always a positive degree value between 0 and 359 
	 */
	private int adjustDegrees(int degrees) {
		// Only one wrap is applied. Inputs from -360 upward map to 0..359, while -400 would stay
		// -40.
		if (degrees >= 360) {
			degrees %= 360;
		}
		if (degrees < 0) {
			degrees += 360;
		}
		return degrees;
	}
	
	/** 
	 * Calculates the degree value to the given position. 
	 * @param yPos      Y position of touch event
	 * @param xPos      X position of touch event
	 * @return			Degrees of the touched positions point
	 */
	private int calculateDegrees(int yPos, int xPos) {
		// Arguments are centre minus touch, so 0 degrees is a touch left of the centre and 90 is a
		// touch above it.
		return adjustDegrees((int) Math.toDegrees(Math.atan2(yPos, xPos)));
	}

	/** 
	 * Detects in which area the wheel is touched. e.g. left, right, top, bottom.
	 * @param event The touch event.
	 * @return AREA The area to the touched location.
	 */
	private Area getClickedButtonByArea(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		x -= centerX;

		// These are fractions of half the width. For example, a width of 400 gives 70 and 132
		// pixels.
		int innerClickableAreaBorder = (int) (this.getWidth() / 2 * 0.35);
		int outerClickableAreaBorder = (int) (this.getWidth() / 2 * 0.66);

		Area area = Area.MOVE;
		// button clicked: TOP, BOTTOM, LEFT, RIGHT
		if (x > -innerClickableAreaBorder && x < innerClickableAreaBorder && centerY - y > 0) {
			area = Area.TOP;
		} 
		else if (x > -innerClickableAreaBorder && x < innerClickableAreaBorder && centerY - y < 0) {
			area = Area.BOTTOM;
		} 
		else if (x > innerClickableAreaBorder && x < outerClickableAreaBorder) {
			area = Area.RIGHT;
		} 
		else if (x < -innerClickableAreaBorder && x > -outerClickableAreaBorder) {
			area = Area.LEFT;
		}
    
		if (x < 0) { 
			x = -x; 
		}
		// y < yo holds exactly when x² + (y - centerY)² < maxRadius², which means inside the outer
		// circle. yi < y means outside the inner circle. A negative root argument yields NaN,
		// which casts to 0.
		int yo = (int) Math.sqrt(Math.pow(maxRadius, 2) - Math.pow(x, 2) - Math.pow(centerY, 2) + 2 * y * centerY);
		int yi = (int) Math.sqrt(Math.pow(minRadius, 2) - Math.pow(x, 2) - Math.pow(centerY, 2) + 2 * y * centerY);

		// LEFT and RIGHT are accepted from 2% of half the height below the centre to 28% above it.
		int outerAreaMinHeight = (int) (getHeight() / 2 * 0.02);
		int outerAreaMaxHeight = (int) (getHeight() / 2 * 0.28);

		// TOP spans 35 to 66% of half the height above the centre, and BOTTOM spans 46 to 84%
		// below it.
		int innerUpperAreaMinHeight = (int) (getHeight() / 2 * 0.35);
		int innerUpperAreaMaxHeight = (int) (getHeight() / 2 * 0.66);
		int innerLowerAreaMinHeight = (int) (getHeight() / 2 * 0.46);
		int innerLowerAreaMaxHeight = (int) (getHeight() / 2 * 0.84);

		// RIGHT AND LEFT are only valid inside outer and outside inner area
		if (area == Area.RIGHT || area == Area.LEFT) {
			if(yi < y && y < yo && centerY - y > -outerAreaMinHeight && centerY - y < outerAreaMaxHeight) {
				// allowed
			} 
			else {
			      area = Area.MOVE;
			}
		} else {
		    if (area == Area.TOP) {
		        if (!(centerY - y > innerUpperAreaMinHeight && 
		        		  centerY - y < innerUpperAreaMaxHeight)) {
		            area = Area.MOVE;
		        }
		    } else if (area == Area.BOTTOM) {
		        if (!(centerY - y < -innerLowerAreaMinHeight && 
		        		  centerY - y > -innerLowerAreaMaxHeight)) {
		            area = Area.MOVE;
		        }
		    }
		}
		return area;
	}

	/**
	* Checks whether this touchEvent happened between the outer radius and the inner radius
	* 
	* @param event
	* @return TRUE if valid area
	*/
	private boolean isTouchInValidArea(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		if (x < centerX) {
			x = centerX - x + centerX;
		}

		int yo = (int) Math.sqrt(Math.pow(maxRadius, 2) - Math.pow(x - centerX, 2) - Math.pow(centerY, 2) + 2 * y
				* centerY);
		int yi = (int) Math.sqrt(Math.pow(minRadius, 2) - Math.pow(x - centerX, 2) - Math.pow(centerY, 2) + 2 * y
				* centerY);

		// Uses the same radius test as above. It also rejects the 90-degree wedge straight below
		// the centre, where y - centerY is at least the horizontal distance.
		return y - centerY >= x - centerX || yi >= y || y >= yo ? false : true;
	}

	private void notifyListener(final int oldImageDegrees, final int offset, final boolean shouldSnap) {
		// Requires an Activity context. The segment change is posted before the rotation change.
		if (topSegmentChanged) {
			topSegmentChanged = false;
			((Activity) getContext()).runOnUiThread(new SegmentChangedNotifier());
		}
		((Activity) getContext()).runOnUiThread(new RotationChangedNotifier(oldImageDegrees, offset, shouldSnap));
	}

	/** Set the segment which is currently on top. Also calculates the rotate direction and the icons needed.
	 * 
	 * @param imageDegrees    The current rotation of the wheel in degrees
	 * @param offset          The rotation offset in degrees
	 */
	private void setTopSegment(int imageDegrees, int offset) {
		// The nearest borders 0, 72, ..., 288 divide exactly, giving segments 0 to 4. For example,
		// 100 degrees is segment 1.
		int newSegment = Math.round(getNearestSegmentDegrees(imageDegrees) / 72);
		int numberOfIcons = 8; 

		if (newSegment != mCurrentSegment) {
			topSegmentChanged = true;
			mPreviousSegment = mCurrentSegment;
			mCurrentSegment = newSegment;

			// Moving between 4 and 0 counts as one step across the wrap. Any segment change moves
			// the icon by exactly one.
			if (mCurrentSegment == 0 && mPreviousSegment == 4) {
				rotateDirection = +1;
			} else if (mCurrentSegment == 4 && mPreviousSegment == 0) {
				rotateDirection = -1;
			} else if (mCurrentSegment > mPreviousSegment) {
				rotateDirection = +1;
			} else if (mCurrentSegment < mPreviousSegment) {
				rotateDirection = -1;
			}

			// Eight icons cycle through five segments. Java's remainder keeps the sign, so -1
			// stays -1 and is lifted to 7.
			iconCounter += rotateDirection;
			iconCounter %= numberOfIcons;
			if (iconCounter < 0) {
				iconCounter += numberOfIcons;
			}
			setImageResource(AppConfig.WHEEL_THEMES[themeCounter][iconCounter]);
		}
	}

	/**
	 * Set all necessary parameters of the wheel.
	 */
	private void setWheelParams() {
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		maxRadius = getMeasuredHeight() / 2;
		// maxRadius comes from the height. For example, a height of 400 gives 200 and an inner
		// radius of 30.
		minRadius = (int) (maxRadius * 0.15);
	}

	/**
	 * Update the wheel value with the given offset
	 * @param offset The offset in degrees.
	 */
	private void updateWheelParams(int offset) {
		fromDegrees = toDegrees;
		currentImageDegrees += offset;
		currentImageDegrees = adjustDegrees(currentImageDegrees);
		setTopSegment(currentImageDegrees, offset);
	}
	
	
	public class RotationChangedNotifier implements Runnable {
		int oldImageDegrees;
		int offset; 
		boolean shouldSnap;

		public RotationChangedNotifier(int imageDegrees, int off, boolean snap) {
			oldImageDegrees = imageDegrees;
			offset = off;
			shouldSnap = snap;
		}

		@Override
		public void run() {
			// mCurrentSegment is read when the runnable runs, not when it was posted.
			wheelActionListener.onRotationChange(oldImageDegrees, offset, mCurrentSegment, shouldSnap);
		}

	}

	public class SegmentChangedNotifier implements Runnable {
		@Override
		public void run() {
			wheelActionListener.onTopSegmentChanged(rotateDirection);
		}
	}
}
