/*
 * Shows a title, a body text and a list of rows. The rows come from a string array in the fragment
 * arguments and can be parsed as HTML first. The views are looked up in onCreateView, and the
 * adapter is built in onActivityCreated once the superclass has run. The IndexedArrayAdapter
 * receives the rows together with a row-count offset.
 */
package de.zenbeno.auto.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.adapter.IndexedArrayAdapter;

public class TextTitleNListFragment extends TextNTitleFragment {

	protected ListView list;
	private ArrayAdapter<String> listAdapter;

	public static final String STRING_ARRAY_EXTRA = "string_array_extra";
	public static final String ROW_COUNT_OFFSET = "row-count-offset";
	private int offset = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_title_text_and_list, null);

		tv = (TextView) v.findViewById(R.id.text);
		title = (TextView) v.findViewById(R.id.title);
		list = (ListView) v.findViewById(R.id.list);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must be set before the fragment is shown, because every read here goes
		// through getArguments() without a null check.
		String[] items = getArguments().getStringArray(STRING_ARRAY_EXTRA);
		// The current offset of 0 is passed as the default, so a missing ROW_COUNT_OFFSET leaves
		// the offset at 0.
		offset = getArguments().getInt(ROW_COUNT_OFFSET, offset);
		// When the HTML flag is set, each row is parsed with Html.fromHtml. The adapter then
		// receives both the styled rows and the raw strings, index for index.
		if (getArguments().getBoolean("is_html_extra", false)) {
			Spanned[] spanneds = new Spanned[items.length];
			for (int i = 0; i < items.length; i++) {
				spanneds[i] = Html.fromHtml(items[i]);
			}
			listAdapter = new IndexedArrayAdapter(getActivity(),
					R.layout.listitem_simple_2, spanneds, items, offset);
		} else {
			listAdapter = new IndexedArrayAdapter(getActivity(),
					R.layout.listitem_simple_2, items, offset);
		}
		list.setAdapter(listAdapter);
	}

}
