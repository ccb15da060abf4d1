// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
// Its action log goes to android.util.Log; nothing is sent anywhere.
package com.iinmobi.adsdk.log;

import android.content.Context;
import android.util.Log;

public class LogStoreManager {

    public static void setActionLog(Context context, int type, boolean gp, String action, String uid, String packageName, String extra) {
        Log.i("LogStoreManager", "action type=" + type + " gp=" + gp + " action=" + action + " uid=" + uid
                + " package=" + packageName + " extra=" + extra);
    }
}
