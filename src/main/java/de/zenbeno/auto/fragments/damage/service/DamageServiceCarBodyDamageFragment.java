/*
 * Shows three local HTML pages about car body damage in a WebView, one page at a time. next() and
 * previous() step a shared page index. The Next and Previous buttons are only exposed through
 * getters, so the host wires their clicks and reads getCounter() to know where it is.
 */
package de.zenbeno.auto.fragments.damage.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import de.zenbeno.auto.R;

public class DamageServiceCarBodyDamageFragment extends Fragment {

	private WebView wv;
	private Button next, previous;
	
	/**
	 * Page order is index order: counter 0 shows the first entry, 2 the last.
	 */
	public final String[] pages = { "file:///android_asset/car-body-page-1.html", "file:///android_asset/car-body-page-2.html", "file:///android_asset/car-body-page-3.html"};
	private int counter = 0;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	return inflater.inflate(R.layout.fragment_damage_service_carbody_damage, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	wv = (WebView) view.findViewById(R.id.webView);
    	// Resetting here makes a recreated view start again on the first page, matching the URL
    	// loaded just below.
    	counter = 0;
    	wv.loadUrl(pages[0]);
    	
    	next = (Button) view.findViewById(R.id.btn_next);
    	previous = (Button) view.findViewById(R.id.btn_previous);
    }
    
    public void previous () {
    	// The index is decremented before use, so counter must be at least 1 here.
    	wv.loadUrl(pages[--counter]);
    }
    
    public void next() {
    	// The index is incremented before use, so counter must be below 2 here; at 2 it would
    	// index past the three pages.
    	wv.loadUrl(pages[++counter]);
    }

    public int getCounter() {
    	return counter;
    }
    
	public Button getNext() {
		return next;
	}

	public Button getPrevious() {
		return previous;
	}
	
}
