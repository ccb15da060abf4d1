/*
 * Kills a package's background processes off the caller's thread.
 */
package com.galvono.doboost.logic.processengine.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.galvono.doboost.BoostApplication;
import com.galvono.doboost.logic.processengine.ProcessModel;

/**
 * 结束进程
 */
public class ProcessUtils {

    public static void killAsync(final ProcessModel model) {
        // Each call starts its own thread, so the kills do not wait on each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) BoostApplication.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Needs the KILL_BACKGROUND_PROCESSES permission, and leaves the package's
                // foreground processes running.
                am.killBackgroundProcesses(model.getPkgName());
            }
        }).start();
    }
}
