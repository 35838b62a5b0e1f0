package de.zenbeno.auto.fragments.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

/**
 * Fragment to show imprint.
 *
 */
public class InfoImpressumFragment extends Fragment {

    /**
     * Assigned in onAttach. Attach always runs before onViewCreated, so the title call there can
     * rely on it.
     */
    private OnOptionSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        listener.setFragmentTitle(getString(R.string.info_btn_impressum));

        // Inititate web view
        WebView wv = (WebView) view.findViewById(R.id.webView);
        // Set custom WebViewClient to be able to deal with email and phone hyperlinks
        wv.setWebViewClient(new InternalWebViewClient());
        // Loads page from assets folder
        wv.loadUrl("file:///android_asset/info.html");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check if host activity implements fragment listener
        try {
            // A host that does not implement the listener fails here at attach time rather than at
            // the first title update.
            listener = (OnOptionSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * WebViewClient with overridden method to be able to deal with
     * email and phone hyperlinks.
     *
     */
    private class InternalWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading the link itself. Only tel and mailto links
         * are intercepted; any other url gets the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // If phone hyperlink has been selected
            if (url.indexOf("tel://") > -1) {
                String number = url.replaceAll("tel://", "");
                showCallDialog(number, url);

                // If email hyperlink has been selected
            } else if (url.indexOf("mailto:") > -1) {
                // The address after the prefix becomes the only recipient. Typing the intent as
                // text/plain lets the user pick any app that accepts plain text.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{url.replace("mailto:", "")});
                emailIntent.setType("text/plain");
                getActivity().startActivity(emailIntent);

            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }

        /**
         * Shows an overlay where the user is able to confirm or cancel
         * the call.
         *
         * @param number - String that contains the corresponding phone number
         * @param u - String that contains the hyperlink
         */
        public void showCallDialog(String number, final String u) {
            // The dialog shows only the stripped number, but confirming calls the original url
            // parsed as a Uri.
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle("Telefonanruf");
            dialog.setMessage(number);
            dialog.setButton(getString(R.string.emergency_call_dlg_cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.setCanceledOnTouchOutside(true);
            // ACTION_CALL places the call without another prompt, so this button is the only
            // confirmation the user gets.
            dialog.setButton2(getString(R.string.emergency_call_dlg_ok),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().startActivity(new Intent(Intent.ACTION_CALL, Uri
                                    .parse(u)));
                        }
                    });
            // The message view only exists once the dialog is shown, so centring it has to come
            // after show().
            dialog.show();
            ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        }
    }

}
