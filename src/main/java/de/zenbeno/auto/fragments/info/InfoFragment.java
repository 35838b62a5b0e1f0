/*
 * Shows the info screen. Each time its view is created, it reports an app view named Info to the
 * analytics tracker held by the application. On each resume it sets the host activity's title to
 * the contact string.
 */
package de.zenbeno.auto.fragments.info;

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
 * Fragment with info options and to get in contact in
 * case of any problem.
 *
 */
public class InfoFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Send the screen event to Google Analytics
        Tracker mTracker = ((BaseApplication)getActivity().getApplication()).getTracker(
                BaseApplication.TrackerName.APP_TRACKER);
        // The screen name is set before send because the view hit is reported under the tracker's
        // current screen name.
        mTracker.setScreenName("Info");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        return inflater.inflate(R.layout.fragment_info, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            getActivity().setTitle(getString(R.string.contact_title));
    }
}
