/*
 * Exposes md5 to page JavaScript through @JavascriptInterface. The constructor keeps neither
 * argument, so the object holds no state.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dordavik.android.ad.util.UtilTools;

/**
 * The object a page of the SDK calls from JavaScript.
 */
public class JSInterface {

    public JSInterface(Activity activity, AdBaseView webview) {
    }

    @JavascriptInterface
    public String md5(String string) {
        return UtilTools.md5(string);
    }
}
