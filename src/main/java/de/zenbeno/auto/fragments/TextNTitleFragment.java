package de.zenbeno.auto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.auto.R;

/**
 * Extension of the TextOnlyFragment with a title above the text.
 */
public class TextNTitleFragment extends TextOnlyFragment {

	public static final String TITLE_EXTRA = "title_extra";
	protected TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sets tv, the text field of TextOnlyFragment, from this layout.
		View v = inflater.inflate(R.layout.fragment_header_title_and_text, null);
		tv = (TextView) v.findViewById(R.id.text);
		title = (TextView) v.findViewById(R.id.title);
		// the shared layout has a header image, which is not used here
		v.findViewById(R.id.header).setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs a TITLE_EXTRA argument; with no arguments getArguments() returns null and this
		// throws.
		title.setText(getArguments().getString(TITLE_EXTRA));
	}
}
