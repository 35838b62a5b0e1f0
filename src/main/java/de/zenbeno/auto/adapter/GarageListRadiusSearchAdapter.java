/*
 * Shows garages found by a radius search, each row with the firm name and a distance line. Only
 * the first row also shows a headline built from the specialization and the radius. Rows are
 * recycled through a holder kept in the tag, as in the name search list.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Garage;

import java.util.ArrayList;

public class GarageListRadiusSearchAdapter extends ArrayAdapter<Garage>
{

	private final Context	context;
	private final String	specialization;
	/**
	 * Passed as an int argument after the specialization when the headline is formatted.
	 */
	private final int		radius;

	public GarageListRadiusSearchAdapter(Context context, ArrayList<Garage> garages, String specialization, int radius)
	{
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default text view.
		super(context, 0, garages);
		this.context = context;
		this.specialization = specialization;
		this.radius = radius;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row;
		ViewHolder holder;

		if(convertView == null)
		{
			row = LayoutInflater.from(getContext()).inflate(R.layout.listitem_garage, null);
			holder = new ViewHolder((TextView) row.findViewById(R.id.headline), (TextView) row.findViewById(R.id.title), (TextView) row.findViewById(R.id.description), row.findViewById(R.id.content_layout));
			row.setTag(holder);
		}
		else
		{
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		Garage currGarage = getItem(position);

		// handling headline
		String headline = String.format(context.getString(R.string.garage_search_list_item_headline), specialization, radius);

		// The headline is formatted for every row but shown only at position 0. Every other
		// position hides it, so a recycled view that held row 0 loses it.
		if(position == 0)
		{
			holder.headline.setText(headline);
			holder.headline.setVisibility(View.VISIBLE);
		}

		if(position != 0)
		{
			holder.headline.setVisibility(View.GONE);
		}

		holder.title.setText(currGarage.getFirm());
		// The distance is turned into text with String.valueOf before formatting, so a distance of
		// 2.5 reaches the format string as "2.5".
		holder.description.setText(String.format(context.getString(R.string.garage_search_list_item_description), String.valueOf(currGarage.getDistance())));

		return row;
	}

	static class ViewHolder
	{

		TextView	headline;
		TextView	title;
		TextView	description;
		View		content;

		public ViewHolder(TextView headline, TextView title, TextView description, View content)
		{
			this.headline = headline;
			this.title = title;
			this.description = description;
			this.content = content;
		}

	}

}
