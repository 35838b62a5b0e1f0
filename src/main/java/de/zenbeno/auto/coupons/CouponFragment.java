/*
 * Builds a swipeable pager with one fully styled page per coupon loaded from the assets file,
 * opening at the index passed in the "position" argument. onAttach stores the host activity as the
 * pager's page-change listener before onCreateView runs. onCreateView keeps its inflater in a
 * field because setUpCoupon inflates each page with it. setUpCoupon copies a coupon's colors,
 * texts and images onto a page, hides views whose text is empty, and wires taps to open web links.
 * Analytics events are sent on each view creation and on each more-info tap.
 */
package de.zenbeno.auto.coupons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends Fragment {

    /**
     * Assigned in onCreateView before any page is built, because setUpCoupon relies on it.
     */
    private LayoutInflater inflater;
    /**
     * The host activity, assigned in onAttach and handed to the ViewPager.
     */
    private ViewPager.OnPageChangeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;

        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        // Records a swipe event each time the view is created.
        t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_coupon)).setAction(getString(R.string.event_action_swipe)).setLabel(getString(R.string.event_coupon)).build());

        // Arguments must have been set on the fragment; if the key is absent, the pager starts at
        // the first page.
        final int position = getArguments().getInt("position", 0);

        // Reloads and parses the asset file on every view creation. Pages are added in list order,
        // so a page index equals the coupon's list index.
        List<Coupon> couponList = CouponsHelper.getAllCoupons(getActivity());
        List<View> pages = new ArrayList<>();

        for (Coupon coupon : couponList) {
            pages.add(setUpCoupon(coupon));
        }

        CouponPagerAdapter pagerAdapter = new CouponPagerAdapter(pages);

        View v = inflater.inflate(R.layout.fragment_coupon_pager, null);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);

        viewPager.setOnPageChangeListener(listener);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ViewPager.OnPageChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity has to implement " + ViewPager.OnPageChangeListener.class);
        }
    }

    /**
     * Inflates one page, styles it from the coupon and returns it. It needs inflater to be set and
     * the fragment to be attached, since it and its click handlers call getResources, getActivity,
     * getString and startActivity.
     */
    private View setUpCoupon(final Coupon coupon) {

        View page = inflater.inflate(R.layout.fragment_coupon, null);
        final RelativeLayout layout = (RelativeLayout) page.findViewById(R.id.couponLayout);
        final TextView description1 = (TextView) page.findViewById(R.id.couponDescription1);
        TextView description2 = (TextView) page.findViewById(R.id.couponDescription2);
        TextView conditions = (TextView) page.findViewById(R.id.couponConditionsText);
        TextView couponCode = (TextView) page.findViewById(R.id.couponCode);
        TextView couponValidUntil = (TextView) page.findViewById(R.id.couponValid);
        TextView moreInfoText = (TextView) page.findViewById(R.id.couponInfoText);
        TextView couponCodeLabel = (TextView) page.findViewById(R.id.couponCodeLabel);
        TextView couponValidLabel = (TextView) page.findViewById(R.id.validLabel);
        TextView couponLinkText = (TextView) page.findViewById(R.id.couponLinktext);
        ImageView couponPartnerLogo = (ImageView) page.findViewById(R.id.couponPartnerLogo);
        ImageView couponHeader = (ImageView) page.findViewById(R.id.couponHeader);


        // Gradient mode parses start, middle and stop as three top-to-bottom color stops;
        // otherwise only backgroundColor is parsed. Color.parseColor throws
        // IllegalArgumentException for strings it does not know, so the fields of the chosen mode
        // must hold valid colors. For example, #FF0000, #00FF00 and #0000FF fade from red through
        // green to blue going down.
        if (coupon.hasBackgroundGradient()) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(coupon.getBackgroundGradientStart()), Color.parseColor(coupon.getBackgroundGradientMiddle()), Color.parseColor(coupon.getBackgroundGradientStop())});
            // A zero radius on a rectangle gives square corners.
            gd.setCornerRadius(0);
            gd.setShape(GradientDrawable.RECTANGLE);

            layout.setBackgroundDrawable(gd);

        } else {
            layout.setBackgroundColor(Color.parseColor(coupon.getBackgroundColor()));
        }

        /* Set Text color */
        if (coupon.getDescriptionColor() != null) {
            // Here and below, each text color is applied only when its field is set; otherwise the
            // color from the layout stays.
            description1.setTextColor(Color.parseColor(coupon.getDescriptionColor()));
        }

        if (coupon.getSubDescriptionColor() != null) {
            description2.setTextColor(Color.parseColor(coupon.getSubDescriptionColor()));
        }

        if (coupon.getConditionsColor() != null) {
            conditions.setTextColor(Color.parseColor(coupon.getConditionsColor()));
        }

        if (coupon.getCouponCodeTextColor() != null) {
            // One color covers both the code and its label.
            couponCode.setTextColor(Color.parseColor(coupon.getCouponCodeTextColor()));
            couponCodeLabel.setTextColor(Color.parseColor(coupon.getCouponCodeTextColor()));
        }

        if (coupon.getExpirationTextColor() != null) {
            couponValidUntil.setTextColor(Color.parseColor(coupon.getExpirationTextColor()));
            couponValidLabel.setTextColor(Color.parseColor(coupon.getExpirationTextColor()));
        }

        // The link text decides whether the link is shown at all. Its color is parsed without a
        // null check, so couponLinkTextColor must be set whenever couponLinkText is.
        if (coupon.getCouponLinkText() != null) {
            couponLinkText.setText(coupon.getCouponLinkText());
            couponLinkText.setTextColor(Color.parseColor(coupon.getCouponLinkTextColor()));
            final View.OnClickListener link = new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens couponLink in whichever app handles ACTION_VIEW for that Uri.
                    i.setData(Uri.parse(coupon.getCouponLink()));
                    startActivity(i);
                }
            };
            couponLinkText.setOnClickListener(link);
        } else {
            // GONE also removes the space the view would take in the layout.
            couponLinkText.setVisibility(View.GONE);
        }

        if (coupon.getLinkTextColor() != null) {
            moreInfoText.setTextColor(Color.parseColor(coupon.getLinkTextColor()));
        }

        /* Set text */
        description1.setText(coupon.getDescription());
        // TextUtils.isEmpty treats null and the empty string alike, so either one hides the view.
        if (!TextUtils.isEmpty(coupon.getSubDescription())) {
            description2.setText(coupon.getSubDescription());
        } else {
            description2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(coupon.getConditions())) {
            conditions.setText(coupon.getConditions());
        } else {
            conditions.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(coupon.getExpirationOfValidity())) {
            couponValidUntil.setText(coupon.getExpirationOfValidity());
        } else {
            couponValidUntil.setVisibility(View.GONE);
            // The label is hidden along with the date so no lone label remains; the coupon code
            // below follows the same rule.
            couponValidLabel.setVisibility(View.GONE);
        }

        // Without more-info text, the layout's default text stays, and tapping it still opens
        // moreInfoURL.
        if (!TextUtils.isEmpty(coupon.getMoreInfoText())) {
            moreInfoText.setText(coupon.getMoreInfoText());
        }

        if (!TextUtils.isEmpty(coupon.getCouponCode())) {
            couponCode.setText(coupon.getCouponCode());
        } else {
            couponCode.setVisibility(View.GONE);
            couponCodeLabel.setVisibility(View.GONE);
        }


        /* Set images */
        couponPartnerLogo.setImageResource(getResources().getIdentifier(coupon.getCouponPartnerResourceName(), "drawable", getActivity().getPackageName()));
        // getIdentifier maps a drawable name to its resource id in the app's package and returns 0
        // when no drawable has that name; the partner logo above is resolved the same way.
        couponHeader.setImageResource(getResources().getIdentifier(coupon.getCouponImageResourceName(), "drawable", getActivity().getPackageName()));

        /* Link function */
        final View.OnClickListener l = new View.OnClickListener() {
            public void onClick(View v) {

                // A tap first records a button event and then opens moreInfoURL.
                Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
                t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_coupon)).setAction(getString(R.string.event_action_button)).setLabel(getString(R.string.event_coupon2)).build());

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(coupon.getMoreInfoURL()));
                startActivity(i);
            }
        };

        // The same listener serves both the more-info text and the partner logo.
        moreInfoText.setOnClickListener(l);
        couponPartnerLogo.setOnClickListener(l);
        return page;
    }
}
