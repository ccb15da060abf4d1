/*
 * Static wrappers that pass events, screen starts and live events to the shared FjoysTracker
 * instance. Each method accepts a Context argument but does not use it.
 */
package com.galvono.doboost.base.utils;

import android.content.Context;

import com.galvono.doboost.track.FjoysTracker;

/**
 * Track
 */
public class TrackUtil {

    /**
     * Sends a fixed value of "1", so callers that only need a count can leave the value out.
     */
    public static void trackEvent(Context context, String category, String action, String eventLabel) {
        FjoysTracker.getInstance().event(category, action, eventLabel, "1");
    }

    public static void trackEvent(Context context, String category, String action, String eventLabel, String value) {
        FjoysTracker.getInstance().event(category, action, eventLabel, value);
    }

    /**
     * The long is turned into decimal text, so 42 becomes "42", because the tracker takes string
     * values.
     */
    public static void trackEvent(Context context, String category, String action, String eventLabel, long value) {
        FjoysTracker.getInstance().event(category, action, eventLabel, value + "");
    }

    public static void sendScreen(Context context, String screenName) {
        FjoysTracker.getInstance().screenStart(screenName);
    }
    
    /**
     * Uses the same default value of "1" as the plain trackEvent, but sends it through the
     * tracker's live channel.
     */
    public static void trackLive(Context context, String category, String action, String eventLabel) {
        FjoysTracker.getInstance().live(category, action, eventLabel, "1");
    }

}
