package com.dordavik.android.ad;

/**
 * A request for an ad view's content.
 */
public class AdRequest {
}
