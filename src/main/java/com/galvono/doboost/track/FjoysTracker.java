/*
 * A lazily created singleton whose public calls all pass through hit, which writes one info-level
 * log line per call.
 */
package com.galvono.doboost.track;

import android.util.Log;

import com.galvono.doboost.BoostApplication;
import com.galvono.doboost.track.common.TrackUtil;

/**
 * Tracker: each hit (event, screen, live) goes to the log with its fields and the session id.
 * No analytics server is rebuilt.
 */
public class FjoysTracker {
    private static final String TAG = "FjoysTracker";
    private static FjoysTracker sInstance;
    /**
     * Created along with the tracker and shared by every caller of getSetting.
     */
    private final TrackerSetting mSetting = new TrackerSetting();

    public static synchronized FjoysTracker getInstance() {
        if (sInstance == null) {
            sInstance = new FjoysTracker();
        }
        return sInstance;
    }

    public TrackerSetting getSetting() {
        return mSetting;
    }

    public void event(String category, String action, String label, String value) {
        // The fields are joined with commas as given, so a null field appears as "null".
        hit("event", category + "," + action + "," + label + "," + value);
    }

    public void screenStart(String name) {
        hit("screen", name);
    }

    public void live(String category, String action, String label, String value) {
        hit("live", category + "," + action + "," + label + "," + value);
    }

    private void hit(String kind, String fields) {
        // The session id is looked up again from the application context on every hit.
        Log.i(TAG, kind + " " + fields + " session=" + TrackUtil.getSession(BoostApplication.getContext()));
    }

    /** Tracker settings; the dispatch period (ms) also bounds a session's idle gap. */
    public static class TrackerSetting {
        /**
         * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
         */
        private long mDispatchPeriod = 30 * 60 * 1000;

        public long getDispatchPeriod() {
            return mDispatchPeriod;
        }
    }
}
