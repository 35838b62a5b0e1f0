/*
 * Shows a two-row list of damage-service options and reports the tapped row's index to the hosting
 * activity. onAttach binds the activity as the nested OnOptionSelectedListener before the list is
 * filled in onActivityCreated. Each click is then forwarded as a plain position, leaving the
 * choice of what to show to the activity.
 */
package de.zenbeno.auto.fragments.damage.service;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.zenbeno.auto.R;

public class DamageServiceIntroFragment extends ListFragment {

	/**
	 * Set in onAttach; onListItemClick relies on it being non-null.
	 */
	OnOptionSelectedListener listener;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	return inflater.inflate(R.layout.fragment_damage_service_intro, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
     	// Array order fixes the positions sent to the listener: option1 is 0, option2 is 1.
     	String[] options = {getString(R.string.damage_service_intro_option1), getString(R.string.damage_service_intro_option2)};
     	
     	// Each row inflates listitem_damage_service and writes its string into the view with id
     	// option.
     	setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_damage_service, R.id.option, options));
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast targets the nested interface below, not the shared listener type used by
            // the first-aid fragments.
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Only the row index is passed on, so the host must map 0 and 1 to the same order as the
    	// options array.
    	listener.onOptionSelected(position);
    }
    
	/**
	 * The hosting activity must implement this, or onAttach throws.
	 */
	public interface OnOptionSelectedListener {

		/**
 	    * Callback for when an item has been selected.
 	    * @param position 
 	    */
 	   public void onOptionSelected(int position);
	}
	
}
