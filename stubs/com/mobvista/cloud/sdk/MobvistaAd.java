// Stand-in for the Mobvista cloud ad SDK: not that SDK. Its ads are a plain "Ad" label, and none
// is served unless a test calls setServing(true).
package com.mobvista.cloud.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MobvistaAd {
    private static boolean serving;
    private AdListener listener;

    public MobvistaAd(Context context, String appId, String appKey) {
    }

    public static void setServing(boolean on) {
        serving = on;
    }

    public void loadAd(Context context, AdListener listener, String type) {
        this.listener = listener;
        answer(listener);
    }

    public void showInteractive(Activity activity, ViewGroup container) {
        container.addView(adView(activity));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public View getBannerAdView(Activity activity, AdListener listener) {
        answer(listener);
        return adView(activity);
    }

    private static void answer(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (serving) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailToLoad();
                }
            }
        });
    }

    private static View adView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }
}
