/*
 * Lists emergency services from an SOSNumbers parcelable passed in the fragment arguments. Tapping
 * a row opens a confirmation dialog built from that item's display text, number and info.
 * Confirming logs an analytics event and starts a phone call. The list rows and the click
 * positions share the order of getItemList(), so position n in the list is getItem(n).
 */
package de.zenbeno.auto.fragments.emergency;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.SOSNumberItem;
import de.zenbeno.auto.beans.SOSNumbers;

import java.util.ArrayList;

public class EmergencyCallFragment extends ListFragment {

	/**
	 * Filled from the arguments in onCreateView and read again by position in onListItemClick.
	 */
	private SOSNumbers sosNumbers;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View layout = inflater.inflate(R.layout.fragment_emergency_call_list, null);
    	
        Bundle args = getArguments();
        
        if (args != null) {
        	// With no arguments this stays null, and onActivityCreated then fails when it iterates
        	// the list.
        	sosNumbers = args.getParcelable("sosnumbers");
        }
        
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		ArrayList<String> values = new ArrayList<String>();
		
		// Row n shows the name of item n, so click positions map straight back through
		// getItem(position).
		for (SOSNumberItem i : sosNumbers.getItemList()) {
           values.add(i.getName());
		}
		
    	setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_emergency_call, R.id.service, values));
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	
		final SOSNumberItem item = sosNumbers.getItem(position);
		// The title drops the first four characters of the display text; for "ABCDxyz" it is
		// "xyz". Display text shorter than four characters makes substring throw.
		final String title = item.getDisplay().substring(4, item.getDisplay().length());
		
		String message = getString(R.string.emergency_call_dlg_msg_part1);
		message += item.getDisplay();
		
		message += getString(R.string.emergency_call_dlg_msg_part2);
		message += item.getNumber();
		
		message += getString(R.string.emergency_call_dlg_msg_part3);
		message += item.getInfo();
		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		// This button only dismisses the dialog; no call or tracking happens.
		dialog.setButton(getString(R.string.emergency_call_dlg_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		
		// Only this button tracks and dials. title and item are final so this anonymous listener
		// can capture them.
		dialog.setButton2(getString(R.string.emergency_call_dlg_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The event label joins a fixed prefix with the shortened title.
				String label = "Notruf -> " + title;
				
				// Tracking
				Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
					    .setCategory(getString(R.string.event_cat_damage_report))
					    .setAction(getString(R.string.event_action_button))
					    .setLabel(label)
					    .build());
				
				call(item.getNumber());
			}
		});
		// The message TextView can be looked up only after show() has built the dialog's views.
		dialog.show();
		// allows for middle gravity of the text of an AlertDialog
		TextView t = ((TextView) dialog.findViewById(android.R.id.message));
		t.setGravity(Gravity.CENTER);
    }
    
    private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL dials right away through a tel: URI, without going through the dialer
			// screen first.
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		}
		catch (ActivityNotFoundException ex) {
			// If no activity handles the call intent, the number is shown in a plain OK dialog
			// instead.
			new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.emergency_call_failed, number))
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
	
}
