/*
 * Full-screen web view that loads the launching intent's data URI, such as the auth page the
 * ChinaNet flow opens.
 */
package com.zenlenix.wifilocating.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the intent's data URL.
 */
public class WkBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // With no data URI nothing is loaded and the screen stays open, showing a blank page.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }
}
