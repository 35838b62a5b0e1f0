/* Stand-in for Google Maps API v1 (com.google.android.maps): no renderer; a MapView is a plain view that keeps its centre and overlays. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Sets the bounds so that the bottom centre of the drawable is its anchor. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = Math.max(0, d.getIntrinsicWidth());
		int h = Math.max(0, d.getIntrinsicHeight());
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	/**
	 * Calls no createItem, unlike Maps v1.
	 */
	protected final void populate() {
	}

	protected abstract Item createItem(int i);

	public abstract int size();
}
