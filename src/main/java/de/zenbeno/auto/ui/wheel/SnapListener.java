package de.zenbeno.auto.ui.wheel;

/**
 * Listener for snapping certain elements.
 * 
 */
public interface SnapListener {

    /**
     * Rotation has just finished.
     *
     * @param currentIndex Selected index
     * @param fakeIndex Real selected index
     * @param totalCounter  Total features displayed counter
     * @param originalSize Atomic feature counter
     */
    void onSnap(int currentIndex, int fakeIndex, int totalCounter, int originalSize);

}
