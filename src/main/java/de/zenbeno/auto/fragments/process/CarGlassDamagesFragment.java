/*
 * Displays the car glass damage process layout and, once its view exists, reports a screen view to
 * the app's analytics tracker. The created view is kept in layout.
 */
package de.zenbeno.auto.fragments.process;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;

/**
 * Fragment to show detailed information about the process of car glass damages.
 */
public class CarGlassDamagesFragment extends Fragment
{
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_car_glass_damages, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// This runs in onViewCreated, where the fragment is attached to its activity. The cast
		// requires the application to be a BaseApplication.
		Tracker t = ((BaseApplication) getActivity().getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("schadenservice360° -> Abwicklung -> Autoglassch°den");
		t.send(new HitBuilders.AppViewBuilder().build());

		layout = view;
	}
}
