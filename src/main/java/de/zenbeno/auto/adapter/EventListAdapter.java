/*
 * Lists calendar events as rows with a date, a coloured marker, a title and a time. Each event's
 * date is used as a millisecond timestamp and compared with the current time. Past events get a
 * grey marker; upcoming ones get green for appointments and orange otherwise. Date and time texts
 * come from two formatters shared by all instances. Rows are recycled through a holder kept in the
 * tag.
 */
package de.zenbeno.auto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventListAdapter extends ArrayAdapter<Event>
{

	/**
	 * Gives short weekday, day and short month with literal separators in the default locale, e.g.
	 * "Mon, 3. Mar.", which the row then uppercases.
	 */
	private static SimpleDateFormat dfDate	= new SimpleDateFormat("E', 'd'.' MMM'.'");
	/**
	 * 24-hour hours and minutes, e.g. "14:05".
	 */
	private static SimpleDateFormat dfTime	= new SimpleDateFormat("HH':'mm");

	public EventListAdapter(Context context, int textViewResourceId, ArrayList<Event> events)
	{
		super(context, textViewResourceId, events);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		View row;
		ViewHolder holder;

		if(convertView == null)
		{
			row = LayoutInflater.from(getContext()).inflate(R.layout.listitem_calendar_event, null);
			holder = new ViewHolder((TextView) row.findViewById(R.id.date), (ImageView) row.findViewById(R.id.type), (TextView) row.findViewById(R.id.title), (TextView) row.findViewById(R.id.time));
			row.setTag(holder);
		}
		else
		{
			row = convertView;
			holder = (ViewHolder) row.getTag();
		}

		Event currEvent = getItem(position);

		Date dEventDate = new Date(currEvent.getDate());

		// before is strict, so an event at exactly the current instant counts as upcoming.
		if(dEventDate.before(Calendar.getInstance().getTime()))
		{
			holder.type.setImageResource(R.drawable.marker_grau_2x);
			// The typeface is set on every bind so a recycled row never keeps the style of its
			// previous event.
			holder.title.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			holder.type.setImageResource(currEvent.isAppointment() ? R.drawable.marker_gruen_2x : R.drawable.marker_orange_2x);
			holder.title.setTypeface(null, Typeface.BOLD);
		}
		holder.date.setText(dfDate.format(currEvent.getDate()).toUpperCase());
		holder.title.setText(currEvent.getTitle());
		holder.time.setText(dfTime.format(currEvent.getDate()));

		return row;
	}

	static class ViewHolder
	{

		TextView	date;
		ImageView	type;
		TextView	title;
		TextView	time;

		public ViewHolder(TextView date, ImageView type, TextView title, TextView time)
		{
			this.date = date;
			this.type = type;
			this.title = title;
			this.time = time;
		}

	}

}
