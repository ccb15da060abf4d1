// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iinmobi.adsdk.domain.AppDetails;

public class AdSdk {

    private static AdSdk sInstance;

    /** The app the SDK shows details of, if any. */
    public static AppDetails appDetails;

    public Context mContext;

    public static synchronized AdSdk getInstance() {
        if (sInstance == null) {
            sInstance = new AdSdk();
        }
        return sInstance;
    }

    /** Whether the Google Play store is installed. */
    public boolean getGp() {
        try {
            mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
