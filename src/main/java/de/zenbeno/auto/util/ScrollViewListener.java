/*
 * Callback contract for observers of a horizontal scroll view's position changes.
 */
package de.zenbeno.auto.util;

public interface ScrollViewListener {
    void onScrollChanged(ObservableHorizontalScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
