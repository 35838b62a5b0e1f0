/*
 * Shows damage reports as rows with a title, a status label and a status icon. The list given to
 * the constructor is held as passed, and getCount and getView read it on every call. Rows are
 * recycled through a ViewHolder kept in the view tag. The numeric status string chooses between an
 * in-progress style and a finished style.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.DamageItem;

import java.util.List;

public class DamageListAdapter extends BaseAdapter
{

	/**
	 * Not copied, so changes made to this list by its owner show up on the next read.
	 */
	final List<DamageItem>	listData;
	private final LayoutInflater	layoutInflater;

	public DamageListAdapter(Context context, List<DamageItem> damageItems)
	{
		this.listData = damageItems;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public DamageItem getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.listitem_damage_report, null);
			holder = new ViewHolder();
			holder.statuslabelView = (TextView) convertView.findViewById(R.id.damage_progress_label);
			holder.titleView = (TextView) convertView.findViewById(R.id.damage_report_title);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.damage_report_status);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(listData.get(position).getTitle());
		// status 101 marks a finished report
		if(Integer.parseInt(listData.get(position).getStatus()) != 101)
		{
			// Any status other than 101 is shown as a percentage, so "45" becomes "45%" in the
			// dark colour. The status must be a numeric string, because the parseInt check above
			// throws NumberFormatException for null or non-numeric text while the list is laid
			// out.
			holder.statuslabelView.setTextColor(convertView.getResources().getColor(R.color.corp_dark));
			holder.statuslabelView.setText(listData.get(position).getStatus() + "%");
			holder.titleView.setTextColor(convertView.getResources().getColor(R.color.corp_dark));
			holder.titleView.setText(listData.get(position).getTitle());
		}
		else
		{
			// Finished reports show their date in place of a percentage, and both texts turn grey.
			// Colours are set in both branches because recycled rows keep the colours of their
			// previous item.
			holder.statuslabelView.setTextColor(convertView.getResources().getColor(R.color.bright_grey));
			holder.statuslabelView.setText(listData.get(position).getDate());
			holder.titleView.setTextColor(convertView.getResources().getColor(R.color.bright_grey));
			holder.titleView.setText(listData.get(position).getTitle());
		}
		// getStatusImage supplies a drawable resource id, set on every bind whatever the status.
		holder.statusImage.setImageResource(listData.get(position).getStatusImage());

		return convertView;
	}

	/**
	 * Filled field by field right after inflation and stored as the row tag.
	 */
	static class ViewHolder
	{

		TextView	statuslabelView;
		TextView	titleView;
		ImageView	statusImage;

	}

}
