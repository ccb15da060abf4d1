/*
 * A process-wide list of activities, which register through addActivity and leave through
 * removeActivity. finishAll finishes every activity still listed.
 */
package com.galvono.doboost.shortcut;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open screens, so a home-screen shortcut tap can close them all.
 */
public class ShortcutActivityManager {
    private static ShortcutActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized ShortcutActivityManager getIntance() {
        if (sInstance == null) {
            sInstance = new ShortcutActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAll() {
        // Loops over a copy, so a removeActivity made while an activity finishes cannot change the
        // list during the loop.
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
    }
}
