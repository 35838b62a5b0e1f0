/*
 * Shows a first-aid how-to screen as two pages that share one layout. next() and previous() swap
 * the picture, the text of the third point and the button visibility in place, so the fragment is
 * never replaced. onAttach keeps the hosting activity as the listener. onViewCreated keeps the
 * inflated view and reports the screen to analytics. onActivityCreated sets the title through the
 * listener. next() and previous() read the kept view, so they may only be called after
 * onViewCreated.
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

public class FirstAidHowToFragment extends Fragment {

    /**
     * Hosting activity, set in onAttach; onActivityCreated uses it, and the fragment lifecycle
     * always runs onAttach first.
     */
    private OnOptionSelectedListener listener;
    /**
     * Root view kept from onViewCreated so next() and previous() can look up child views later; it
     * is null until then.
     */
    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_aid_howto, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout = view;
        Tracker t = ((BaseApplication)getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        // The tracker keeps this screen name, so the app-view hit built on the next line is
        // reported under it.
        t.setScreenName("Erste Hilfe Tipps -> Tipps zur Ersten Hilfe am Unfallort -> Was k°nnen Sie tun?");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Shows the second page. previous() sets the same views back, so any view changed here must
     * also be reset there.
     */
    public void next() {
        View sender;
        sender = layout.findViewById(R.id.btn_next);
        sender.setVisibility(View.GONE);

        sender = layout.findViewById(R.id.btn_previous);
        sender.setVisibility(View.VISIBLE);

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.artificial_breath_2_small_2x);

        TextView point3 = (TextView) layout.findViewById(R.id.point3);
        point3.setText(getString(R.string.first_aid_accident_howto_point4));

        // The tag names the large version of the picture now shown, so it has to change together
        // with the image resource above.
        layout.findViewById(R.id.content).setTag("artificial_breath_2_big_2x");
    }

    public void previous() {
        View sender;
        sender = layout.findViewById(R.id.btn_next);
        sender.setVisibility(View.VISIBLE);

        sender = layout.findViewById(R.id.btn_previous);
        sender.setVisibility(View.GONE);

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.artificial_breath_1_small_2x);

        TextView point3 = (TextView) layout.findViewById(R.id.point3);
        point3.setText(getString(R.string.first_aid_accident_howto_point3));

        layout.findViewById(R.id.content).setTag("artificial_breath_1_big_2x");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener.setFragmentTitle(getString(R.string.first_aid_accident_option2));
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
