/*
 * Opens a screen with a back control that finishes the activity and a fixed title. It then loads
 * the address from the h5_url string resource into a JavaScript-enabled WebView.
 */
package com.galvono.doboost.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peldevo.xboost.R;

/**
 * Shows the H5 games page, whose address is the h5_url string.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.webview_title);
        WebView web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links the page follows load inside this view instead of
        // being handed to another app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getString(R.string.h5_url));
    }
}
