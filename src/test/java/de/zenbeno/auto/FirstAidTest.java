/*
 * Drives the first-aid screen under Robolectric: it opens the screen from the start wheel and taps
 * through the intro list, the guide pages, the image dialogs and the rows of numbers. Every helper
 * works on the shared activity field, which open sets, so pick, number and assertImageDialog act
 * on whatever list or page that activity shows at the moment. Each test then checks the intent a
 * tap produced. Most are dial URIs compared through the call helper with the text it is given;
 * others are view or mail intents.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.auto.activities.FirstAidActivity;
import de.zenbeno.auto.dialogs.ImageViewDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstAidTest {

	/**
	 * Set by open, which every test calls first, and read by every helper afterwards; pick and
	 * onBackPressed change the view it shows, not the activity itself.
	 */
	private FirstAidActivity activity;

	/** Wheel position 1 from the app's start, then an entry of the intro list. */
	private void open(int intro) throws Exception {
		activity = feature(1, FirstAidActivity.class).get();
		pick(intro);
	}

	/**
	 * Idles before the lookup so the list is laid out and its rows exist as children. Idles again
	 * afterwards so the screen the click led to is in place before the next step. The position
	 * serves as the visible child index, the adapter position and the row id alike.
	 */
	private void pick(int position) {
		idle();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** Taps the number button in a row of a numbers list. */
	private void number(int row) {
		// getChildAt reaches only rows the ListView has laid out, so row must be a visible child
		// index, not just any adapter position.
		click(((ListView) activity.findViewById(android.R.id.list)).getChildAt(row).findViewById(R.id.content));
	}

	/**
	 * Passes only if the latest dialog is an ImageViewDialog that is showing and whose image was
	 * created from the given drawable resource; it then closes the dialog and checks it is hidden.
	 */
	private void assertImageDialog(int drawable) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ImageViewDialog && dialog.isShowing());
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The image sits three levels below the container whose second child, index 1, is clicked.
		click(((ViewGroup) image.getParent().getParent().getParent()).getChildAt(1)); // the close cross, beside its word
		assertFalse(dialog.isShowing());
	}

	@Test
	public void crashGuideCallsPoliceEmergencyAndHotline() throws Exception {
		open(1);
		click(activity, R.id.page1_point2_number);
		assertEquals("tel:110", call(activity, "die Polizei unter der Nummer 110"));
		click(activity, R.id.page1_point3_number);
		assertEquals("tel:112", call(activity, "den Notruf"));
		// Two presses of next lead from the first page to the third, where page3_point4 lives.
		click(activity, R.id.btn_next);
		click(activity, R.id.btn_next);
		TextView point4 = (TextView) activity.findViewById(R.id.page3_point4);
		Spanned text = (Spanned) point4.getText();
		// The hotline link is a ClickableSpan inside the text, so its onClick is called directly
		// with the TextView, as a tap on the linked part would do.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(point4);
		assertEquals("tel:08002024040", call(activity, "die Schadenhotline"));
	}

	@Test
	public void accidentHelpPagesImagesAndRules() throws Exception {
		// Intro entry 2 replaces the list inside the same activity with a second list, and entry 1
		// of that list opens the guide pages; onBackPressed later returns to this second list,
		// which the later pick calls rely on.
		open(2);
		pick(1);
		click(activity, R.id.btn_next);
		assertEquals(activity.getString(R.string.first_aid_accident_howto_point4),
				text(activity, R.id.point3));
		// The click goes to the image's parent, the tappable frame, not to the ImageView itself.
		click((View) activity.findViewById(R.id.image).getParent());
		assertImageDialog(R.drawable.artificial_breath_2_big_2x);
		// The same point3 view shows the fourth point's text on the next page and the third
		// point's text again after going back, so the assertion checks that the text is rebound on
		// each page change.
		click(activity, R.id.btn_previous);
		assertEquals(activity.getString(R.string.first_aid_accident_howto_point3),
				text(activity, R.id.point3));
		activity.onBackPressed();
		pick(2);
		assertEquals("Die stabile Seitenlage", activity.getTitle());
		click(activity, R.id.btn_next);
		click(activity, R.id.item2);
		assertImageDialog(R.drawable.body_position_4_big_2x);
		activity.onBackPressed();
		pick(0);
		assertEquals("Grundregeln der Ersten Hilfe", activity.getTitle());
	}

	@Test
	public void importantNumbersCallBrowseMailAndRoute() throws Exception {
		// Entry 0 of the intro leads to a list of number lists; each onBackPressed returns to it
		// before the next pick.
		open(0);
		pick(0);
		number(0);
		assertEquals("tel:08002024040", call(activity, "die Schadenhotline unter der Nummer 08002024040"));
		activity.onBackPressed();
		pick(1);
		number(0);
		assertEquals("tel:08002502600", call(activity, "den Zentralruf der Autoversicherer"));
		activity.onBackPressed();
		pick(2);
		number(1);
		assertEquals("tel:+493020205757", call(activity, "das Deutsche Büro Grüne Karte"));
		number(0);
		// In the third list the rows give different intents: row 1 dials, row 0 opens a geo query
		// for the address shown, row 3 mails and row 4 opens the web page.
		assertEquals("geo:0,0?q=Wilhelmstraße 43, 10117 Berlin (Wilhelmstraße 43/43G, 10117 Berlin)", started(activity, Intent.ACTION_VIEW).getDataString());
		number(3);
		// The mail intent is read straight from the next started activity, which also takes it off
		// the queue.
		assertEquals("info@gruene-karte.de",
				shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		number(4);
		assertEquals("http://www.gruene-karte.de", started(activity, Intent.ACTION_VIEW).getDataString());
	}
}
