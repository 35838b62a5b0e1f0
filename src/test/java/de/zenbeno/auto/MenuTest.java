/*
 * Opens the coupon and info screens through items of the started main activity's options menu. It
 * checks titles, the step from the coupon list to the pager, link intents, and how the info web
 * view handles links. open stores the opened screen in the activity field that show and every test
 * use. OneCoupon shadows the asset manager to cut coupons.xml down to its first coupon, so one
 * test can cover the layout that shows the pager alone, without a list.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import de.zenbeno.auto.activities.CouponActivity;
import de.zenbeno.auto.activities.InfoActivity;
import de.zenbeno.auto.activities.MainActivity;

/** Coupons and info, from the options menu of the start screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Activity activity;

	/**
	 * clickMenuItem returns whether the menu handled the item, so an item the start screen does
	 * not offer fails here, before next looks for the started activity.
	 */
	private <T extends Activity> T open(int item, Class<T> cls) throws Exception {
		MainActivity main = start();
		assertTrue(shadowOf(main).clickMenuItem(item));
		T opened = next(main, cls).get();
		activity = opened;
		return opened;
	}

	/** The pager page showing the coupon with this description. */
	private static View page(ViewPager pager, String description) {
		// Only pages the pager has created as child views can be found, so the page sought must be
		// the current one or a neighbour. If no page matches, an AssertionError naming the
		// description is thrown.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (description.equals(((TextView) page.findViewById(R.id.couponDescription1)).getText().toString())) {
				return page;
			}
		}
		throw new AssertionError(description);
	}

	@Test
	public void couponListOpensPagerAtTappedCouponSwipeRetitlesAndLinksOpen() throws Exception {
		open(R.id.coupons, CouponActivity.class);
		assertEquals("Vorteilsangebote", activity.getTitle());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The full coupons.xml yields three coupons, and each list row is a plain TextView holding
		// the coupon's description.
		assertEquals(3, list.getCount());
		assertEquals("Eine Autowäsche gratis", ((TextView) list.getChildAt(1)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Tapping row 1 opens the pager at item 1, and the title follows the coupon shown.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Autowäsche", activity.getTitle());
		page(pager, "Eine Autowäsche gratis").findViewById(R.id.couponInfoText).performClick();
		assertEquals("http://www.insurer.example/gutscheine/waesche", started(activity, Intent.ACTION_VIEW).getDataString());

		// Moving the pager to item 2 changes the title to that coupon's.
		pager.setCurrentItem(2);
		idle();
		assertEquals("Fahrsicherheitstraining", activity.getTitle());
		page(pager, "20 Euro Nachlass auf ein Fahrsicherheitstraining").findViewById(R.id.couponLinktext).performClick();
		assertEquals("http://www.insurer.example/training/termine", started(activity, Intent.ACTION_VIEW).getDataString());

		activity.onBackPressed(); // back to the list, and from the list out of the coupons
		idle();
		assertEquals(3, ((ListView) activity.findViewById(android.R.id.list)).getCount());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = OneCoupon.class)
	public void aSingleCouponShowsThePagerDirectly() throws Exception {
		open(R.id.coupons, CouponActivity.class);
		// With one coupon, the layout has no list view at all.
		assertNull(activity.findViewById(android.R.id.list));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("Reifenwechsel", activity.getTitle());
	}

	/** Assets whose coupons.xml holds only the shipped file's first coupon. */
	@Implements(AssetManager.class)
	public static class OneCoupon extends ShadowArscAssetManager14 {
		@Implementation
		public InputStream open(String name) throws IOException {
			// Reads the named asset from src/main/assets relative to the working directory, so
			// this test needs the module directory as its working directory. It serves every file
			// opened this way, not only coupons.xml.
			String xml = new String(Files.readAllBytes(Paths.get("src/main/assets", name)), "UTF-8");
			// (?s) lets . match line breaks, and the greedy .* runs from the first </coupon> to
			// the last </coupons>. So <coupons><coupon>A</coupon><coupon>B</coupon></coupons>
			// becomes <coupons><coupon>A</coupon></coupons>. Text without </coupon> passes through
			// unchanged.
			return new ByteArrayInputStream(xml.replaceFirst("(?s)</coupon>.*</coupons>", "</coupon></coupons>").getBytes("UTF-8"));
		}
	}

	/**
	 * Clicks the button, then finds the WebView in the layout the click put in place.
	 */
	private WebView show(int button) {
		click(activity, button);
		return (WebView) activity.findViewById(R.id.webView);
	}

	@Test
	public void infoImpressumLinksCallAndMailAndTermsShow() throws Exception {
		open(R.id.info, InfoActivity.class);
		assertEquals("Info", activity.getTitle());
		WebView page = show(R.id.btn_impressum);
		assertEquals("Impressum", activity.getTitle());
		assertEquals("file:///android_asset/info.html", shadowOf(page).getLastLoadedUrl());
		// The activity's WebViewClient is called directly, as the web view would call it for a
		// tapped link.
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, "tel://02211234567")); // the links in info.html
		assertEquals("tel://02211234567", call(activity, "02211234567"));
		assertTrue(client.shouldOverrideUrlLoading(page, "mailto:service@insurer.example"));
		assertEquals("service@insurer.example", started(activity, Intent.ACTION_SEND).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// false means the web view loads the file URL itself, without an intent.
		assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/terms.html"));

		// Back returns to the info buttons within the same activity, with the title reset.
		activity.onBackPressed();
		idle();
		assertEquals("Info", activity.getTitle());
		page = show(R.id.btn_terms);
		assertEquals("Nutzungsbedingungen", activity.getTitle());
		assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());
	}
}
