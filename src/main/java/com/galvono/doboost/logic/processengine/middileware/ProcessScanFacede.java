/*
 * startScan runs scan on a new thread. scan groups the running processes by package, sums each
 * package's memory, builds one ProcessModel per package in first-seen order and reports through
 * the notify object. The setting and the notify object are read without null checks, so both must
 * be set before startScan.
 */
package com.galvono.doboost.logic.processengine.middileware;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug;

import com.galvono.doboost.logic.processengine.ProcessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scans the running processes off the main thread: one model per package (the app's own left
 * out), its memory the total PSS of its processes, suggested for cleaning unless the user sees it.
 */
public class ProcessScanFacede {
    private IProcessScanNotify mNotify;
    private ProcessScanSetting mSetting;

    public void setProcessScanNotify(IProcessScanNotify notify) {
        mNotify = notify;
    }

    public void setProcessScanSetting(ProcessScanSetting setting) {
        mSetting = setting;
    }

    public void startScan(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan(context);
            }
        }).start();
    }

    private void scan(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        // null when nothing runs
        if (infos == null) {
            infos = new ArrayList<RunningAppProcessInfo>();
        }
        // Stays null when memory reading is off, and every package then gets 0 bytes.
        Debug.MemoryInfo[] memInfos = null;
        if (mSetting.EnabledGetMemmory) {
            int[] pids = new int[infos.size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = infos.get(i).pid;
            }
            // Results come back in pids order, so memInfos[i] belongs to infos.get(i).
            memInfos = am.getProcessMemoryInfo(pids);
        }
        Map<String, Long> memories = new LinkedHashMap<String, Long>();
        Map<String, String> names = new HashMap<String, String>();
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < infos.size(); i++) {
            RunningAppProcessInfo info = infos.get(i);
            // PSS is in kB; for example, 20,000 kB becomes 20,480,000 bytes.
            long memory = memInfos == null ? 0 : memInfos[i].getTotalPss() * 1024L;
            // A process may host several packages, and each of them gets the process's full
            // memory.
            for (String pkg : info.pkgList) {
                if (pkg.equals(context.getPackageName())) {
                    continue;
                }
                // The first process seen names the package, and the LinkedHashMap keeps packages
                // in the order they were first met.
                if (!names.containsKey(pkg)) {
                    names.put(pkg, info.processName);
                    memories.put(pkg, 0L);
                }
                memories.put(pkg, memories.get(pkg) + memory);
                // Lower importance values mean more important, so foreground and visible processes
                // mark their packages as seen.
                if (info.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    seen.add(pkg);
                }
            }
        }
        List<ProcessModel> list = new ArrayList<ProcessModel>();
        for (Map.Entry<String, Long> e : memories.entrySet()) {
            String pkg = e.getKey();
            ProcessModel model = new ProcessModel(pkg, names.get(pkg), e.getValue(), seen.contains(pkg) ? 1 : 0);
            // Packages suggested for cleaning start checked; packages the user sees start
            // unchecked.
            model.setChecked(model.getCleanSuggest() == 0);
            list.add(model);
            mNotify.notifyScanProcessItem(model);
        }
        // Both final callbacks run only after every item callback, on the scan thread.
        mNotify.notifyScanProcessFinish();
        mNotify.notifyScanProcessAll(list);
    }
}
