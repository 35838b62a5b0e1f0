/*
 * Shows a title, an optional headline and up to five bulleted text rows, all read from the
 * fragment's arguments under the *_EXTRA keys. Row 1 and its dot are always shown. Rows 2–5 and
 * their dots are hidden when their key is absent. The headline is hidden when missing or empty,
 * and the title is filled in onActivityCreated from the view stored in onCreateView. Arguments
 * must be set before the fragment is shown, since getArguments() is used without a null check.
 */
package de.zenbeno.auto.fragments.prevention;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.auto.R;

public class CarTheftBulletsFragment extends Fragment {
	// Argument keys
	public static final String TITLE_EXTRA = "title_extra";
	public static final String HEADLINE_EXTRA = "headline_extra";
	/**
	 * Only the text for row 1 is expected in every case; rows 2–5 may be left out.
	 */
	public static final String TEXT1_EXTRA = "text1_extra";
	public static final String TEXT2_EXTRA = "text2_extra";
	public static final String TEXT3_EXTRA = "text3_extra";
	public static final String TEXT4_EXTRA = "text4_extra";
	public static final String TEXT5_EXTRA = "text5_extra";

	protected TextView title;
	protected TextView headline;
	protected TextView tv1;
	protected TextView tv2;
	protected TextView tv3;
	protected TextView tv4;
	protected TextView tv5;
	/**
	 * Each dot is paired by index with the text row of the same number; dot1 is never hidden.
	 */
	protected TextView dot1;
	protected TextView dot2;
	protected TextView dot3;
	protected TextView dot4;
	protected TextView dot5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_car_theft_bullets, null);

		tv1 = (TextView) v.findViewById(R.id.text1);

		title = (TextView) v.findViewById(R.id.title);
		headline = (TextView) v.findViewById(R.id.headline);

		dot1 = (TextView) v.findViewById(R.id.list_dot1);
		dot2 = (TextView) v.findViewById(R.id.list_dot2);
		dot3 = (TextView) v.findViewById(R.id.list_dot3);
		dot4 = (TextView) v.findViewById(R.id.list_dot4);
		dot5 = (TextView) v.findViewById(R.id.list_dot5);

		tv2 = (TextView) v.findViewById(R.id.text2);
		tv3 = (TextView) v.findViewById(R.id.text3);
		tv4 = (TextView) v.findViewById(R.id.text4);
		tv5 = (TextView) v.findViewById(R.id.text5);

		// get() returns null for an absent key. A present but empty string keeps the row and its
		// dot visible with no text, unlike the headline rule below.
		if (getArguments().get(TEXT2_EXTRA) == null) {
			tv2.setVisibility(View.GONE);
			dot2.setVisibility(View.GONE);
		}
		if (getArguments().get(TEXT3_EXTRA) == null) {
			tv3.setVisibility(View.GONE);
			dot3.setVisibility(View.GONE);
		}
		if (getArguments().get(TEXT4_EXTRA) == null) {
			tv4.setVisibility(View.GONE);
			dot4.setVisibility(View.GONE);
		}
		if (getArguments().get(TEXT5_EXTRA) == null) {
			tv5.setVisibility(View.GONE);
			dot5.setVisibility(View.GONE);
		}

		String headString = getArguments().getString(HEADLINE_EXTRA);
		// For example, "" hides the headline, while " " shows it, because its length is 1.
		if (headString != null && headString.length() > 0) {
			headline.setText(headString);
		} else {
			headline.setVisibility(View.GONE);
		}

		// Hidden rows receive null here, which TextView shows as empty text.
		tv1.setText(getArguments().getString(TEXT1_EXTRA));
		tv2.setText(getArguments().getString(TEXT2_EXTRA));
		tv3.setText(getArguments().getString(TEXT3_EXTRA));
		tv4.setText(getArguments().getString(TEXT4_EXTRA));
		tv5.setText(getArguments().getString(TEXT5_EXTRA));

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the title field is already assigned.
		title.setText(getArguments().getString(TITLE_EXTRA));
	}
}
