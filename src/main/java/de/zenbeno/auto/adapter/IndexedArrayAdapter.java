/*
 * Renders a string array as numbered rows. The first text view shows "k. ", where k is the
 * position plus one plus countOffset. The second shows the matching styled Spanned when one is
 * usable and the plain string otherwise. The shorter constructor passes null for the spanned
 * texts.
 */
package de.zenbeno.auto.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.auto.R;

public class IndexedArrayAdapter extends ArrayAdapter<String>
{
	
	private final int		layoutResourceId;
	private final Context	context;
	private final String[]	data;
	/**
	 * Added to every row number, shifting where the numbering starts.
	 */
	private final int		countOffset;
	private final Spanned[]	spanneds;
	
	public IndexedArrayAdapter(Context context, int layoutResourceId, Spanned[] spanneds, String[] data, int countOffset)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.countOffset = countOffset;
		this.spanneds = spanneds;
	}
	
	public IndexedArrayAdapter(Context context, int layoutResourceId, String[] data, int countOffset)
	{
		this(context, layoutResourceId, null, data, countOffset);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The context is cast to Activity, so building this adapter with any other context throws
		// ClassCastException on the first row.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Inflating against the parent without attaching applies the parent's layout params; a new
		// row is built on every call and convertView is not used.
		View row = inflater.inflate(layoutResourceId, parent, false);
		
		RowHolder holder = new RowHolder();
		holder.id = (TextView) row.findViewById(R.id.text1);
		holder.text = (TextView) row.findViewById(R.id.text2);
		row.setTag(holder);
		
		// With countOffset 10, position 0 shows "11. ".
		holder.id.setText((position + 1 + countOffset) + ". ");
		// Spanned texts are used only when both arrays have equal length; otherwise every row
		// falls back to the plain strings.
		if(spanneds != null && spanneds.length == data.length)
			holder.text.setText(spanneds[position]);
		else
			holder.text.setText(data[position]);
		
		return row;
	}
	
	static class RowHolder
	{
		TextView	id;
		TextView	text;
	}
}
