/*
 * Map overlay backed by its own item list, drawing each item with one marker anchored at its
 * bottom center. addOverlay and clear call populate after every change so that the base class
 * rereads size and createItem.
 */
package de.zenbeno.auto.overlays;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();


	public MyItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}


	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}


	@Override
	protected OverlayItem createItem(int i) {
		// The base class calls this during populate with indexes from 0 to size()-1.
		return overlays.get(i);
	}


	@Override
	public int size() {
		return overlays.size();
	}


	public void clear() {
		overlays.clear();
		populate();
	}

}
