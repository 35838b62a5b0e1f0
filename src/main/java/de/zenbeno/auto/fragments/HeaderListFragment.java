/*
 * Shows a header image above a list of strings, both read from the fragment arguments, and hands
 * item clicks to the host activity. onAttach stores the activity as the click listener,
 * onCreateView sets the header, and onActivityCreated builds the adapter and attaches that
 * listener. The arguments bundle must therefore be set before the fragment is shown.
 */
package de.zenbeno.auto.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import de.zenbeno.auto.R;

/**
 * Container of a header image and a list of strings. The logic for the listitem-click has to be delegated to the caller
 * of this class.
 */
public class HeaderListFragment extends ListFragment {

	public static final String STRING_ARRAY_EXTRA = "string_array_extra";
	public static final String HEADER_EXTRA = "string_header_extra";

	private AdapterView.OnItemClickListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ags_list, null);
		ImageView header = (ImageView) v.findViewById(R.id.header);
		// Falls back to the damage-service header when HEADER_EXTRA is absent.
		header.setImageResource(getArguments().getInt(HEADER_EXTRA, R.drawable.header_damage_service));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] items = getArguments().getStringArray(STRING_ARRAY_EXTRA);

		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_default, R.id.option, items));

		getListView().setOnItemClickListener(listener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows with a message naming the required interface, so a host that lacks it fails
			// at attach time.
			listener = (AdapterView.OnItemClickListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException("This class has to be called from an activity implementing "
					+ AdapterView.OnItemClickListener.class);
		}
	}
}
