/*
 * Shows the glass partner hotline text with the hotline number underlined and clickable.
 * onCreateView turns the layout's text into HTML spans and linkifies phone numbers. onViewCreated
 * then replaces that text with the page22 text resource through linkfyTextView, which puts spans
 * on the number found inside it. Tapping the span opens a confirmation dialog, and confirming logs
 * an analytics event and starts a phone call to that number.
 */
package de.zenbeno.auto.fragments.process;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;

/**
 * Fragment to show detailed information about the process of car glass partner hotline item.
 */
public class CarGlassDamagesContactFragment extends Fragment
{
	private TextView tv;
	private View layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// This local layout shadows the field, which is only set in onViewCreated.
		View layout = inflater.inflate(R.layout.fragment_car_glass_damages_contact, null);

		tv = (TextView) layout.findViewById(R.id.text);

		Spanned textSpanned = Html.fromHtml(tv.getText().toString());

		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(textSpanned);

		/**
		 * Linkify mask values:
		 * 1 = WEB_URLS
		 * 2 = EMAIL_ADDRESSES
		 * 4 = PHONE_NUMBERS
		 */

		Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		layout = view;

		String hotline = getString(R.string.ags_process_page22_number);

		// The PHONE_NUMBERS mask selects the call-confirmation branch of the click handler.
		linkfyTextView(tv, getString(R.string.ags_process_page22_text), hotline, null, Linkify.PHONE_NUMBERS);
	}

	private void linkfyTextView(TextView textView, String text, final String linkText, String urlString,
	                            final int mask)
	{
		// linkText must occur in text; if it does not, start is -1 and setSpan rejects the range.
		// For a number that starts at character 5 and has 4 characters, both spans cover 5 up to,
		// but not including, 9.
		int start = text.indexOf(linkText);
		int end = start + linkText.length();

		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ClickableSpan clickableSpan = new ClickableSpan()
		{
			@Override
			public void onClick(View textView)
			{
				// Only PHONE_NUMBERS is handled, so any other mask makes the click do nothing.
				switch (mask)
				{
					case Linkify.PHONE_NUMBERS: // Phone hotline contact
					{
						final String title = getString(R.string.ags_damage_page2_title);
						final String message = getString(R.string.emergency_call_dlg_msg_part1) + linkText
								+ getString(R.string.emergency_call_dlg_msg_part3);

						// setButton carries the cancel action and setButton2 the call action.
						final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

						dialog.setTitle(title);
						dialog.setMessage(message);

						dialog.setButton(getString(R.string.emergency_call_dlg_cancel),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});

						dialog.setCanceledOnTouchOutside(true);

						dialog.setButton2(getString(R.string.emergency_call_dlg_ok),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Tracker t = ((BaseApplication) getActivity().getApplication())
										.getTracker(BaseApplication.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder()
										.setCategory(getString(R.string.event_cat_telefon_call))
										.setAction(getString(R.string.event_action_button))
										.setLabel("schadenservice360° -> schadenservice360° -> Glaspartner-Hotline")
										.build());

								// ACTION_CALL places the call directly instead of opening the
								// dialer, so the app needs the CALL_PHONE permission. The tel: URI
								// uses the number exactly as it appears in the text.
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + linkText));
								startActivity(intent);
							}
						});

						dialog.show();
					}
				}
			}
		};

		spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spannable);
		// LinkMovementMethod routes touches on the text view to the ClickableSpan; without it the
		// click handler would never run.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
