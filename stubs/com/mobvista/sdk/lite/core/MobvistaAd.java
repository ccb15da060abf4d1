// Stand-in for the Mobvista lite native-ad SDK: not that SDK. No campaign is served unless a
// test calls setServedCampaigns.
package com.mobvista.sdk.lite.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobvista.sdk.lite.core.entity.Campaign;

import java.util.ArrayList;
import java.util.List;

public class MobvistaAd {
    private static List<Campaign> served;

    public MobvistaAd(Context context, String appId, String appKey, final SDKListener listener, Object options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished();
                if (served != null) {
                    listener.onAdsCached(served.size());
                } else {
                    listener.onLoadAdsFailed("no ads");
                }
            }
        });
    }

    public static void setServedCampaigns(List<Campaign> campaigns) {
        served = campaigns;
    }

    public List<Campaign> getAds(int max) {
        if (served == null) {
            return null;
        }
        return new ArrayList<>(served.subList(0, Math.min(max, served.size())));
    }

    public void adClick(String id) {
        Log.i("MobvistaAd", "adClick " + id);
    }
}
