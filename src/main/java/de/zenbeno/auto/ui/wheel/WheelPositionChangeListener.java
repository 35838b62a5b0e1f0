package de.zenbeno.auto.ui.wheel;

/**
 * Classes are able to receive notification about wheel button position.
 * 
 * 
 */
public interface WheelPositionChangeListener {

	/**
	 * Notifies current wheel position.
	 * 
	 * @param position current wheel position
	 */
	public void onNewWheelPosition(int position);

}
