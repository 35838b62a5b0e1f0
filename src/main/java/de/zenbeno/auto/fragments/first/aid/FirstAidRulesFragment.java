/*
 * Shows a static first-aid rules layout with no interaction. It reports the screen to analytics
 * while creating its view. The hosting activity, captured in onAttach, is asked to show the rules
 * title.
 */
package de.zenbeno.auto.fragments.first.aid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

public class FirstAidRulesFragment extends Fragment {

    private OnOptionSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_first_aid_rules, null);

        // getActivity() is usable here because onAttach precedes onCreateView. The hit is sent
        // again each time the view is created.
        Tracker t = ((BaseApplication)getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Erste Hilfe Tipps -> Tipps zur Ersten Hilfe am Unfallort -> Erste Hilfe...");
        t.send(new HitBuilders.AppViewBuilder().build());

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener.setFragmentTitle(getString(R.string.first_aid_accident_rules_title));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the only check that the host implements the callbacks; a failure is
            // rethrown with the activity's name in the message.
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }
}
