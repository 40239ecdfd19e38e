/*
 * Loads the gamesdk_url extra of its Intent in a WebView with JavaScript enabled.
 */
package com.transsion.gamead.deeplink;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the float ad's "gamesdk_url" in a WebView; links stay inside it.
 */
public class GmaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a clicked link would be handed to another app instead of
        // loading here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("gamesdk_url"));
    }
}
