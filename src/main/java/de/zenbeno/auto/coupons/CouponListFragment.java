/*
 * Lists all coupons from CouponsHelper once the activity exists, and opens a CouponFragment for a
 * tapped row. The coupons field holds the same list the adapter shows, so a tap position indexes
 * it directly for the title.
 */
package de.zenbeno.auto.coupons;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import de.zenbeno.auto.listener.OnOptionSelectedListener;

import java.util.List;

public class CouponListFragment extends ListFragment {

    private List<Coupon> coupons;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        coupons = CouponsHelper.getAllCoupons(getActivity());
        setListAdapter(new CouponAdapter(getActivity(), coupons));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle args = new Bundle();
        args.putInt("position", position);

        CouponFragment couponFragment = new CouponFragment();
        couponFragment.setArguments(args);

        // The host must implement OnOptionSelectedListener, otherwise the cast throws
        // ClassCastException.
        OnOptionSelectedListener listener = (OnOptionSelectedListener) getActivity();
        listener.onOptionSelected(couponFragment);
        listener.setFragmentTitle(coupons.get(position).getTitle());
    }
}
