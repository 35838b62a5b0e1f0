/*
 * Robolectric tests for the damage service section, opened from the app's start at wheel position
 * 7, where four buttons each lead to a list of pages. The controller and activity are kept in
 * fields. Every tap or back goes through current(), which idles the looper before reading the
 * fragment in R.id.content, so checks see the settled page. follow() clicks the ClickableSpan over
 * a given part of the page text. call() follows a number and confirms the call dialog.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.zenbeno.auto.activities.DamageServiceActivity;
import de.zenbeno.auto.fragments.AGSMenuFragment;
import de.zenbeno.auto.fragments.HeaderNTextFragment;
import de.zenbeno.auto.fragments.HeaderTextNTitleFragment;
import de.zenbeno.auto.fragments.TextHeaderBulletpointFragment;
import de.zenbeno.auto.fragments.TextOnlyFragment;
import de.zenbeno.auto.fragments.TextTitleNListFragment;
import de.zenbeno.auto.fragments.damage.service.DamageServiceCarBodyDamageFragment;
import de.zenbeno.auto.fragments.prevention.CarTheftBulletsFragment;
import de.zenbeno.auto.fragments.prevention.SecureDriverBulletsFragment;
import de.zenbeno.auto.fragments.process.BodyAndPaintFragment;
import de.zenbeno.auto.fragments.process.CarGlassDamagesContactFragment;
import de.zenbeno.auto.fragments.process.CarGlassDamagesFragment;

@RunWith(RobolectricTestRunner.class)
public class DamageServiceTest {

	private ActivityController<DamageServiceActivity> controller;
	private DamageServiceActivity activity;

	/** From the app's start: wheel position 7, then one of the four menu buttons. */
	private void openSection(int button) throws Exception {
		controller = feature(7, DamageServiceActivity.class);
		activity = controller.get();
		click(button);
	}

	private Fragment current() {
		// Pending fragment transactions are committed by idling first; without that the lookup
		// could return the page before the tap.
		idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private Fragment click(int id) {
		activity.findViewById(id).performClick();
		return current();
	}

	/** Taps the list entry, checks the page class and returns to the list afterwards via {@link #back()}. */
	private Fragment entry(int position, Class<?> page) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Clicks the row view at the position, so only rows the list has laid out can be tapped.
		list.performItemClick(list.getChildAt(position), position, position);
		Fragment shown = current();
		assertEquals(page, shown.getClass());
		return shown;
	}

	private void back() {
		activity.onBackPressed();
		// Idles so the previous page or list is back in place before the next step.
		current();
	}

	private String text(int id) {
		return StartTest.text(activity, id);
	}

	/** Taps the given linked part of the page text. */
	private void follow(String part) {
		TextView tv = (TextView) activity.findViewById(R.id.text);
		Spanned text = (Spanned) tv.getText();
		// Uses the first occurrence of the part and the first span found over it.
		int at = text.toString().indexOf(part);
		text.getSpans(at, at + part.length(), ClickableSpan.class)[0].onClick(tv);
		idle();
	}

	/** Taps the linked number in the page text and OK in the call dialog. */
	private void call(String number) {
		follow(number);
		// StartTest.call confirms the dialog and returns the dial intent's data, which must be
		// "tel:" followed by the number.
		assertEquals("tel:" + number, StartTest.call(activity, number));
	}

	private String[] array(int id) {
		return activity.getResources().getStringArray(id);
	}

	@Test
	public void preventionShowsCarTheftAndSafeDrivingTips() throws Exception {
		openSection(R.id.btn_prevention);
		// The prevention list has exactly two entries: car theft and safe driving.
		assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getCount());
		entry(0, CarTheftBulletsFragment.class);
		String[] theft = array(R.array.damage_service_car_theft);
		assertEquals(theft[0], text(R.id.title));
		assertEquals(theft[1], text(R.id.headline));
		assertEquals(theft[5], text(R.id.text4));
		// The theft page fills text4 and hides text5.
		assertEquals(View.GONE, activity.findViewById(R.id.text5).getVisibility());
		back();
		entry(1, SecureDriverBulletsFragment.class);
		assertEquals(array(R.array.damage_service_secure_driver)[2], text(R.id.text1));
		back();
		// The first back returns from the page to the list, and the second from the list to the
		// menu fragment.
		back();
		assertEquals(AGSMenuFragment.class, current().getClass());
	}

	@Test
	public void damageReportLinksOnlineAndInsurerAndCallsTheHotline() throws Exception {
		openSection(R.id.btn_damage_report);
		String online = activity.getString(R.string.ags_damage_page1_link);
		entry(0, TextOnlyFragment.class);
		follow(online);
		assertEquals("http://" + online, started(activity, Intent.ACTION_VIEW).getDataString());
		back();

		entry(1, HeaderNTextFragment.class);
		String hotline = activity.getString(R.string.first_aid_dlg_damage_hotline_number);
		call(hotline);
		// With checkActivities on, Robolectric resolves intents only to registered activities, so
		// dialing finds none. After the dialog, the failure message must name the hotline. The
		// setting is turned off again before going on.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device that cannot call says so
		follow(hotline);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.emergency_call_failed, hotline), message());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		back();

		entry(2, TextHeaderBulletpointFragment.class);
		assertEquals(array(R.array.damage_service_report_checklist)[1], text(R.id.headline));
		back();

		entry(3, TextTitleNListFragment.class);
		assertEquals(activity.getString(R.string.damage_service_report_insurer_title), text(R.id.title));
		assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getCount());
		follow(activity.getString(R.string.ags_damage_page4_link));
		assertEquals("http://www.insurer.example", started(activity, Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void qualityPagesThroughCarBodyAndShowsGlass() throws Exception {
		openSection(R.id.btn_quality);
		DamageServiceCarBodyDamageFragment carBody = (DamageServiceCarBodyDamageFragment) entry(0,
				DamageServiceCarBodyDamageFragment.class);
		WebView web = (WebView) activity.findViewById(R.id.webView);
		View next = activity.findViewById(R.id.btn_next), previous = activity.findViewById(R.id.btn_previous);
		// Each entry is previous-next visibility, 1 for visible: on page 1 only next shows, on
		// page 2 both show, on page 3 only previous shows.
		String[] visible = { "0-1", "1-1", "1-0" }; // previous-next visible on pages 1..3
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				click(R.id.btn_next);
			}
			// Every page must load the URL the fragment lists at the same index in pages.
			assertEquals(carBody.pages[i], shadowOf(web).getLastLoadedUrl());
			assertEquals(visible[i], (previous.getVisibility() == View.VISIBLE ? 1 : 0) + "-"
					+ (next.getVisibility() == View.VISIBLE ? 1 : 0));
		}
		click(R.id.btn_previous);
		click(R.id.btn_previous);
		assertEquals(carBody.pages[0], shadowOf(web).getLastLoadedUrl());
		// Two previous taps from page 3 return to page 1, where previous is gone and next is
		// visible again.
		assertEquals(View.GONE, previous.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		back();

		entry(1, HeaderTextNTitleFragment.class);
		assertEquals(activity.getString(R.string.damage_service_intro_option2), text(R.id.title));
		assertEquals(activity.getString(R.string.damage_service_glass_text), text(R.id.text));
	}

	@Test
	public void processPagesThroughBodyAndPaintAndCallsTheGlassHotline() throws Exception {
		openSection(R.id.btn_process);
		activity = controller.recreate().get(); // turned: the list stays, and its entries those of the section
		entry(0, BodyAndPaintFragment.class);
		View next = activity.findViewById(R.id.btn_next), previous = activity.findViewById(R.id.btn_previous);
		// Three nexts from the first body-and-paint page reach the page with the page-14 title,
		// where next is gone.
		for (int i = 0; i < 3; i++) {
			click(R.id.btn_next);
		}
		assertEquals(activity.getString(R.string.ags_process_page14_title), text(R.id.title));
		assertEquals(View.GONE, next.getVisibility());
		click(R.id.btn_previous);
		assertEquals(activity.getString(R.string.ags_process_page13_text), text(R.id.text));
		assertEquals(View.VISIBLE, next.getVisibility());
		click(R.id.btn_previous);
		click(R.id.btn_previous);
		// Back on the first page, the title is the page-11 title and previous is gone.
		assertEquals(activity.getString(R.string.ags_process_page11_title), text(R.id.title));
		assertEquals(View.GONE, previous.getVisibility());
		back();

		entry(1, CarGlassDamagesFragment.class);
		// Next on the glass damage page must replace it with the glass contact page, whose number
		// is then called.
		assertEquals(CarGlassDamagesContactFragment.class, click(R.id.btn_next).getClass());
		call(activity.getString(R.string.ags_process_page22_number));
	}
}
