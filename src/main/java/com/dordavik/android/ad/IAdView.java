/*
 * The contract for the SDK's ad views: density, the view, ad and material sizes, visibility and
 * lifecycle calls, a listener, integer-coded messages with an optional payload, the user agent,
 * network state and the view's AdRequest.
 */
package com.dordavik.android.ad;

import com.dordavik.android.ad.eventlistener.AdListener;

/**
 * What a view of the SDK answers about itself and the messages it takes.
 */
public interface IAdView {

    float getDensity();

    void setAdListener(AdListener adListener);

    int getViewWidth();

    int getViewHeight();

    int getAdHeight();

    int getAdWidth();

    void setMaterialSize(int width, int height);

    int getMaterialWidth();

    int getMaterialHeight();

    void show();

    void hide();

    void resume();

    void pause();

    String getUA();

    void SendMessage(int nMessageType);

    void SendMessageWithObj(int nMessageType, Object obj);

    boolean isNetworkAvailable();

    AdRequest getAdRequest();
}
