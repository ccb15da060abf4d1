package com.dordavik.android.ad.eventlistener;

/**
 * Listens to an ad view's events.
 */
public interface AdListener {
}
