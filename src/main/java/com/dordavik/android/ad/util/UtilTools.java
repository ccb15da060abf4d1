/*
 * Static helpers: md5 forwards to MD5Util, and debugLog writes at debug level, tagged "UtilTools"
 * unless a tag is given.
 */
package com.dordavik.android.ad.util;

import android.util.Log;

import com.galvono.doboost.base.utils.MD5Util;

/**
 * Shared helpers of the SDK.
 */
public class UtilTools {

    private static final String LOG_TAG = UtilTools.class.getSimpleName();

    public static String md5(String string) {
        return MD5Util.getMd5(string);
    }

    public static void debugLog(String msg) {
        debugLog(LOG_TAG, msg);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
