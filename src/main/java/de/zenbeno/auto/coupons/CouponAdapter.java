/*
 * Adapts a list of coupons to list rows, showing each coupon's description in a row inflated from
 * listitem_coupon. Rows are recycled: a new row stores a holder in its tag, and a reused
 * convertView hands that holder back, so findViewById runs once per row.
 */
package de.zenbeno.auto.coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zenbeno.auto.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private final Context context;
    private final List<Coupon> couponList;

    public CouponAdapter(Context context, List<Coupon> couponsList) {
        this.context = context;
        this.couponList = couponsList;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are not derived from the coupons; every position returns 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_coupon, null);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.couponTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Coupon coupon = couponList.get(position);
        // The view found as couponTitle receives the description, not the title.
        holder.title.setText(coupon.getDescription());

        return convertView;
    }

    private class ViewHolder {
        TextView title;
    }
}
