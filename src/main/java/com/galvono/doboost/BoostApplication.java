/*
 * Stores the application context statically in onCreate and gives the same context to the SDK
 * instance's field.
 */
package com.galvono.doboost;

import android.app.Application;
import android.content.Context;

import com.iinmobi.adsdk.AdSdk;

/**
 * The app's start. It keeps the application context for the classes that are handed none
 * (the process engine and the tracker) and initialises the download SDK with it.
 */
public class BoostApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        AdSdk.getInstance().mContext = sContext;
    }

    /**
     * Returns null until onCreate has run, so callers need the application to have started first.
     */
    public static Context getContext() {
        return sContext;
    }
}
