/*
 * Walks the user through three pages of accident guidance inside one layout by toggling page and
 * button visibility. crashPageCounter records the page shown (0 to 2); the host calls next() and
 * previous() to move it. Moving forward also styles marked text: setSpanBetweenTokens colours
 * passages wrapped in ## and makes a passage wrapped in %% clickable. That link calls back into
 * FirstAidActivity. onAttach binds the shared OnOptionSelectedListener, and onActivityCreated uses
 * it to set the title after logging a screen view.
 */
package de.zenbeno.auto.fragments.first.aid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.auto.BaseApplication;
import de.zenbeno.auto.R;
import de.zenbeno.auto.activities.FirstAidActivity;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

public class FirstAidCrashFragment extends Fragment {

	private OnOptionSelectedListener listener;
	/**
	 * Kept from onViewCreated so next() and previous() can find the page and button views.
	 */
	private View layout;
	/**
	 * Holds the visible page, 0 to 2. Every branch in next() and previous() changes it by exactly
	 * one.
	 */
	private int crashPageCounter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	return inflater.inflate(R.layout.fragment_first_aid_crash, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
        // Tracking
        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Erste Hilfe Tipps -> Was tun bei einem Unfall?");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        listener.setFragmentTitle(getString(R.string.first_aid_intro_option2));
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	layout = view;
    	
    	// A new view always starts on page 1, whatever the counter held before.
    	crashPageCounter = 0;
    }
    
    public void next() {
    	// 0 to 1: both buttons visible and page 2 shown. Its footer's first ## pair is coloured.
    	if (crashPageCounter == 0) {
			layout.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.page1).setVisibility(View.GONE);
			layout.findViewById(R.id.page2).setVisibility(View.VISIBLE);
			
			// format the page footer
			TextView t = ((TextView) layout.findViewById(R.id.page2_footer));
			// colour the marked text
			t.setText(FirstAidCrashFragment.setSpanBetweenTokens(t.getText(), "##", new ForegroundColorSpan(0xFF103184)));
			// Going back to 0 and forward again reruns the styling on already stripped text; with
			// no ## left, end is -1 and the text stays as it is.
			crashPageCounter++;
		}
		else if (crashPageCounter == 1) {
			// 1 to 2: page 3 is last, so Next is hidden. At 2 neither branch matches and next()
			// does nothing.
			layout.findViewById(R.id.btn_next).setVisibility(View.GONE);
			layout.findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.page2).setVisibility(View.GONE);
			layout.findViewById(R.id.page3).setVisibility(View.VISIBLE);
			
			// format point 4 of the page
			TextView t = ((TextView) layout.findViewById(R.id.page3_point4));
			// colour the two marked passages
			CharSequence str = FirstAidCrashFragment.setSpanBetweenTokens(t.getText(), "##", new ForegroundColorSpan(0xFF103184));
			// The first call removed the first ## pair, so this second call finds and colours the
			// next pair.
			str = FirstAidCrashFragment.setSpanBetweenTokens(str, "##", new ForegroundColorSpan(0xFF103184));
			
			// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so it
			// is set here unless already present.
			MovementMethod m = t.getMovementMethod();
			if ((m == null) || !(m instanceof LinkMovementMethod)) {
				t.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// set link
			str = FirstAidCrashFragment.setSpanBetweenTokens(str, "%%",
                    new ClickableSpan() {

                        // The cast requires the host to be FirstAidActivity; the tapped view is
                        // passed to its onNumberClick.
                        @Override
                        public void onClick(View view) {
                            ((FirstAidActivity) getActivity()).onNumberClick(view);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The default link underline is turned off so the link looks like the
                            // coloured passages.
                            ds.setUnderlineText(false);
                        }
                    }, new ForegroundColorSpan(0xFF103184));

			t.setText(str);
			crashPageCounter++;
		}
    }
    
    public void previous() {
    	// 2 to 1: page 2 returns and both buttons are visible again.
    	if (crashPageCounter == 2) {
			layout.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.btn_previous).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.page3).setVisibility(View.GONE);
			layout.findViewById(R.id.page2).setVisibility(View.VISIBLE);
			crashPageCounter--;
		}
		else if (crashPageCounter == 1) {
			// 1 to 0: back on page 1, Previous is hidden. At 0 neither branch matches and
			// previous() does nothing.
			layout.findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.btn_previous).setVisibility(View.GONE);
			layout.findViewById(R.id.page1).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.page2).setVisibility(View.GONE);
			crashPageCounter--;
		}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The shared listener type; onActivityCreated uses it for the title.
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }
    
    // applies the given styles to the first text enclosed by the token and removes the tokens
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs) {
        // Start and end refer to the points where the span will apply
        int tokenLen = token.length();
        // Example with "a##bc##d" and "##": indexOf is 1, so start is 3 and end is 5, and the
        // styles cover "bc".
        int start = text.toString().indexOf(token) + tokenLen;
        int end = text.toString().indexOf(token, start);

        // With no token indexOf gives -1 and start becomes tokenLen - 1, so the check that matters
        // is end. A missing closing token also gives -1 and returns the text unchanged.
        if (start > -1 && end > -1) {
            
            // Copy the spannable string to a mutable spannable string
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (CharacterStyle c : cs) {
                // Flag 0 is passed, so the styles cover exactly the range [start, end).
                ssb.setSpan(c, start, end, 0);
            }

            // Delete the tokens before and after the span
            ssb.delete(end, end + tokenLen);
            // The closing token is deleted first so start stays valid. In the example, "a##bc##d"
            // becomes "a##bcd", then "abcd", and the span moves to cover "bc" at [1, 3).
            ssb.delete(start - tokenLen, start);

            text = ssb;
        }

        return text;
    }
	
}
