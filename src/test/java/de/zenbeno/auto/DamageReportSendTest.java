/*
 * Robolectric tests that drive the damage report wizard through its photo, car-part and signature
 * pages and the final mailing, then check the saved report and its row in the report list. Before
 * each test, a stub content provider is registered under the media store authority. photo() uses
 * it together with a small generated JPEG. That JPEG is either written to the file the camera
 * request names or served as the stream behind a gallery content Uri, and the request is then
 * answered with RESULT_OK. Reports are read back through DamageReportDBAdapter.getDamageReport
 * after the wizard has saved them.
 */
package de.zenbeno.auto;

import static de.zenbeno.auto.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import de.zenbeno.auto.activities.DamageListActivity;
import de.zenbeno.auto.activities.DamageReportActivity;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.fragments.damage.report.*;

/**
 * Each test starts at the report list and creates a report by name. Where a test reopens a report,
 * it first finishes the wizard and pauses and resumes the list controller, so the reopened wizard
 * shows only what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DamageReportSendTest {

	/** Android's media store, asked to scan the camera's output file: it hands the file on to the camera. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The method name and extras are ignored, so every call gets a Bundle whose EXTRA_STREAM
		 * is a file Uri built from the path argument.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded, which setupContentProvider needs
			// before it can register it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The other operations answer with no cursor, no type, no Uri or zero rows; call is
			// the only one that returns data.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so the provider is registered for MediaStore.AUTHORITY in that
		// test's fresh Robolectric application.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** Goes through the pages of a collision with a car up to the page of the given kind. */
	private static void fillUpTo(DamageReportActivity wizard, Class<?> page) {
		// The trailing 2 is the reason position passed on. The route test in DamageReportTest maps
		// position 2 to Route.CollisionWithCar.
		StartTest.fillUpTo(wizard, page, 2);
	}

	/** Takes a photo for the slot with the camera, or picks one from the gallery. */
	private static void photo(DamageReportActivity wizard, int slot, boolean camera) throws Exception {
		// The picker offers the camera as option 0 and the gallery as option 1.
		pick(wizard, slot, camera ? 0 : 1);
		// The picker must have started an activity for result. The same intent is handed back in
		// receiveResult so the activity can match the result to its request.
		Intent request = shadowOf(wizard).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 64x48 bitmap compressed at quality 90 still gives a non-empty JPEG. The mail
		// test later requires every attachment to have more than zero bytes.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Intent result = null;
		if (camera) {
			// On the camera path, the request must be ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT
			// Uri. The JPEG is written to that file, and the result intent stays null.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			java.nio.file.Files.write(new File(output.getPath()).toPath(), jpeg.toByteArray());
		} else {
			// On the gallery path, a content Uri is returned as the result data, and the shadow
			// resolver serves the JPEG bytes for it. Each time the Uri is opened, the supplier
			// builds a new stream.
			result = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
			shadowOf(wizard.getContentResolver()).registerInputStreamSupplier(result.getData(),
					() -> new ByteArrayInputStream(jpeg.toByteArray()));
		}
		shadowOf(wizard).receiveResult(request, Activity.RESULT_OK, result);
		// Runs the pending main-looper work so the page has handled the photo before the caller
		// goes on.
		idle();
	}

	private static DamageReport report(Activity activity) {
		return DamageReportDBAdapter.getInstance(activity).getDamageReport();
	}

	@Test
	public void photosFromCameraAndGalleryStayWithTheReport() throws Exception {
		ActivityController<DamageListActivity> controller = openReports();
		DamageReportActivity wizard = newReport(controller.get(), "Fotos");
		fillUpTo(wizard, DamageReportPhotosFragment.class);
		// This first capture comes back with RESULT_OK, no data and no file written.
		pick(wizard, R.id.crash_own, 0); // the camera comes back without a picture: the page goes on
		shadowOf(wizard).receiveResult(shadowOf(wizard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		idle();
		photo(wizard, R.id.crash1, true);
		photo(wizard, R.id.crash_other, false);
		// After finishing, the list is paused and resumed, so the wizard reopened from row 0 shows
		// only what was saved.
		wizard.finish();
		controller.pause().resume();

		wizard = reopen(controller.get(), 0);
		fillUpTo(wizard, DamageReportPhotosFragment.class);
		// The camera photo for crash1 and the gallery photo for crash_other must show. img_photo2
		// stays empty, and the other car's photo is stored under its own file name.
		assertNotNull(((ImageView) wizard.findViewById(R.id.img_photo1)).getDrawable());
		assertNotNull(((ImageView) wizard.findViewById(R.id.img_other_car)).getDrawable());
		assertNull(((ImageView) wizard.findViewById(R.id.img_photo2)).getDrawable());
		assertEquals("foto_fremder_schaden.jpg", report(wizard).getOtherCarPhoto());
	}

	@Test
	public void carPartMarksToggleAndAreKeptOnNext() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Delle");
		fillUpTo(wizard, DamageReportOwnCarDamageFragment.class);
		View front = wizard.findViewById(R.id.part_front), rear = wizard.findViewById(R.id.part_rear);
		// Each click toggles the tag between "on" and "off": the front is clicked once and ends
		// "on", the rear is clicked twice and ends "off".
		front.performClick();
		rear.performClick();
		rear.performClick();
		assertEquals("on", front.getTag());
		assertEquals("off", rear.getTag());
		// Going one page forward and back again must rebuild the front mark as "on".
		fillAndNext(wizard, 2);
		click(wizard, R.id.btn_previous);
		assertEquals("on", wizard.findViewById(R.id.part_front).getTag());
	}

	@Test
	public void anEmptySignatureIsRefused() throws Exception {
		DamageReportActivity wizard = newReport(openReports().get(), "Unterschrift");
		fillUpTo(wizard, DamageReportSignatureFragment.class);
		// With nothing drawn, next shows the request to sign, leaves the signature null and keeps
		// the wizard open.
		click(wizard, R.id.btn_next);
		assertEquals("Bitte unterschreiben Sie die Schadenmeldung.", message());
		assertNull(report(wizard).getSignature());
		assertFalse(wizard.isFinishing());
	}

	@Test
	public void aFinishedReportIsMailedWithItsPicturesAndListedAsSent() throws Exception {
		ActivityController<DamageListActivity> controller = openReports();
		DamageReportActivity wizard = newReport(controller.get(), "Kreuzung");
		fillUpTo(wizard, DamageReportOwnCarDamageFragment.class);
		// One part is marked on the own car page and one on the other car page, then two camera
		// photos are taken. These become the damage images and photos checked among the
		// attachments.
		wizard.findViewById(R.id.part_front).performClick();
		fillUpTo(wizard, DamageReportOtherCarDamageFragment.class);
		wizard.findViewById(R.id.part_rear).performClick();
		fillUpTo(wizard, DamageReportPhotosFragment.class);
		photo(wizard, R.id.crash1, true);
		photo(wizard, R.id.crash2, true);
		fillUpTo(wizard, DamageReportSignatureFragment.class);
		fillAndNext(wizard, 2);

		// The started activity carries the mail in EXTRA_INTENT, the way a chooser wraps its
		// target.
		Intent mail = shadowOf(wizard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "schaden@insurer.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		for (String line : new String[] { "Versicherungsnehmer: Erika Mustermann", "Anschrift: Heidestraße 17 51147 Köln",
				"Fahrer: Erika Mustermann", "Versicherungsscheinnummer: KV-4711", "Unfallort: Rheinuferstraße Bonn",
				"Schadenursache: Vorfahrt missachtet", "Fahrzeug: K-EM 123 VW Golf", "Unfallgegner: Max Muster",
				"Kennzeichen des Unfallgegners: BN-XY 99" }) {
			// Each value must be followed by a newline, so a line that only begins with the
			// expected text does not pass.
			assertTrue(line, text.contains(line + "\n"));
		}
		ArrayList<String> names = new ArrayList<String>();
		// Every attachment must be a file with content. Their names must come in this order: the
		// two accident photos, the own and other damage images, and the signature.
		for (Uri file : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
			assertTrue(new File(file.getPath()).length() > 0);
			names.add(file.getLastPathSegment());
		}
		assertEquals("[unfallfoto1.jpg, unfallfoto2.jpg, eigener_schaden.jpg, fremder_schaden.jpg, unterschrift.jpg]", names.toString());
		assertTrue(wizard.isFinishing());
		// The send date is today's date as dd.MM.yyyy in the German locale. The list row then
		// shows that date in place of a percentage.
		String today = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date());
		assertEquals(today, report(wizard).getReportDate());

		controller.pause().resume();
		ListView rows = (ListView) controller.get().findViewById(R.id.damage_report_listview);
		View row = rows.getAdapter().getView(0, null, rows);
		TextView label = (TextView) row.findViewById(R.id.damage_progress_label);
		assertEquals(today, label.getText().toString());
		// A sent row's label is drawn in the bright_grey color.
		assertEquals(controller.get().getResources().getColor(R.color.bright_grey), label.getCurrentTextColor());
		// Earlier starts are cleared, so the null check after the click sees only what the click
		// itself started. A sent report only shows its message.
		shadowOf(controller.get()).clearNextStartedActivities();
		rows.performItemClick(row, 0, 0);
		assertEquals("Diese Schadenmeldung wurde bereits per E-Mail gesendet und kann nicht mehr bearbeitet werden.",
				message());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
