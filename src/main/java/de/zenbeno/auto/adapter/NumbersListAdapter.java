/*
 * Shows important phone numbers as rows with a title, a button carrying the number text and an
 * optional extra line. Items are cast to ImportantNumbers. Each row's item is set as the button's
 * tag, so whatever reads that tag gets the item currently bound to that row. Rows are recycled
 * through a holder kept in the row tag.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Content;
import de.zenbeno.auto.beans.ImportantNumbers;

import java.util.List;

public class NumbersListAdapter extends ArrayAdapter<Content>
{

	public NumbersListAdapter(Context context, int textViewResourceId, List<Content> objects)
	{
		super(context, textViewResourceId, objects);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row;
		ViewHolder holder;

		if(convertView == null)
		{
			row = LayoutInflater.from(getContext()).inflate(R.layout.listitem_first_aid_numbers, null);
			holder = new ViewHolder((TextView) row.findViewById(R.id.title), (Button) row.findViewById(R.id.content), (TextView) row.findViewById(R.id.additional));
			row.setTag(holder);
		}
		else
		{
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		// The cast requires every Content in the list to be an ImportantNumbers; any other subtype
		// throws ClassCastException.
		ImportantNumbers currContent = (ImportantNumbers) getItem(position);
		holder.title.setText(currContent.getTitle());
		holder.content.setText(currContent.getContent());
		// Only a null extra text hides the line. Visibility is set in both branches because
		// recycled rows keep the state of their previous item.
		if(currContent.getAdditional() != null)
		{
			holder.additional.setText(currContent.getAdditional());
			holder.additional.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.additional.setVisibility(View.GONE);
		}

		// The tag is replaced on every bind, so a recycled button always points to its current
		// item and not to the one it showed before.
		holder.content.setTag(currContent);

		return row;
	}

	static class ViewHolder
	{

		TextView	title;
		Button	content;
		TextView	additional;

		public ViewHolder(TextView title, Button content, TextView additional)
		{
			this.title = title;
			this.content = content;
			this.additional = additional;
		}

	}

}
