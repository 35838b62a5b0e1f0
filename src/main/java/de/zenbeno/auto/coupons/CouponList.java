/*
 * Simple XML binding of a coupons root whose coupon elements sit directly inside it and fill the
 * list.
 */
package de.zenbeno.auto.coupons;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "coupons")
public class CouponList {

    @ElementList(inline = true, entry = "coupon")
    private List<Coupon> list;

    public List<Coupon> getList() {
        return list;
    }
}
