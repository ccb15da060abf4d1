/*
 * A lazily created, process-wide singleton that answers device questions using the context passed
 * to each call.
 */
package com.dordavik.android.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers questions about the device.
 */
public class DeviceInfoManager {

    private static DeviceInfoManager sManager;

    /**
     * Synchronized, so two threads racing on first use still get one instance.
     */
    public static synchronized DeviceInfoManager getTheManager() {
        if (sManager == null) {
            sManager = new DeviceInfoManager();
        }
        return sManager;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as unavailable.
        return info != null && info.isConnected();
    }
}
