// Stand-in for the Mobvista lite native-ad SDK: not that SDK.
package com.mobvista.sdk.lite.core;

public interface SDKListener {
    void onAdsCached(int count);

    void onInitFinished();

    void onLoadAdsFailed(String reason);
}
