/*
 * Handles the embedded browser's navigation: http and https links load inside the view, while
 * other schemes are sent to outside apps through an intent. Page start and finish show or hide the
 * activity's loading hint and refresh its back and forward buttons. The constructor context must
 * be an EmbedBrowserActivity, because the page callbacks cast it to one.
 */
package com.dordavik.android.embedbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.iinmobi.adsdk.AdSdk;
import com.dordavik.android.ad.util.DeviceInfoManager;
import com.dordavik.android.ad.util.UtilTools;

public class EmbedBrowserWebViewClient extends WebViewClient {

    private static final String LOG_TAG = EmbedBrowserWebViewClient.class.getSimpleName();

    private Context context;

    public EmbedBrowserWebViewClient(Context context){
        this.context = context;
    }

    /**
     * Always returns true, so the WebView never loads a URL on its own and every load goes through
     * the branches below.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DeviceInfoManager deviceManager = DeviceInfoManager.getTheManager();
        if(deviceManager.isNetworkAvailable(context)){
            if (!url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this scheme: stay on the page
                    return true;
                }
                // After a non-market link is handed off from a view with no back or forward
                // history, the browser activity is finished; market links keep it open.
                if(!url.startsWith("market") && !view.canGoBack() && !view.canGoForward()){
                    ((Activity)context).finish();
                }
            } else {
                view.loadUrl(url);
            }
        }else{
            // Without a network nothing loads, and a toast on the AdSdk context is shown instead.
            Toast.makeText(AdSdk.getInstance().mContext, "Please check your network and try again", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        UtilTools.debugLog(LOG_TAG, "On Page Started ... " + url);
        EmbedBrowserActivity activity = (EmbedBrowserActivity)context;
        if(activity.getLoadingHint().getVisibility() != View.VISIBLE){
            activity.getLoadingHint().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UtilTools.debugLog(LOG_TAG, "On Page Finished ... " + url);
        EmbedBrowserActivity activity = (EmbedBrowserActivity)context;
        if(activity.getLoadingHint().getVisibility() != View.GONE){
            activity.getLoadingHint().setVisibility(View.GONE);
        }
        // The buttons are refreshed after every finished page, so their enabled state and icon
        // follow the view's history.
        btnController();
    }

    /**
     * Both checks read the activity's own view, not the WebView passed to the callbacks.
     */
    private void btnController(){
        EmbedBrowserActivity activity = (EmbedBrowserActivity)context;
        EmbedBrowserResourceManager manager = EmbedBrowserResourceManager.getManager(context);
        if (activity.getView().canGoBack()) {
            activity.getBackBtn().setEnabled(true);
            activity.getBackBtn().setImageBitmap(manager.getBackNormalIcon());
        } else {
            activity.getBackBtn().setEnabled(false);
            activity.getBackBtn().setImageBitmap(manager.getBackDisabledIcon());
        }

        if (activity.getView().canGoForward()) {
            activity.getForwardBtn().setEnabled(true);
            activity.getForwardBtn().setImageBitmap(manager.getForwardNormalIcon());
        } else {
            activity.getForwardBtn().setEnabled(false);
            activity.getForwardBtn().setImageBitmap(manager.getForwardDisableIcon());

        }
    }
}
