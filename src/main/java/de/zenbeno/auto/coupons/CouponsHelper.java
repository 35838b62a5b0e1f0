/*
 * Loads every coupon from the assets file coupons.xml, reading it with Simple XML's Persister into
 * a CouponList and returning that object's list. The stream is closed by try-with-resources. An
 * IOException, such as a missing asset, becomes a RuntimeException naming the file. Any other
 * failure, such as a missing required element, is rethrown keeping only its message.
 */
package de.zenbeno.auto.coupons;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CouponsHelper {

    public static final String COUPONS_FILE = "coupons.xml";

    public static List<Coupon> getAllCoupons(Context context) {
        try (InputStream is = context.getAssets().open(COUPONS_FILE)) {
            Serializer serializer = new Persister();
            CouponList couponList = serializer.read(CouponList.class, is);

            return couponList.getList();
        } catch (IOException e) {
            throw new RuntimeException(COUPONS_FILE + " not found in assets directory. Make sure to include it in projects using this library");
        } catch (Exception e) {
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }
}
