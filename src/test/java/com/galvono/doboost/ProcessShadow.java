/*
 * Shadow of ActivityManager that tests install with @Config. Memory queries report each pid as its
 * PSS in kB, so a pid of 2048 reads as 2 MB. Background kills are recorded in a shared list
 * instead of acting. proc() builds the running-process entries the tests feed to setProcesses.
 * Both static fields outlive a single test, so tests clear or release them themselves.
 */
package com.galvono.doboost;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The system's answers the engine reads: a process's PSS is its pid in kB; kills are recorded.
 * A test that holds the gate keeps the scan waiting for memory sizes until it lets go.
 */
@Implements(ActivityManager.class)
public class ProcessShadow extends ShadowActivityManager {
    /**
     * Kills can come from a worker thread while the test thread reads the list, hence the
     * synchronized wrapper.
     */
    public static final List<String> killed = Collections.synchronizedList(new ArrayList<String>());
    public static final ReentrantLock gate = new ReentrantLock();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // Waits until a test thread holding the gate releases it, then passes through at once. The
        // thread that holds the lock is not blocked, because the lock is reentrant.
        gate.lock();
        gate.unlock();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Pid 1024 yields 1024 kB, the 1 MB that DetailScreenTest expects for its first app.
            infos[i].otherPss = pids[i];
        }
        return infos;
    }

    @Implementation
    @Override
    protected void killBackgroundProcesses(String pkg) {
        killed.add(pkg);
    }

    public static RunningAppProcessInfo proc(String pkg, int pid, int importance) {
        // Process name is "pkg:pid", e.g. "l.two:2048", which appears as the row label when no app
        // label resolves.
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg + ":" + pid, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }
}
