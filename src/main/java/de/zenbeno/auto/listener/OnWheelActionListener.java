/*
 * Callback for a rotating wheel control: rotation progress with segment and snap state, feature
 * launch and theme change by index, and top segment changes by direction.
 */
package de.zenbeno.auto.listener;

public interface OnWheelActionListener {
	
	public void onRotationChange(int fromImageDegrees, int offset, int currentSegment, boolean snap);
	
	public void launchFeature(int featureIndex);
	
	public void onThemeChanged(int themeIndex);
	
	public void onTopSegmentChanged(int rotateDirection);

}
