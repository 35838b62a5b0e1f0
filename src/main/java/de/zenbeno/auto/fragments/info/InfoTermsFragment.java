/*
 * Shows the bundled terms page in a web view. Once the view exists, it asks the host activity,
 * through OnOptionSelectedListener, to show the terms title. onAttach has to run first, because
 * onViewCreated uses the listener it stores.
 */
package de.zenbeno.auto.fragments.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.zenbeno.auto.R;
import de.zenbeno.auto.listener.OnOptionSelectedListener;

/**
 * Fragment to show terms.
 *
 */
public class InfoTermsFragment extends Fragment {



    private OnOptionSelectedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Relies on onAttach having stored the host as listener; a host without the interface
        // fails earlier, at attach.
        listener.setFragmentTitle(this.getString(R.string.info_btn_terms));
        WebView wv = (WebView) view.findViewById(R.id.webView);
        // No WebViewClient is set here, so links on the page get the WebView's default handling.
        wv.loadUrl("file:///android_asset/terms.html");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check if host activity implements fragment listener
        try {
            listener = (OnOptionSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }
}
