/*
 * Highlights the active wheel segment as an image that can fade out, rotate about its own center
 * or change image by theme index. Rotation angles are made relative to the current segment by
 * subtracting 72 degrees per segment.
 */
package de.zenbeno.auto.ui.legacywheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import de.zenbeno.auto.AppConfig;

public class ActiveSegmentView extends ImageView {
	private int centerX, centerY;
	
	public ActiveSegmentView(Context context) {
		super(context);
	}
	
	public ActiveSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Pivot point used by changeRotation.
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
	}
	
	public void doFadeAnimation() {
		Animation currentAnimation = this.getAnimation();
		if (currentAnimation != null && !currentAnimation.hasEnded())
			this.clearAnimation();
		
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(290);
		this.startAnimation(anim);
	}
	
	public void changeRotation(int fromImageDegrees, int offset, int currentSegment, boolean snap) {
		Animation currentAnimation = this.getAnimation();
		// Stops an unfinished animation so the new rotation starts from its own start angle.
		if (currentAnimation != null && !currentAnimation.hasEnded())
			this.clearAnimation();
		
		// Rotate animation      
		int currentSegmentDegrees = currentSegment * 72;
		// For example, fromImageDegrees 100, offset 20 and segment 1 rotate from 28 to 48 degrees.
		RotateAnimation anim = new RotateAnimation(fromImageDegrees - currentSegmentDegrees, 
												   fromImageDegrees + offset - currentSegmentDegrees, 
		                                           centerX, centerY);
		// Keeps the end angle after the animation finishes.
		anim.setFillAfter(true);
		
		// Without snap the default duration applies, so a drag updates the angle at once.
		if (snap) {
			anim.setDuration(290);
		}
        this.startAnimation(anim);
	}
	
	public void setTheme(int themeCounter) {
		// themeCounter must be a valid index into ACTIVE_SEGMENT_THEMES.
		this.setImageResource(AppConfig.ACTIVE_SEGMENT_THEMES[themeCounter]);
	}
}
