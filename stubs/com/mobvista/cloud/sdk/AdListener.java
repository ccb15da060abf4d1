// Stand-in for the Mobvista cloud ad SDK: not that SDK.
package com.mobvista.cloud.sdk;

public interface AdListener {
    void onAdLoaded();

    void onAdFailToLoad();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
