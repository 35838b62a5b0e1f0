package de.zenbeno.auto.listener;

public interface OnWheelActionListener {
	
	public void onRotationChange(int previousZ, int newZ, int previousZMatrix, boolean firstRotation);
	
	public void launchFeature(int featureIndex);
	
	public void onThemeChanged(int themeIndex);
	
	public void onTopSegmentChanged(int topSegmentColor);

}
