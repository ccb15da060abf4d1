/*
 * A WebView subclass created from an Activity; it adds no behaviour of its own.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The WebView the SDK's views are built on.
 */
public class AdBaseView extends WebView {

    public AdBaseView(Activity activity) {
        super(activity);
    }
}
