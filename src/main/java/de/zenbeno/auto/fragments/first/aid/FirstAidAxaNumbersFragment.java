/*
 * Shows a fixed list of four insurer phone-number entries from string resources, with no header
 * and no row dividers. onAttach binds the activity as OnOptionSelectedListener. onActivityCreated
 * logs an analytics screen view, sets the activity title and builds the entries. There is no click
 * handling here; NumbersListAdapter renders each entry.
 */
package de.zenbeno.auto.fragments.first.aid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.adapter.NumbersListAdapter;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.ImportantNumbers;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

import java.util.ArrayList;

public class FirstAidAxaNumbersFragment extends ListFragment {

	OnOptionSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// The shared first-aid list layout is reused, so its header is hidden here rather than
    	// using a separate layout.
    	View layout = inflater.inflate(R.layout.fragment_first_aid_list, null);
    	
    	// hide header
    	layout.findViewById(R.id.header).setVisibility(View.GONE);
    	
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
        // Tracking
        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        // The screen name is a fixed literal and does not follow the localized title set below.
        t.setScreenName("Erste Hilfe Tipps -> Wichtige Rufnummern -> Wichtige AXA Rufnummern");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        // listener is non-null here because onAttach runs before onActivityCreated.
        listener.setFragmentTitle(getString(R.string.first_aid_important_numbers_axa));
        
        // getListView() needs the created view, so removing dividers has to happen here and not in
        // onAttach.
        getListView().setDivider(null);
        
    	// The list is typed as Content, so the adapter takes any Content entry; each
    	// ImportantNumbers here is built from three strings per entry (a, b, data).
    	ArrayList<Content> options = new ArrayList<Content>();
        options.add(new ImportantNumbers(getString(R.string.first_aid_important_numbers_axa1a), getString(R.string.first_aid_important_numbers_axa1b), getString(R.string.first_aid_important_numbers_axa1data)));
        options.add(new ImportantNumbers(getString(R.string.first_aid_important_numbers_axa2a), getString(R.string.first_aid_important_numbers_axa2b), getString(R.string.first_aid_important_numbers_axa2data)));
        options.add(new ImportantNumbers(getString(R.string.first_aid_important_numbers_axa3a), getString(R.string.first_aid_important_numbers_axa3b), getString(R.string.first_aid_important_numbers_axa3data)));
        options.add(new ImportantNumbers(getString(R.string.first_aid_important_numbers_axa4a), getString(R.string.first_aid_important_numbers_axa4b), getString(R.string.first_aid_important_numbers_axa4data)));
    	
    	// Display order follows the add order above: axa1 through axa4.
    	setListAdapter(new NumbersListAdapter(getActivity(), 0, options));
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Any activity hosting this fragment must implement the shared
            // OnOptionSelectedListener.
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
	
}
