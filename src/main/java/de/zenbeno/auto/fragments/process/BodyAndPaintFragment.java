/*
 * Pages through four title-and-text screens about body and paint damage, tracked in index from 0
 * to MAX. next and previous move index one step, clamp it to that range, refill the title and text
 * views through fillByIndex, and hide the button that would leave the range. Both need layout,
 * which onCreateView sets, so they only work once the view exists. Creating the view also reports
 * a screen view to the app's analytics tracker.
 */
package de.zenbeno.auto.fragments.process;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;

/**
 * Fragment to show detailed information about the process of body and paint damages.
 */
public class BodyAndPaintFragment extends Fragment
{
	private View layout;
	private int index = 0;
	/**
	 * Index of the last page; pages run from 0 to 3, so there are four.
	 */
	private final int MAX = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		layout = inflater.inflate(R.layout.fragment_body_and_paint, null);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The cast requires the application class to be a BaseApplication.
		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("schadenservice360° -> Abwicklung -> Karosserir und Lacksch°den");
		t.send(new HitBuilders.AppViewBuilder().build());

		layout = view;
	}

	public void next()
	{
		Button next = (Button) layout.findViewById(R.id.btn_next);
		Button prev = (Button) layout.findViewById(R.id.btn_previous);

		if (index < MAX)
		{
			next.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);

			// Example: from index 2 the increment gives 3, which equals MAX, so page 3 is shown
			// and the check below hides the next button.
			if (++index >= MAX)
			{
				index = MAX;
			}

			fillByIndex(index);
		}
		if (index >= MAX)
		{
			next.setVisibility(View.GONE);
		}
	}

	public void previous()
	{
		Button next = (Button) layout.findViewById(R.id.btn_next);
		Button prev = (Button) layout.findViewById(R.id.btn_previous);

		if (index > 0)
		{
			next.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);

			// Example: from index 1 the decrement gives 0, so page 0 is shown and the check below
			// hides the previous button.
			if (--index <= 0)
			{
				index = 0;
			}

			fillByIndex(index);
		}
		if (index <= 0)
		{
			prev.setVisibility(View.GONE);
		}
	}

	private void fillByIndex(int index)
	{
		TextView title = (TextView) layout.findViewById(R.id.title);
		TextView text = (TextView) layout.findViewById(R.id.text);

		// Indexes outside 0 to 3 fall through to default and leave both views unchanged.
		switch (index)
		{
			case 0:
				title.setText(R.string.ags_process_page11_title);
				text.setText(R.string.ags_process_page11_text);

				break;
			case 1:
				title.setText(R.string.ags_process_page12_title);
				text.setText(R.string.ags_process_page12_text);

				break;
			case 2:
				title.setText(R.string.ags_process_page13_title);
				text.setText(R.string.ags_process_page13_text);

				break;
			case 3:
				title.setText(R.string.ags_process_page14_title);
				text.setText(R.string.ags_process_page14_text);
				break;
			default:
				break;
		}
	}
}
