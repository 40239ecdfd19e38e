/*
 * Builds a WebView as the whole content of the activity and loads the address from the policy URL
 * string resource, under the policy title string.
 */
package com.transsion.gamead.policy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.transsion.gamead.R;

/**
 * Shows the privacy policy page.
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gamead_policy_title);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.gamead_policy_url));
    }
}
