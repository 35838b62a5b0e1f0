/*
 * Shows the first aid module by swapping fragments into R.id.content. It starts with an intro
 * fragment and pushes each fragment reported through onOptionSelected onto the back stack. Click
 * handlers wired from the layouts pass next/previous presses to the fragment currently held, open
 * image dialogs, or act on contact entries. A contact entry's tagged URI decides whether it gets a
 * confirmation dialog before a phone call, a browser, an email app or a map, and most of these
 * actions send an analytics event through the application's tracker. Every call ends in call(),
 * which shows an error message when no app can place it.
 */
package de.zenbeno.auto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.BaseApplication.TrackerName;
import de.zenbeno.auto.R;
import de.zenbeno.auto.beans.ImportantNumbers;
import de.zenbeno.auto.dialogs.ImageViewDialog;
import de.zenbeno.auto.fragments.first.aid.FirstAidCrashFragment;
import de.zenbeno.auto.fragments.first.aid.FirstAidHowToFragment;
import de.zenbeno.auto.fragments.first.aid.FirstAidIntroFragment;
import de.zenbeno.auto.fragments.first.aid.FirstAidRecoveryPositionFragment;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

/**
 * Klasse, die für die Anzeige des Moduls "Erste Hilfe Tipps" zuständig ist
 * 
 * 
 */

public class FirstAidActivity extends BaseActivity implements
		OnOptionSelectedListener {

	/**
	 * Fragment currently placed in R.id.content; it is set in onCreate and onOptionSelected, and
	 * the next/previous handlers cast it, so they expect it to be of their matching fragment type.
	 */
	private Fragment firstAidFragment;
	/**
	 * Number chosen by the last onNumberClick; that dialog's OK listener reads it when pressed,
	 * not when the dialog is built.
	 */
	private String number;
	
	/**
	 * Label for the tracked call event; onImportantNumberClick sets it, and it is read only when
	 * showCallDialog's OK button is pressed.
	 */
	private String extra;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid);
		
		setTitle(getString(R.string.first_aid_title));

		// The intro is committed without a back stack entry, so it is the bottom screen that back
		// navigation returns to.
		firstAidFragment = new FirstAidIntroFragment();

		FragmentManager fragmenManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmenManager.beginTransaction();
		transaction.replace(R.id.content, firstAidFragment);
		transaction.commit();
	}

	@Override
	public void onOptionSelected(Fragment option) {
		// A null option is ignored and the current fragment stays.
		if (option != null) {
			FragmentManager fragmenManager = getSupportFragmentManager();
			this.firstAidFragment = option;
			FragmentTransaction transaction = fragmenManager
					.beginTransaction();
			transaction.replace(R.id.content, option);
			// The back stack entry lets the back key restore the previous fragment instead of
			// leaving the activity.
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}
	
	/**
	 * Fragments set the activity title through this listener method.
	 */
	@Override
	public void setFragmentTitle(String title) {
		setTitle(title);
	}
	
	/**
	 * Methode die eine Wahltaste im Modul "Wichtige Rufnummern" betätigt wird 
	 * 
	 * @param view Komponente des UI
	 */
	public void onImportantNumberClick(View view) {
		// The view's tag must be an ImportantNumbers bean. Its URI is tested in the order "tel",
		// "http", "@", "q=", and the first match wins, so a URI containing "tel" anywhere takes
		// the call path even if it also holds "http".
		ImportantNumbers importantNumbersBean = null;
		if(view.getTag() != null){
			importantNumbersBean = (ImportantNumbers) view.getTag();
		}
		if(importantNumbersBean.getUri().contains("tel")){ //tel:
			// Strips only a leading "tel:", e.g. "tel:123" gives "123"; the rest of the URI
			// becomes the dialed number.
			String callNumber = importantNumbersBean.getUri().replaceAll("(^tel:)", "");
			// Each known resource URI picks the title, article word and display name for the
			// message. A URI matching none leaves the title empty and the message as part1 plus
			// part3, and extra keeps its earlier value.
			String title = "";
			String message = getString(R.string.emergency_call_dlg_msg_part1);
			if(importantNumbersBean.getUri().equals(getString(R.string.first_aid_important_numbers_axa1data))){
				title = getString(R.string.first_aid_important_numbers_option1);
				message += getString(R.string.emergency_call_dlg_msg_die) + getString(R.string.first_aid_important_numbers_axa1data_title)+ getString(R.string.emergency_call_dlg_msg_part2) + callNumber ;
				extra = getString(R.string.first_aid_important_numbers_axa1data_title);
			}else if(importantNumbersBean.getUri().equals(getString(R.string.first_aid_important_numbers_axa2data))){
				title = getString(R.string.first_aid_important_numbers_option1);
				message += getString(R.string.emergency_call_dlg_msg_die) + getString(R.string.first_aid_important_numbers_axa1data_title) + getString(R.string.emergency_call_dlg_msg_part2) + callNumber ;
				extra = getString(R.string.first_aid_important_numbers_axa2a);
			}else if(importantNumbersBean.getUri().equals(getString(R.string.first_aid_important_numbers_axa3data))){
				title = getString(R.string.first_aid_important_numbers_option1);
				message += getString(R.string.emergency_call_dlg_msg_die)+ getString(R.string.first_aid_important_numbers_axa3data_title)+ getString(R.string.emergency_call_dlg_msg_part2) + callNumber ;
				extra = getString(R.string.first_aid_important_numbers_axa3a);
			}else if(importantNumbersBean.getUri().equals(getString(R.string.first_aid_important_numbers_central_call1data))){
				title = getString(R.string.first_aid_important_numbers_option2);
				message += getString(R.string.emergency_call_dlg_msg_den) + getString(R.string.first_aid_important_numbers_central_call1data_title)+ getString(R.string.emergency_call_dlg_msg_part2) + callNumber ;
				extra = getString(R.string.first_aid_important_numbers_central_call1data_title);
			}else if(importantNumbersBean.getUri().equals(getString(R.string.first_aid_important_numbers_green_card2data))){	
				title = getString(R.string.first_aid_important_numbers_option3);
				message += getString(R.string.emergency_call_dlg_msg_das) + getString(R.string.first_aid_important_numbers_green_card2data_title) + getString(R.string.emergency_call_dlg_msg_part2) + callNumber ;
				extra = getString(R.string.first_aid_important_numbers_green_card2data_title);
			}
			// The closing part is appended in every case, after the branch-specific middle.
			message += getString(R.string.emergency_call_dlg_msg_part3);
			showCallDialog(title, message, callNumber);
		}else if(importantNumbersBean.getUri().contains("http")){	//http
			try {
				// Exact URL comparisons choose the event label; any other http URI is opened
				// without an event.
				if(importantNumbersBean.getUri().toString().equals("http://www.insurer.example")){
					Tracker dialTracker = ((BaseApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
					dialTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.event_cat_link))
						.setAction(getString(R.string.event_action_button))
						.setLabel(getString(R.string.event_first_aid) + "-> " + getString(R.string.event_axa_web))
						.build());
				}else if(importantNumbersBean.getUri().toString().equals("http://www.zentralruf.de")){
					Tracker dialTracker = ((BaseApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
					dialTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.event_cat_link))
						.setAction(getString(R.string.event_action_button))
						.setLabel(getString(R.string.event_first_aid) + "-> Zentralruf Webseite")
						.build());
				}else if(importantNumbersBean.getUri().toString().equals("http://www.gruene-karte.de")){
					Tracker dialTracker = ((BaseApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
					dialTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.event_cat_link))
						.setAction(getString(R.string.event_action_button))
						.setLabel(getString(R.string.event_first_aid) + "-> Gr\u00b0ne Karte Webseite")
						.build());
				}
				
				// If no app handles ACTION_VIEW for this URI, the ActivityNotFoundException is
				// swallowed and nothing happens.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(importantNumbersBean.getUri()));
				startActivity(browserIntent);
			} catch (ActivityNotFoundException exc) {
			}
		}else if(importantNumbersBean.getUri().matches(".*@.*")){ //email
			
			Tracker dialTracker = ((BaseApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
			dialTracker.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.event_cat_link))
				.setAction(getString(R.string.event_action_button))
				.setLabel(getString(R.string.event_first_aid) + "-> Gr\u00b0ne Karte eMail")
				.build());
			
			// Any URI containing "@" counts as an address; the whole URI becomes the single
			// recipient.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String[] recipients = new String[]{importantNumbersBean.getUri()};
			emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			emailIntent.setType("text/plain");
			startActivity(emailIntent);
		}else if(importantNumbersBean.getUri().contains("q=")){ //geo: Route
			
			Tracker dialTracker = ((BaseApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
			dialTracker.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.event_cat_link))
				.setAction(getString(R.string.event_action_button))
				.setLabel(getString(R.string.event_first_aid) + "-> Gr\u00b0ne Karte Route")
				.build());
			
			// Wraps the URI and the bean's content as a label into a geo query, e.g. URI "q=X" and
			// content "Y" give "geo:0,0?q=X (Y)"; the 0,0 coordinates leave the location to the
			// query.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?"+importantNumbersBean.getUri()+" ("+importantNumbersBean.getContent()+")"));
			startActivity(intent);
		}

	}
	
	/**
	 * Confirmation dialog used by onImportantNumberClick. Cancel dismisses it, while OK records a
	 * call event labelled with extra and then dials the number, which is final so the listener can
	 * capture it.
	 */
	public void showCallDialog(String title, String message, final String number) {
		final Activity activity = this;
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(getString(R.string.emergency_call_dlg_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});
		// Tapping outside dismisses the dialog just like Cancel.
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setButton2(
				getString(R.string.emergency_call_dlg_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
						
						// extra is read here at press time, so it reflects the last entry clicked.
						String category = "Erste Hilfe Tipps -> " + extra;
						
						Tracker dialTracker = ((BaseApplication) activity.getApplication()).getTracker(TrackerName.APP_TRACKER);
						dialTracker.send(new HitBuilders.EventBuilder()
							.setCategory(getString(R.string.event_cat_telefon_call))
							.setAction(getString(R.string.event_action_button))
							.setLabel(category)
							.build());
						
						
						
						call(number);
					}
				});
		// show() has to come first, because the message view exists only once the dialog is shown;
		// the next line centers that text.
		dialog.show();
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

	/**
	 * Only the btn_next and btn_previous ids act; any other view is ignored.
	 */
	public void onCrashButtonClick(View view) {
		if(view.getId() == R.id.btn_next){
			((FirstAidCrashFragment)firstAidFragment).next();
		}else if(view.getId() == R.id.btn_previous){
			((FirstAidCrashFragment)firstAidFragment).previous();
		}
	}

	/**
	 * Three view ids are known. Any other id leaves title and message null and the number field
	 * unchanged, but the dialog is still shown.
	 */
	public void onNumberClick(View view) {

		String title = null;
		String message = null;

		if (view.getId() == R.id.page1_point2_number) {
			title = getString(R.string.emergency_call_police);
			number = getString(R.string.first_aid_crash_page1_point2_number);
			message = getString(R.string.emergency_call_dlg_msg_part1) + getString(R.string.emergency_call_dlg_msg_die)
					+ getString(R.string.emergency_call_police)
					+ getString(R.string.emergency_call_dlg_msg_part2) + number
					+ getString(R.string.emergency_call_dlg_msg_part3);

		} else if (view.getId() == R.id.page1_point3_number) {
			title = getString(R.string.emergency_call_emergency);
			number = getString(R.string.first_aid_crash_page1_point3_number);
			message = getString(R.string.emergency_call_dlg_msg_part1) + getString(R.string.emergency_call_dlg_msg_den)
					+ getString(R.string.emergency_call_emergency)
					+ getString(R.string.emergency_call_dlg_msg_part2) + number
					+ getString(R.string.emergency_call_dlg_msg_part3);
		} else if (view.getId() == R.id.page3_point4){
			title = getString(R.string.first_aid_dlg_damage_hotline_title);
			number = getString(R.string.first_aid_dlg_damage_hotline_number);
			message = getString(R.string.emergency_call_dlg_msg_part1) + getString(R.string.emergency_call_dlg_msg_die)
					+ getString(R.string.first_aid_dlg_damage_hotline_title)
					+ getString(R.string.emergency_call_dlg_msg_part2) + number
					+ getString(R.string.emergency_call_dlg_msg_part3);
		}
		
		// Same dialog shape as showCallDialog but without analytics; its OK listener reads the
		// number field.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(getString(R.string.emergency_call_dlg_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.setButton2(
				getString(R.string.emergency_call_dlg_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
						call(number);
					}
				});
		dialog.show();
		((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}

	/**
	 * The parameter shadows the number field. ACTION_CALL starts the call rather than opening a
	 * dialer; when no activity handles it, a message formatted with the number is shown instead.
	 */
	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		} catch (ActivityNotFoundException exc) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.emergency_call_failed, number))
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/**
	 * Forwards next/previous to the how-to fragment; firstAidFragment must be a
	 * FirstAidHowToFragment at this point.
	 */
	public void onHowtoClick(View view) {
		if(view.getId() == R.id.btn_next){
			((FirstAidHowToFragment)firstAidFragment).next();
		}else if(view.getId() == R.id.btn_previous){
			((FirstAidHowToFragment)firstAidFragment).previous();
		}
	}

	/**
	 * Forwards next/previous to the recovery position fragment; firstAidFragment must be a
	 * FirstAidRecoveryPositionFragment here.
	 */
	public void onRecoveryPositionClick(View view) {
		if(view.getId() == R.id.btn_next){
			((FirstAidRecoveryPositionFragment)firstAidFragment).next();
		}else if(view.getId() == R.id.btn_previous){
			((FirstAidRecoveryPositionFragment)firstAidFragment).previous();
		}
	}

	/**
	 * The tag must be a drawable resource name as a String. It is resolved to an id by name within
	 * this package and shown in an ImageViewDialog; views without a tag do nothing.
	 */
	public void openImageDialog(View view) {
		if(view.getTag() != null){
			new ImageViewDialog(this, R.layout.dialog_first_aid_image,
					getResources().getIdentifier((String) view.getTag(), "drawable", getPackageName())).show();
		}
	}

}
