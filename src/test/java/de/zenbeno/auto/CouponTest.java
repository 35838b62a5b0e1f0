package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import de.zenbeno.auto.activities.CouponActivity;
import de.zenbeno.auto.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private CouponActivity activity;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Coupons from the options menu of the app's start. */
	private void open() throws Exception {
		MainActivity main = StartTest.start();
		assertTrue(shadowOf(main).clickMenuItem(R.id.coupons));
		activity = Robolectric.buildActivity(CouponActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
	}

	/** The pager page showing the coupon with this description. */
	private static View page(ViewPager pager, String description) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (description.equals(((TextView) page.findViewById(R.id.couponDescription1)).getText().toString())) {
				return page;
			}
		}
		throw new AssertionError(description);
	}

	private String viewed() {
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void listOpensPagerAtTappedCouponSwipeRetitlesAndLinksOpen() throws Exception {
		open();
		assertEquals("Vorteilsangebote", activity.getTitle());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		assertEquals("Eine Autowäsche gratis", ((TextView) list.getChildAt(1)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Autowäsche", activity.getTitle());
		page(pager, "Eine Autowäsche gratis").findViewById(R.id.couponInfoText).performClick();
		assertEquals("http://www.insurer.example/gutscheine/waesche", viewed());

		pager.setCurrentItem(2);
		idle();
		assertEquals("Fahrsicherheitstraining", activity.getTitle());
		View training = page(pager, ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
		training.findViewById(R.id.couponLinktext).performClick();
		assertEquals("http://www.insurer.example/training/termine", viewed());
		training.findViewById(R.id.couponPartnerLogo).performClick();
		assertEquals("http://www.insurer.example/gutscheine/training", viewed());
	}

	@Test
	@Config(shadows = OneCoupon.class)
	public void aSingleCouponShowsThePagerDirectly() throws Exception {
		open();
		assertNull(activity.findViewById(android.R.id.list));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Reifenwechsel", activity.getTitle());
	}

	/** Assets whose coupons.xml holds only the shipped file's first coupon. */
	@Implements(AssetManager.class)
	public static class OneCoupon extends ShadowArscAssetManager14 {
		@RealObject
		private AssetManager assets;

		@Implementation
		public InputStream open(String name) throws IOException {
			InputStream in = reflector(Assets.class, assets).open(name);
			if (!name.equals("coupons.xml")) {
				return in;
			}
			String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			return new ByteArrayInputStream(xml.replaceFirst("(?s)</coupon>.*</coupons>", "</coupon></coupons>").getBytes("UTF-8"));
		}

		@ForType(AssetManager.class)
		interface Assets {
			@Direct
			InputStream open(String name);
		}
	}
}
