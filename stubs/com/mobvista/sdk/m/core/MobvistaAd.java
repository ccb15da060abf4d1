// Stand-in for the Mobvista offer-wall SDK: not that SDK. It only logs its calls.
package com.mobvista.sdk.m.core;

import android.content.Context;
import android.util.Log;

public class MobvistaAd {
    private static final String TAG = "MobvistaAd";

    public MobvistaAd(Context context, String appId, String appKey, String extra) {
    }

    public void clickWall() {
        Log.i(TAG, "clickWall");
    }

    public void release() {
        Log.i(TAG, "release");
    }
}
