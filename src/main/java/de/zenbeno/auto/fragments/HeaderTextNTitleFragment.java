/*
 * Inflates a layout with a header image, title and text, binds the inherited tv and title fields
 * so inherited code can fill them, and sets the header drawable from the arguments.
 */
package de.zenbeno.auto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.auto.R;

/**
 * Extension of the TextNTitleFragment with an image and a header.
 */
public class HeaderTextNTitleFragment extends TextNTitleFragment {

	public static final String HEADER_EXTRA = "string_header_extra";
	protected ImageView header;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_header_title_and_text, null);
		tv = (TextView) v.findViewById(R.id.text);
		title = (TextView) v.findViewById(R.id.title);
		header = (ImageView) v.findViewById(R.id.header);
		// HEADER_EXTRA falls back to the damage-service header; getArguments must not be null
		// here.
		header.setImageResource(getArguments().getInt(HEADER_EXTRA, R.drawable.header_damage_service));
		return v;
	}
}
