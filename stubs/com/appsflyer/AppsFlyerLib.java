// Stand-in for the AppsFlyer attribution SDK: not that SDK. It only logs its calls.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static void sendTracking(Context context) {
        // This only logs, whereas AppsFlyer's sendTracking sends tracking data to its servers.
        Log.i("AppsFlyerLib", "sendTracking");
    }
}
