/*
 * Shows the recovery position as four illustrated steps on two pages, two picture-and-text items
 * per page. next() moves both items to steps three and four, and previous() moves them back to
 * steps one and two. Each call also updates the button visibility and each item's tag, so the
 * fragment is never replaced while paging. The hosting activity, captured in onAttach, gets the
 * title in onActivityCreated, where the screen is also reported to analytics.
 */
package de.zenbeno.auto.fragments.first.aid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

public class FirstAidRecoveryPositionFragment extends Fragment {

    private OnOptionSelectedListener listener;
    /**
     * Root from onViewCreated; next() and previous() dereference it, so they must not run before
     * the view exists.
     */
    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_aid_recovery_position, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout = view;
    }

    /**
     * Each item is updated as a triple of picture, text and tag. Changing only one of them would
     * leave the tag pointing at a different step than the one shown.
     */
    public void next() {
        View sender;
        sender = layout.findViewById(R.id.btn_next);
        sender.setVisibility(View.GONE);

        sender = layout.findViewById(R.id.btn_previous);
        sender.setVisibility(View.VISIBLE);

        ImageView image1 = (ImageView) layout.findViewById(R.id.image1);
        image1.setImageResource(R.drawable.body_position_3_small_2x);

        TextView text1 = (TextView) layout.findViewById(R.id.text1);
        text1.setText(getString(R.string.first_aid_accident_recovery_position_item3));

        // The tag holds the name of the large drawable for the step now in item1, here step 3.
        layout.findViewById(R.id.item1).setTag("body_position_3_big_2x");

        ImageView image2 = (ImageView) layout.findViewById(R.id.image2);
        image2.setImageResource(R.drawable.body_position_4_small_2x);
        TextView text2 = (TextView) layout.findViewById(R.id.text2);
        text2.setText(getString(R.string.first_aid_accident_recovery_position_item4));
        layout.findViewById(R.id.item2).setTag("body_position_4_big_2x");
    }

    /**
     * Restores page one. It mirrors next() view for view, so the two methods must be edited
     * together.
     */
    public void previous() {
        View sender;
        sender = layout.findViewById(R.id.btn_next);
        sender.setVisibility(View.VISIBLE);

        sender = layout.findViewById(R.id.btn_previous);
        sender.setVisibility(View.GONE);

        ImageView image1 = (ImageView) layout.findViewById(R.id.image1);
        image1.setImageResource(R.drawable.body_position_1_small_2x);

        TextView text1 = (TextView) layout.findViewById(R.id.text1);
        text1.setText(getString(R.string.first_aid_accident_recovery_position_item1));

        layout.findViewById(R.id.item1).setTag("body_position_1_big_2x");

        ImageView image2 = (ImageView) layout.findViewById(R.id.image2);
        image2.setImageResource(R.drawable.body_position_2_small_2x);

        TextView text2 = (TextView) layout.findViewById(R.id.text2);
        text2.setText(getString(R.string.first_aid_accident_recovery_position_item2));

        layout.findViewById(R.id.item2).setTag("body_position_2_big_2x");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Tracker t = ((BaseApplication)getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Erste Hilfe Tipps -> Tipps zur Ersten Hilfe am Unfallort -> Die Stabile Seitenlage");
        t.send(new HitBuilders.AppViewBuilder().build());

        // The listener is already set here, because onAttach runs before onActivityCreated.
        listener.setFragmentTitle(getString(R.string.first_aid_accident_option3));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }
}
