/*
 * Shows the mobile Facebook site inside a WebView and covers the page load with a modal spinner.
 * onCreateView builds the WebView and must run before loadHomePage, which starts the load and
 * shows a dialog made by createProgressDialog. The inner client dismisses that dialog when a page
 * finishes, and onDestroy dismisses it if the fragment goes first. The dialog lives in a field
 * shared by these three places.
 */
package com.cytalor.insights.forfb;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.natasa.progressviews.CircleSegmentBar;

public class FacebookFragment extends Fragment {
    WebView webView;
    View rootView;
    /**
     * Set only by loadHomePage, so it stays null until then; onDestroy and the client's
     * onPageFinished both read it.
     */
    Dialog progressDialog;
    public FacebookFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the XML root are dropped; the fragment
        // manager attaches the returned view.
        rootView = inflater.inflate(R.layout.layout_facebook,
                null);
        webView = rootView.findViewById(R.id.webview_facebook);
        // Installing a client keeps link taps inside this WebView rather than handing them to
        // another app, and sends page events to the dialog handling below.
        webView.setWebViewClient(new LoadingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // a page still loading when the screen goes leaves its progress dialog showing
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Needs onCreateView to have run and the fragment to be attached, since it uses webView and
     * getActivity; each call puts a new dialog in the field.
     */
    public void loadHomePage() {
        webView.loadUrl("https://m.facebook.com");
        progressDialog = createProgressDialog();
        progressDialog.show();
    }
    public Dialog createProgressDialog() {
        Dialog progressDialog = new Dialog( getActivity() );
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window feature has to be requested before setContentView, or the platform throws.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_facebook);
        // Neither back nor an outside tap closes it, so it stays until code dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        CircleSegmentBar segment = progressDialog.findViewById(R.id.segment_bar);
        segment.setCircleViewPadding(2);
        segment.setWidth(250);
        segment.setWidthProgressBackground(25);
        segment.setWidthProgressBarLine(25);
        segment.setStartPositionInDegrees(com.natasa.progressviews.a.b.BOTTOM);
        segment.setProgressIndeterminateAnimation(2000);
        return progressDialog;
    }
    public class LoadingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {


            return false; // let the WebView load the URL itself
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Runs for every finished page, later navigations included; dismissing a dialog that
            // is no longer showing has no effect.
            progressDialog.dismiss();
        }

    }
}
