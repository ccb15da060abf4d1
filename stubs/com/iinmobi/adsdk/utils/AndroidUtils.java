// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class AndroidUtils {

    /** A user id that stays the same on this device: a name-based UUID of its Android id. */
    public static String createUid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }
}
