/*
 * Provides the WebView for the embedded browser, configured in initConfig from the constructor for
 * JavaScript, zoom, file access and cache-first loading. The latest view is kept in a static
 * field, so callers passing the same activity get the same view back. Most IAdView methods return
 * fixed values: sizes and density are 0, isNetworkAvailable is false, getAdRequest is null, and
 * show, hide and messaging do nothing. Only getUA returns real data, the settings' user-agent
 * string.
 */
package com.dordavik.android.embedbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

import com.dordavik.android.ad.AdBaseView;
import com.dordavik.android.ad.AdRequest;
import com.dordavik.android.ad.IAdView;
import com.dordavik.android.ad.eventlistener.AdListener;
import com.dordavik.android.ad.util.UtilTools;

import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class EmbedBrowserWebView extends AdBaseView implements IAdView {

    private static final String LOG_TAG = EmbedBrowserActivity.class.getSimpleName();

    /**
     * Holds one view at a time, which is replaced whenever a different activity asks for one.
     */
    private static EmbedBrowserWebView sInstance = null;

    /**
     * Reading the user agent this way can create a view and replace the cached one as a side
     * effect.
     */
    public static String getUA(Activity activity){
        return getInstance(activity).getSettings().getUserAgentString();
    }

    public static EmbedBrowserWebView getInstance(Activity context){
        // a new activity gets its own view, so a finished one is not kept or handed on
        if(sInstance == null || sInstance.getContext() != context){
            sInstance = new EmbedBrowserWebView(context);
        }

        return sInstance;
    }

    public EmbedBrowserWebView(Activity context) {
        super(context);
        initConfig();
    }

    /**
     * Runs from the constructor, so every setting is in place before any page loads.
     */
    protected void initConfig(){

        WebSettings ws = getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(false);
        ws.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 gives 8,388,608 bytes for the application cache.
        ws.setAppCacheMaxSize(8 * 1024 * 1024);
        ws.setAllowFileAccess(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired and uses the
        // network only on a cache miss.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        String appCaceDir = getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(appCaceDir);

        // Each setting is applied by reflection in its own try block, so a method missing on one
        // API level is logged and the remaining settings still run. getDeclaredMethod throws
        // NoSuchMethodException instead of returning null, so the catch, not the null check,
        // handles absence.
        try{
            Method setLoadWithOverviewMode = WebSettings.class.getDeclaredMethod("setLoadWithOverviewMode", boolean.class);
            if(setLoadWithOverviewMode != null){
                setLoadWithOverviewMode.setAccessible(true);
                setLoadWithOverviewMode.invoke(ws, true);
                UtilTools.debugLog(LOG_TAG, "WebSettings setLoadWithOverviewMode TRUE");
            }
        }catch(Exception e){
            UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named "
                    + "setLoadWithOverviewMode for current API Level.");
        }

        try{

            Method setDomStorageEnable = WebSettings.class.getDeclaredMethod("setDomStorageEnabled", boolean.class);
            if(setDomStorageEnable != null){
                setDomStorageEnable.setAccessible(true);
                setDomStorageEnable.invoke(ws, true);
                UtilTools.debugLog(LOG_TAG, "WebSettings setDomStorageEnabled TRUE");
            }
        }catch(Exception e){
            UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named "
                    + "setDomStorageEnabled for current API Level.");
        }

        try{

            Method setAppCacheEnabled = WebSettings.class.getDeclaredMethod("setAppCacheEnabled", boolean.class);
            if(setAppCacheEnabled != null){
                setAppCacheEnabled.setAccessible(true);
                setAppCacheEnabled.invoke(ws, true);
                UtilTools.debugLog(LOG_TAG, "WebSettings setAppCacheEnabled TRUE");
            }
        }catch(Exception e){
            UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named "
                    + "setAppCacheEnabled for current API Level.");
        }

        try{
            Method setDatabaseEnabled = WebSettings.class.getDeclaredMethod("setDatabaseEnabled", boolean.class);
            if(setDatabaseEnabled != null){
                setDatabaseEnabled.setAccessible(true);
                setDatabaseEnabled.invoke(ws, true);
                UtilTools.debugLog(LOG_TAG, "WebSettings setDatabaseEnabled TRUE");
            }
        }catch(Exception e){
            UtilTools.debugLog(LOG_TAG, "Class WebSettings has no declared method named "
                    + "setDatabaseEnabled for current API Level.");
        }
    }

    /**
     * This and the other size getters return 0, so callers going through IAdView get no real
     * metrics from this view.
     */
    @Override
    public float getDensity() {
        return 0;
    }

    @Override
    public void setAdListener(AdListener adListener) {

    }

    @Override
    public int getViewWidth() {
        return 0;
    }

    @Override
    public int getViewHeight() {
        return 0;
    }

    @Override
    public int getAdHeight() {
        return 0;
    }

    @Override
    public int getAdWidth() {
        return 0;
    }

    @Override
    public void setMaterialSize(int width, int height) {

    }

    @Override
    public int getMaterialWidth() {
        return 0;
    }

    @Override
    public int getMaterialHeight() {
        return 0;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Instance form of the static getUA; it reads this view's settings and leaves the cached
     * instance untouched.
     */
    @Override
    public String getUA() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void SendMessage(int nMessageType) {

    }

    @Override
    public void SendMessageWithObj(int nMessageType, Object obj) {

    }

    @Override
    public boolean isNetworkAvailable() {
        return false;
    }

    @Override
    public AdRequest getAdRequest() {
        return null;
    }
}
