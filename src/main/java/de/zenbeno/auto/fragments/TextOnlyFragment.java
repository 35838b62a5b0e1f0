package de.zenbeno.auto.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
 * A very simple fragment containing just a TextView with centered text.
 */
public class TextOnlyFragment extends Fragment {

	/**
	 * Key of the text to show; when it is absent, tv keeps whatever its layout set.
	 */
	public static final String TEXT_EXTRA = "text_extra";
	// if html should be used to format the text, set this to true
	public static final String IS_HTML_EXTRA = "is_html_extra";
	/**
	 * Holds a Linkify constant that selects link behaviour; only WEB_URLS and PHONE_NUMBERS react
	 * to a tap, and any other positive value only underlines.
	 */
	public static final String LINKIFY_EXTRA = "link_extra";
	/**
	 * Substrings of the shown text to link; LINKIFY_TEXT is needed whenever LINKIFY_EXTRA is
	 * positive, while LINKIFY_TEXT1 is optional.
	 */
	public static final String LINKIFY_TEXT = "link_text";
	public static final String LINKIFY_TEXT1 = "link_text1";
	// here the color masks are defined if html is not compatible in the app
	// add every character that appear in the textview, that should be colored differently
	protected String[] colorMaskings = { "\u25A0" };
	/**
	 * Bound by onCreateView here and in subclasses, and read in onActivityCreated and by the link
	 * step.
	 */
	protected TextView tv;

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String textExtra = getArguments().getString(TEXT_EXTRA);
		// if we get html, use html to render text and get the spanned string
		if (getArguments().getBoolean(IS_HTML_EXTRA, false) && textExtra != null) {
			// fromHtml removes the tags, so positions in the string form of the result match
			// positions in the styled text that applyColorMasks colours.
			Spanned textSpanned = Html.fromHtml(getArguments().getString(TEXT_EXTRA));
			// this is important, otherwise hyperlinks won't work
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			// With the default single marker this branch is always taken; a subclass can set the
			// array to null or empty to skip recolouring.
			if (colorMaskings != null && colorMaskings.length > 0) {
				tv.setText(applyColorMasks(textSpanned));
			}
			else {
				tv.setText(textSpanned);
			}
		}
		else {
			// Also covers HTML that is flagged but has no text; with no text, tv is left
			// unchanged.
			if (getArguments().getString(TEXT_EXTRA) != null) {
				tv.setText(getArguments().getString(TEXT_EXTRA));
			}
		}
		// search for any text linking to rest of the app, if it is not present, do nothing
		int linkMask = getArguments().getInt(LINKIFY_EXTRA, -1);
		// The default of -1, and also zero, mean no links.
		if (linkMask > 0) {
			String linkText = getArguments().getString(LINKIFY_TEXT);
			String linkText1 = getArguments().getString(LINKIFY_TEXT1);
			if (linkText1 != null) {
				// Links are built from the current plain string, so the HTML styles and colour
				// masks set above are replaced by the new spannable.
				linkfyTextView(tv, tv.getText().toString(), linkText, linkText1, linkMask);
			}
			else {
				linkfyTextView(tv, tv.getText().toString(), linkText, null, linkMask);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_text_only, null);
		tv = (TextView) v.findViewById(R.id.text);
		return v;
	}

	/**
	 * Applies the defined color masks to the central main html text.
	 **/
	private SpannableStringBuilder applyColorMasks(Spanned textSpanned) {
		// Positions are searched in the plain string but applied to the builder, which holds the
		// same characters, so the indices match.
		String text = textSpanned.toString();
		SpannableStringBuilder sb = new SpannableStringBuilder(textSpanned);

		for (String current : colorMaskings) {
			int pos = text.indexOf(current);
			while (pos != -1) {
				// Each marker is one character wide, from pos to pos + 1; with markers at index 0
				// and 4 the spans cover 0 to 1 and 4 to 5. Searching again from pos + 1 finds each
				// occurrence once.
				sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.corp_light)), pos, pos + 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// update pos
				pos = text.indexOf(current, pos + 1);
			}
		}
		return sb;
	}

	/**
	 * uses given mask id to deliver special behaviour if that text snipped is clicked.
	 */
	@SuppressLint("NewApi")
	private void linkfyTextView(TextView textView, String text, final String linkText, final String linkText1, final int mask) {

		// linkText must occur in text: only its first occurrence is linked, and an indexOf result
		// of -1 would give setSpan an invalid range.
		int start = text.indexOf(linkText);
		int end = start + linkText.length();

		SpannableString spannable = new SpannableString(text);
		// set underline
		spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// set on click listener
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View textView) {
				// do the navigation
				switch (mask) {
				case Linkify.WEB_URLS:
					if (linkText.equals(getString(R.string.ags_damage_page4_link))) {
						Tracker t = ((BaseApplication) getActivity().getApplication())
								.getTracker(BaseApplication.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_link))
								.setAction(getString(R.string.event_action_button))
								.setLabel(getString(R.string.event_ags) + "-> " + getString(R.string.event_damage_report_axa)).build());
					}
					else if (linkText.equals(getString(R.string.ags_damage_page1_link))) {
						Tracker t = ((BaseApplication) getActivity().getApplication())
								.getTracker(BaseApplication.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_link))
								.setAction(getString(R.string.event_action_button))
								.setLabel(getString(R.string.event_ags) + "-> " + getString(R.string.event_damage_report_online)).build());
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + linkText));
					startActivity(browserIntent);
					break;
				// A phone link only opens a confirmation dialog; the call is placed from the
				// second button alone.
				case Linkify.PHONE_NUMBERS:
					// same as below
					// show dialog with information what is to be done now
					String title = getString(R.string.ags_damage_page2_title);
					String message = getString(R.string.emergency_call_dlg_msg_part1) + linkText
							+ getString(R.string.emergency_call_dlg_msg_part3);

					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setTitle(title);
					dialog.setMessage(message);
					// setButton and setButton2 are the older AlertDialog button setters; the first
					// one cancels, and the second one tracks and places the call.
					dialog.setButton(getString(R.string.emergency_call_dlg_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});

					// Tapping outside the dialog closes it without calling.
					dialog.setCanceledOnTouchOutside(true);
					dialog.setButton2(getString(R.string.emergency_call_dlg_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// tracker that emergency call was made
							Tracker t = ((BaseApplication) getActivity().getApplication())
									.getTracker(BaseApplication.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_telefon_call))
									.setAction(getString(R.string.event_action_button))
									.setLabel(getString(R.string.event_ags) + "-> " + getString(R.string.event_damage_report_abroad)).build());

							// perform call
							Intent intent = new Intent(Intent.ACTION_CALL);
							// ACTION_CALL dials at once instead of opening the dialer, and on
							// Android it needs the CALL_PHONE permission.
							intent.setData(Uri.parse("tel:" + linkText));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								// If no app handles the call intent, a message showing the number
								// appears instead.
								new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.emergency_call_failed, linkText))
										.setPositiveButton(android.R.string.ok, null).show();
							}
						}
					});
					dialog.show();
					break;
				default:
					break;
				}
			}
		};
		// The underline and the click span share one range; EXCLUSIVE_EXCLUSIVE stops them growing
		// when text is inserted at either edge.
		spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Handles the second link the same way as the first, using linkText1; only the analytics
		// label of the phone call differs.
		if (linkText1 != null) {
			// The same rule applies here: linkText1 must occur in text, and only its first
			// occurrence is linked.
			start = text.indexOf(linkText1);
			end = start + linkText1.length();
			// set underline
			spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan clickableSpan1 = new ClickableSpan() {

				@Override
				public void onClick(View textView) {
					// do the navigation
					switch (mask) {
					case Linkify.WEB_URLS:
						if (linkText1.equals(getString(R.string.ags_damage_page4_link))) {
							Tracker t = ((BaseApplication) getActivity().getApplication())
									.getTracker(BaseApplication.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_link))
									.setAction(getString(R.string.event_action_button))
									.setLabel(getString(R.string.event_ags) + "-> " + getString(R.string.event_damage_report_axa)).build());
						}
						else if (linkText1.equals(getString(R.string.ags_damage_page1_link))) {
							Tracker t = ((BaseApplication) getActivity().getApplication())
									.getTracker(BaseApplication.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_link))
									.setAction(getString(R.string.event_action_button))
									.setLabel(getString(R.string.event_ags) + "-> " + getString(R.string.event_damage_report_online)).build());
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + linkText1));
						startActivity(browserIntent);
						break;
					case Linkify.PHONE_NUMBERS:
						// same as above
						// show dialog with information what is to be done now
						String title = getString(R.string.ags_damage_page2_title);
						String message = getString(R.string.emergency_call_dlg_msg_part1) + linkText1
								+ getString(R.string.emergency_call_dlg_msg_part3);

						AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
						dialog.setTitle(title);
						dialog.setMessage(message);
						dialog.setButton(getString(R.string.emergency_call_dlg_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});

						dialog.setCanceledOnTouchOutside(true);
						dialog.setButton2(getString(R.string.emergency_call_dlg_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// tracker that emergency call was made
								Tracker t = ((BaseApplication) getActivity().getApplication())
										.getTracker(BaseApplication.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_cat_telefon_call))
										.setAction(getString(R.string.event_action_button))
										.setLabel(getString(R.string.event_ags) + "-> " + getString(R.string.event_damage_report_germany)).build());

								// perform call
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + linkText1));
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.emergency_call_failed, linkText1))
											.setPositiveButton(android.R.string.ok, null).show();
								}
							}
						});
						dialog.show();
						break;
					default:
						break;
					}
				}
			};
			spannable.setSpan(clickableSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannable);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans set
		// above.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
