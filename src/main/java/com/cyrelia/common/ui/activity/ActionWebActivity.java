/*
 * A screen that shows one url in a WebView.
 */
package com.cyrelia.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ActionWebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    /**
     * Starts this screen with url as its only extra.
     */
    public static void openActionWebPage(Context context, String url) {
        context.startActivity(new Intent(context, ActionWebActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The url is read in onCreate, so a recreated activity loads it again from the same
        // intent.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
