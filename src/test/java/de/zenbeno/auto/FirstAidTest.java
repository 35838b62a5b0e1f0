package de.zenbeno.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.auto.activities.FirstAidActivity;
import de.zenbeno.auto.activities.MainActivity;
import de.zenbeno.auto.dialogs.ImageViewDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstAidTest {

	private FirstAidActivity activity;

	/** Wheel position 1 from the app's start, then the intro list's entry. */
	private void open(int intro) throws Exception {
		MainActivity main = StartTest.start();
		main.launchFeature(1);
		activity = Robolectric.buildActivity(FirstAidActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("Erste Hilfe Tipps", activity.getTitle());
		pick(intro);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int position) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** OK in the latest call dialog: the number it dials. */
	private String confirmCall(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().contains(message));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void crashGuideCallsPoliceEmergencyAndHotline() throws Exception {
		open(1);
		assertEquals("Was tun bei einem Unfall?", activity.getTitle());
		click(R.id.page1_point2_number);
		assertEquals("tel:110", confirmCall("die Polizei unter der Nummer 110"));
		click(R.id.page1_point3_number);
		assertEquals("tel:112", confirmCall("112"));

		click(R.id.btn_next);
		click(R.id.btn_next);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
		TextView point4 = (TextView) activity.findViewById(R.id.page3_point4);
		Spanned text = (Spanned) point4.getText();
		assertFalse(text.toString().contains("#") || text.toString().contains("%"));
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(point4);
		idle();
		assertEquals("tel:08002024040", confirmCall("die Schadenhotline"));

		click(R.id.btn_previous);
		click(R.id.btn_previous);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_previous).getVisibility());
	}

	@Test
	public void accidentHelpPagesImagesAndRules() throws Exception {
		open(2);
		assertEquals("Tipps zur Ersten Hilfe am Unfallort", activity.getTitle());
		pick(1);
		click(R.id.btn_next);
		assertEquals(activity.getString(R.string.first_aid_accident_howto_point4),
				((TextView) activity.findViewById(R.id.point3)).getText().toString());
		((View) activity.findViewById(R.id.image).getParent()).performClick();
		assertImageDialog(R.drawable.artificial_breath_2_big_2x);
		click(R.id.btn_previous);
		assertEquals(activity.getString(R.string.first_aid_accident_howto_point3),
				((TextView) activity.findViewById(R.id.point3)).getText().toString());

		activity.onBackPressed();
		idle();
		pick(2);
		assertEquals("Die stabile Seitenlage", activity.getTitle());
		click(R.id.btn_next);
		click(R.id.item2);
		assertImageDialog(R.drawable.body_position_4_big_2x);
		click(R.id.btn_previous);
		click(R.id.item1);
		assertImageDialog(R.drawable.body_position_1_big_2x);

		activity.onBackPressed();
		idle();
		pick(0);
		assertEquals("Grundregeln der Ersten Hilfe", activity.getTitle());
	}

	private void assertImageDialog(int drawable) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ImageViewDialog && dialog.isShowing());
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
		((ViewGroup) image.getParent().getParent()).getChildAt(1).performClick(); // the close cross
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void importantNumbersCallBrowseMailAndRoute() throws Exception {
		open(0);
		pick(0);
		assertEquals("Rufnummern Ihrer Versicherung", activity.getTitle());
		number(0);
		assertEquals("tel:08002024040", confirmCall("die Schadenhotline unter der Nummer 08002024040"));
		number(3);
		assertView("http://www.insurer.example");

		activity.onBackPressed();
		idle();
		pick(1);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.additional).getVisibility());
		number(0);
		assertEquals("tel:08002502600", confirmCall("den Zentralruf der Autoversicherer"));
		number(1);
		assertView("http://www.zentralruf.de");

		activity.onBackPressed();
		idle();
		pick(2);
		number(1);
		assertEquals("tel:+493020205757", confirmCall("das Deutsche Büro Grüne Karte"));
		number(0);
		assertView("geo:0,0?q=Wilhelmstraße 43, 10117 Berlin (Wilhelmstraße 43/43G, 10117 Berlin)");
		number(3);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@gruene-karte.de", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		number(4);
		assertView("http://www.gruene-karte.de");
	}

	private View row(int position) {
		return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
	}

	/** Taps the number button of a row in the numbers list. */
	private void number(int position) {
		row(position).findViewById(R.id.content).performClick();
		idle();
	}

	private void assertView(String uri) {
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uri, view.getDataString());
	}
}
