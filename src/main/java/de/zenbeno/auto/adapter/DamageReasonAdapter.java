/*
 * Presents a fixed array of damage reasons as a list in which positions 0, 4 and 7 are
 * non-clickable section titles and every other position is a selectable entry. getItemViewType
 * makes that choice per position. isEnabled uses it to disable titles, and getView inflates a
 * different layout for each kind.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.auto.R;

public class DamageReasonAdapter extends ArrayAdapter<String>
{

	/**
	 * Returned by getItemViewType and kept within 0 to getViewTypeCount() minus 1, as Android
	 * requires for view types.
	 */
	public static final int		DAMAGE_TITLE	= 1;
	public static final int		DAMAGE_ITEM	= 0;

	private final String[]		obj;
	private final LayoutInflater	inflater;

	public DamageReasonAdapter(Context context, int resource, int textViewResourceId, String[] objects)
	{
		super(context, resource, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.obj = objects;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getCount()
	{
		return obj.length;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Title rows are fixed indices, so the array must place its headings at 0, 4 and 7; index
		// 5, for example, always renders as a selectable item.
		return (position == 0 || position == 4 || position == 7 ? DAMAGE_TITLE : DAMAGE_ITEM);
	}

	@Override
	public String getItem(int position)
	{
		return obj[position];
	}

	@Override
	public boolean isEnabled(int position)
	{
		if(getItemViewType(position) != DAMAGE_ITEM)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false makes the list ask isEnabled for each position, which keeps the title
		// rows from being clicked.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is not reused; a fresh row is inflated on every call.
		View v = null;
		if(getItemViewType(position) == DAMAGE_TITLE)
		{
			v = inflater.inflate(R.layout.listitem_damage_report_reason_list_title, null);

			TextView tvTitle = (TextView) v.findViewById(R.id.damage_item_text);
			tvTitle.setText(getItem(position));
		}
		else if(getItemViewType(position) == DAMAGE_ITEM)
		{
			v = inflater.inflate(R.layout.listitem_dialog, null);

			TextView tvTitle = (TextView) v.findViewById(R.id.tx_list_item);
			tvTitle.setText(getItem(position));
		}
		return v;
	}

}
