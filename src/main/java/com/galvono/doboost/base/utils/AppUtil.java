/*
 * Each method reads one identifier from a system service or setting and returns it as a string,
 * never null.
 */
package com.galvono.doboost.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers; a refused or absent value is "".
 */
public class AppUtil {

    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission and returns
            // null on devices without telephony. Both cases map to "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getWifiMacAddr(Context context) {
        try {
            // WifiManager is taken from the application context, whatever context the caller
            // passes.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // Either a null connection info or a null address yields "".
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }
}
