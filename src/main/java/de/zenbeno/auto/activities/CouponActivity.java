/*
 * Shows the coupon screen: it reports a screen view to analytics, loads all coupons into
 * couponsList and fills R.id.content with either a single CouponFragment or a CouponListFragment.
 * Later selections swap that content through onOptionSelected. ViewPager page changes retitle the
 * activity from the same couponsList, so onCreate must fill it before any page is selected.
 */
package de.zenbeno.auto.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.coupons.Coupon;
import de.zenbeno.auto.coupons.CouponFragment;
import de.zenbeno.auto.coupons.CouponListFragment;
import de.zenbeno.auto.coupons.CouponsHelper;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

import java.util.List;

public class CouponActivity extends BaseActivity implements OnOptionSelectedListener, ViewPager.OnPageChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        setTitle(getString(R.string.title_coupons));

        // App screen tracking
        Tracker tracker = ((BaseApplication) getApplication())
                .getTracker(BaseApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Vorteilsangebote");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        couponsList = CouponsHelper.getAllCoupons(this);
        // With exactly one coupon the list is skipped and that coupon opens directly at position 0
        // under its own title; with no coupons neither branch runs, so no fragment is placed in
        // R.id.content.
        if(couponsList.size()==1){
            setTitle(couponsList.get(0).getTitle());

        	Bundle args = new Bundle();
            args.putInt("position", 0);

            CouponFragment couponFragment = new CouponFragment();
            couponFragment.setArguments(args);

            transaction.replace(R.id.content, couponFragment);
            transaction.commit();
        }else if(couponsList.size()>1){
        	CouponListFragment couponList = new CouponListFragment();

        	transaction.replace(R.id.content, couponList);
        	transaction.commit();
        }
    }

    /**
     * Filled in onCreate; onPageSelected reads it to map a page position to a coupon title.
     */
    private List<Coupon> couponsList;

    @Override
    public void onOptionSelected(Fragment fragment) {
        if (fragment != null) {
        	// Do fragment transaction
        	FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

        	transaction.replace(R.id.content, fragment);
            // The back stack entry lets Back restore the previous content instead of leaving the
            // activity; a null fragment is ignored.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void setFragmentTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Skips page indexes outside the list, e.g. pos 3 with three coupons (indexes 0 to 2)
        // leaves the title unchanged.
        if (couponsList != null && pos >= 0 && pos < couponsList.size()) {
            setTitle(couponsList.get(pos).getTitle());
        }
    }

}
