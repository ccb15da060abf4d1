/*
 * Keeps, for each package name, the uptime at which its process was last cleaned, and uses it to
 * filter out processes cleaned less than 30 seconds ago. Callers record cleans with saveCleanTimes
 * or saveCleanTime. Later they prune candidate lists with checkCleanTimes or test one model with
 * checkCleanValidTime. All four methods share the one map held by the lazily created singleton.
 */
package com.galvono.doboost.logic.processengine.utils;

import android.os.SystemClock;

import com.galvono.doboost.logic.processengine.ProcessModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责各个相关进程的最后被清理时间
 */
public class MemoryLastCleanHelper {
    private static MemoryLastCleanHelper instance = null;
    /**
     * Maps a package name to the SystemClock.uptimeMillis() value of its last clean; a duplicate
     * package name simply overwrites the earlier time.
     */
    private Map<String, Long> pkgCleanTimes = new HashMap<String, Long>();
    /**
     * Thirty seconds in milliseconds, the window during which a cleaned package is skipped.
     */
    public static final long DEFAULT_FIRST_CLEAN_TIMEOUT = 30 * 1000;

    private MemoryLastCleanHelper() {

    }

    public static synchronized MemoryLastCleanHelper getInstance() {
        if (instance == null) {
            instance = new MemoryLastCleanHelper();
        }
        return instance;
    }

    // 将参数内的进程都进行清理时间的保存,且更新到最新时间
    public synchronized void saveCleanTimes(List<ProcessModel> models) {
        long curtime = SystemClock.uptimeMillis();
        if (models != null && !models.isEmpty()) {
            for (ProcessModel model : models) {
                pkgCleanTimes.put(model.getPkgName(), curtime);
            }
        }
    }

    // 从列表中移除30秒内已被清理过的进程
    public synchronized void checkCleanTimes(List<ProcessModel> models) {
        long curtime = SystemClock.uptimeMillis();
        if (models != null && !models.isEmpty()) {
            // Walks backwards so that removing index i does not shift the elements still to be
            // visited.
            for (int i = models.size() - 1; i >= 0; i--) {
                ProcessModel model = models.get(i);
                Long cleanTime = pkgCleanTimes.get(model.getPkgName());
                // A package that was never recorded counts as cleaned at uptime 0, so it is only
                // removed within the first 30 seconds after boot. For example, a package cleaned
                // at 100000 and checked at 120000 gives 20000 < 30000, so it is dropped.
                if (curtime - (cleanTime == null ? 0 : cleanTime) < DEFAULT_FIRST_CLEAN_TIMEOUT) {
                    models.remove(i);
                }
            }
        }
    }

    public void saveCleanTime(ProcessModel model) {
        long curtime = SystemClock.uptimeMillis();
        pkgCleanTimes.put(model.getPkgName(), curtime);
    }

    // 校验清理时间是否是小于默认的30秒,即是否在清理时间范围内
    public boolean checkCleanValidTime(ProcessModel model) {
        // Returns true when the model's package was cleaned within the window; a null model yields
        // false.
        boolean ret = false;

        if (model != null) {
            long curtime = SystemClock.uptimeMillis();
            Long cleanTime = pkgCleanTimes.get(model.getPkgName());
            if (curtime - (cleanTime == null ? 0 : cleanTime) < DEFAULT_FIRST_CLEAN_TIMEOUT) {
                ret = true;
            }
        }

        return ret;
    }

}
