package de.zenbeno.auto.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import de.zenbeno.auto.AppConfig;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.DamageReport;
import de.zenbeno.auto.db.Car;
import de.zenbeno.auto.db.DamageReportDBAdapter;
import de.zenbeno.auto.db.User;
import de.zenbeno.auto.fragments.FormFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportCarDamageFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportIntroFragment;
import de.zenbeno.auto.fragments.damage.report.DamageReportPhotosFragment;
import de.zenbeno.auto.helper.DamageReportNavigationHelper;
import de.zenbeno.auto.helper.DamageReportNavigationHelper.MissingDataException;
import de.zenbeno.auto.util.ALog;
import de.zenbeno.axa.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The damage report wizard: the intro, then the pages of the navigator's route, behind the profile password; after the
 * last page the report is sent by e-mail.
 */
public class DamageReportActivity extends BaseActivity {

	private static final String TAG = DamageReportActivity.class.getSimpleName();
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	/** The camera's output, and the copy of a picture from the gallery. */
	private static final String PHOTO = "foto.jpg";

	private final DamageReportNavigationHelper navigator = new DamageReportNavigationHelper();
	private DamageReportDBAdapter reportDbAdapter;
	private FormFragment fragment;
	private int photoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_damage_report);
		setTitle(getString(R.string.damage_title));
		unlock();
	}

	/** Stores a new report under its id and name, or selects an existing one by its id. */
	@Override
	protected void onUnlocked() {
		reportDbAdapter = DamageReportDBAdapter.getInstance(this);
		int id = getIntent().getIntExtra("damage_report_id", 0);
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			DamageReport report = new DamageReport();
			report.setId(id);
			report.setName(name);
			reportDbAdapter.saveDamageReport(report);
			getIntent().removeExtra("name"); // stored: a recreated wizard selects it by id
		} else {
			reportDbAdapter.setCurrent(id);
		}
		show(new DamageReportIntroFragment());
	}

	public DamageReportNavigationHelper getNavigator() {
		return navigator;
	}

	/** Sets the route of a position in spinner_damage_reason, by the section (headings at 0, 4, 7) it is in. */
	public void setRoute(int reasonPosition) {
		if (reasonPosition < 4) {
			setRoute(AppConfig.Route.CollisionWithCar);
		} else if (reasonPosition < 7) {
			setRoute(AppConfig.Route.CollisionWithAnimalOrThirdProperty);
		} else if (reasonPosition == 8) {
			setRoute(AppConfig.Route.Thievery);
		} else {
			setRoute(AppConfig.Route.Other);
		}
	}

	public void setRoute(AppConfig.Route route) {
		navigator.setRoute(route);
	}

	/** The previous and next buttons: next saves a page whose data is complete; back from the first page leaves. */
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btn_previous) {
				if (navigator.getCurrentPageNumber() <= 1) {
					finish();
				} else {
					show(navigator.previousPage());
				}
			} else if (!fragment.checkData()) {
				showMessage(fragment.getMessageId());
			} else {
				fragment.saveValues();
				if (navigator.getRoute() == null || navigator.getCurrentPageNumber() < navigator.getTotalSteps()) {
					show(navigator.nextPage());
				} else {
					send();
				}
			}
		} catch (MissingDataException e) {
			showMessage(R.string.damage_report_dlg_missing_reason);
		}
	}

	@Override
	public void onBackPressed() {
		onClick(findViewById(R.id.btn_previous));
	}

	/** The photo slots of the photos page: the camera or the gallery. */
	public void onPhotoClick(View view) {
		photoId = view.getId();
		new AlertDialog.Builder(this).setItems(R.array.damage_report_photo_sources, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getFile(DamageReportActivity.this, PHOTO)));
					startActivityForResult(camera, REQUEST_CAMERA);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
				}
			}
		}).show();
	}

	/** The car-part buttons of the car damage pages. */
	public void onCarPartClick(View view) {
		((DamageReportCarDamageFragment) fragment).onClick(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
			File photo = FileUtil.getFile(this, PHOTO);
			if (requestCode == REQUEST_GALLERY) {
				if (!copy(data.getData(), photo)) { // the photos page reads the picture and its orientation from the file
					return;
				}
			}
			((DamageReportPhotosFragment) fragment).updateViewAndSavePhoto(photoId, Uri.fromFile(photo), null);
		}
	}

	private boolean copy(Uri uri, File file) {
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			ALog.e(TAG, "Could not copy " + uri, e);
			return false;
		}
	}

	/** Mails the report's fields and pictures to the claims address, marks the report sent and goes back to the list. */
	private void send() {
		DamageReport report = reportDbAdapter.getDamageReport();
		User user = reportDbAdapter.getUser();
		Car car = reportDbAdapter.getCar();
		String[] labels = getResources().getStringArray(R.array.damage_report_mail_fields);
		String[] values = { report.getName(), join(user.getPrename(), user.getName()),
				join(user.getStreet(), user.getStreetNumber(), String.format("%05d", user.getPlz()), user.getCity()), report.getInsurance(),
				join(report.getFirstName(), report.getLastName()), report.getPhone(), report.getMobile(), report.getEmail(),
				report.getAccidentDate(), join(report.getAccidentAddress(), report.getAccidentAddressNumber(), report.getAccidentZip(),
						report.getAccidentCity()), report.getReasonOfDamage(), report.getDescriptionOfDamage(),
				join(car.getLicencePlate(), car.getBrand(), car.getType()), report.getKilometers(), yesNo(report.isOwnCarRoadWorthy()),
				join(report.getOtherFirstName(), report.getOtherLastName()), join(report.getOtherStreet(), report.getOtherStreetNumber(),
						report.getOtherZip(), report.getOtherCity()), report.getOtherPhone(), report.getOtherEmail(),
				report.getOtherLicensePlate(), report.getOtherLicensePlate() == null ? null : yesNo(report.isOtherCarRoadWorthy()),
				yesNo(report.hasWitness()), yesNo(report.isPoliceInformed()), yesNo(report.hasInjured()), report.getReportDate() };
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < labels.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				text.append(labels[i]).append(": ").append(values[i]).append('\n');
			}
		}
		ArrayList<Uri> files = new ArrayList<Uri>();
		for (String name : new String[] { report.getAccidentPhoto1(), report.getAccidentPhoto2(), report.getOwnCarPhoto(),
				report.getOtherCarPhoto(), report.getOwnCarDamage(), report.getOtherCarDamage(), report.getSignature() }) {
			if (name != null) {
				files.add(Uri.fromFile(FileUtil.getFile(this, name)));
			}
		}
		Intent mail = new Intent(Intent.ACTION_SEND_MULTIPLE);
		mail.setType("message/rfc822");
		mail.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.damage_report_email) });
		mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.damage_report_mail_subject, report.getName()));
		mail.putExtra(Intent.EXTRA_TEXT, text.toString());
		mail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		startActivity(Intent.createChooser(mail, getString(R.string.damage_report_send)));
		reportDbAdapter.sentDamageReport(report);
		finish();
	}

	/** The parts that are given, separated by blanks. */
	private static String join(String... parts) {
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			if (part != null && part.length() > 0) {
				joined.append(joined.length() > 0 ? " " : "").append(part);
			}
		}
		return joined.toString();
	}

	private String yesNo(boolean value) {
		return getString(value ? R.string.damage_report_yes : R.string.damage_report_no);
	}

	private void show(FormFragment page) {
		fragment = page;
		// also runs from onActivityResult when the password was given, before the state is restored
		getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commitAllowingStateLoss();
		TextView step = (TextView) findViewById(R.id.step);
		step.setText(getString(R.string.damage_report_step, navigator.getCurrentPageNumber(), navigator.getTotalSteps()));
		step.setVisibility(navigator.getCurrentPageNumber() == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	private void showMessage(int messageId) {
		new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show();
	}
}
