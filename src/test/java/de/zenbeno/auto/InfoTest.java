package de.zenbeno.auto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.zenbeno.auto.activities.InfoActivity;
import de.zenbeno.auto.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	private InfoActivity activity;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView open(int button) {
		activity.findViewById(button).performClick();
		idle();
		return (WebView) activity.findViewById(R.id.webView);
	}

	@Test
	public void impressumLinksCallAndMailAndTermsShow() throws Exception {
		MainActivity main = StartTest.start();
		assertTrue(shadowOf(main).clickMenuItem(R.id.info));
		activity = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("Info", activity.getTitle());

		WebView page = open(R.id.btn_impressum);
		assertEquals("Impressum", activity.getTitle());
		assertEquals("file:///android_asset/info.html", shadowOf(page).getLastLoadedUrl());
		String html = new Scanner(activity.getAssets().open("info.html"), "UTF-8").useDelimiter("\\A").next();
		WebViewClient client = shadowOf(page).getWebViewClient();

		String tel = link(html, "tel:");
		assertTrue(client.shouldOverrideUrlLoading(page, tel));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("02211234567", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(tel, call.getDataString());

		String mail = link(html, "mailto:");
		assertTrue(client.shouldOverrideUrlLoading(page, mail));
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { mail }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/terms.html"));

		activity.onBackPressed();
		idle();
		assertEquals("Info", activity.getTitle());
		page = open(R.id.btn_terms);
		assertEquals("Nutzungsbedingungen", activity.getTitle());
		assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());
	}

	private static String link(String html, String scheme) {
		Matcher m = Pattern.compile("href=\"(" + scheme + "[^\"]*)\"").matcher(html);
		assertTrue(scheme, m.find());
		return m.group(1);
	}
}
