/*
 * Lists three first-aid topics for an accident scene and opens the matching detail fragment
 * through the hosting activity. onAttach binds the activity as OnOptionSelectedListener.
 * onActivityCreated then logs an analytics screen view, sets the activity title and fills the
 * list. Each click builds a new fragment for the tapped position and hands it to the listener,
 * which decides how to show it.
 */
package de.zenbeno.auto.fragments.first.aid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

public class FirstAidAccidentFragment extends ListFragment {

	/**
	 * Bound in onAttach, which runs before onActivityCreated, so setFragmentTitle there can use
	 * it.
	 */
	OnOptionSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	return inflater.inflate(R.layout.fragment_first_aid_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
        // Tracking
        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Erste Hilfe Tipps -> Tipps zur Ersten Hilfe am Unfallort");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        // The title is pushed to the activity on every onActivityCreated, including after
        // recreation.
        listener.setFragmentTitle(getString(R.string.first_aid_accident_title));
        
     	// The order here must match the switch in onListItemClick: option1 maps to rules, option2
     	// to how-to, option3 to recovery position.
     	String[] options = {getString(R.string.first_aid_accident_option1), getString(R.string.first_aid_accident_option2), getString(R.string.first_aid_accident_option3)};
    	
     	setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_first_aid, R.id.option, options));
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	
		Fragment fragment = null;
		
		// Only positions 0 to 2 exist in the list. Any other value would leave fragment null and
		// pass null to the listener.
		switch (position) {
    	case 0:
    		fragment = new FirstAidRulesFragment();
    		break;
    	case 1:
    		fragment = new FirstAidHowToFragment();
    		break;
    	case 2:
    		fragment = new FirstAidRecoveryPositionFragment();
    		break;
    	}
		
    	// A fresh fragment is built on each click, so no state carries over between visits.
    	listener.onOptionSelected(fragment);
    }
	
}
