/*
 * Renders each country as a row with a flag, the country name and a check marker. The marker is
 * shown only for the country whose short code equals the code given to the constructor. getView
 * reuses recycled rows through a ViewHolder kept in the row tag and casts each Content item to
 * CountryCode. It finds the flag drawable by name through getFlagId.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.CountryCode;

import java.util.List;

public class CountryListAdapter extends ArrayAdapter<Content>
{

	/**
	 * Compared with each item's short code using equals, so matching is case-sensitive, and a null
	 * value matches no row.
	 */
	private final String savedCountryCode;

	public CountryListAdapter(Context context, int textViewResourceId, List<Content> objects, String savedCountryCode)
	{
		super(context, textViewResourceId, objects);
		this.savedCountryCode = savedCountryCode;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row;
		ViewHolder holder;

		if(convertView == null)
		{
			row = LayoutInflater.from(getContext()).inflate(R.layout.listitem_emergency_call_country, null);
			holder = new ViewHolder((ImageView) row.findViewById(R.id.flag), (TextView) row.findViewById(R.id.name), (ImageView) row.findViewById(R.id.selected));
			row.setTag(holder);
		}
		else
		{
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		// The cast assumes every Content in the list is a CountryCode; any other subtype throws
		// ClassCastException here.
		CountryCode currCountryCode = (CountryCode) getItem(position);

		// Visibility is set in both branches because a recycled row may still show the marker from
		// the item it held before.
		if(currCountryCode.getCountryShort().equals(savedCountryCode))
		{
			holder.selected.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.selected.setVisibility(View.GONE);
		}
		holder.name.setText(currCountryCode.getCountryName());

		holder.flag.setImageResource(getFlagId(currCountryCode.getCountryShort()));

		return row;
	}

	private int getFlagId(String shortCountry)
	{
		StringBuilder drawableFlagNameBuilder = new StringBuilder();
		drawableFlagNameBuilder.append(shortCountry.toLowerCase());
		drawableFlagNameBuilder.append("_2x");

		// The lowercased short code plus "_2x" is looked up as a drawable name, so "DE" becomes
		// "de_2x"; getIdentifier returns 0 when no drawable has that name.
		return getContext().getResources().getIdentifier(drawableFlagNameBuilder.toString(), "drawable", getContext().getPackageName());
	}

	static class ViewHolder
	{

		ImageView	flag;
		TextView	name;
		ImageView	selected;

		public ViewHolder(ImageView flag, TextView name, ImageView selected)
		{
			this.flag = flag;
			this.name = name;
			this.selected = selected;
		}

	}

}
