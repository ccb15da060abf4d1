/*
 * start builds a scan with memory reading enabled. Its notifyScanProcessAll callback does the work
 * on the scan thread: it keeps the suggested models, lets MemoryLastCleanHelper check them, kills
 * each one, records the clean and then posts the freed total to the main thread.
 */
package com.galvono.doboost.logic.processengine.utils;

import android.os.Handler;
import android.os.Looper;

import com.galvono.doboost.BoostApplication;
import com.galvono.doboost.logic.processengine.ProcessModel;
import com.galvono.doboost.logic.processengine.middileware.IProcessScanNotify;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanFacede;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * One-tap clean: scans, kills the suggested processes not cleaned in the last 30 s and reports
 * the memory they held, on the main thread.
 */
public class ProcessCleanerTool {

    public interface ICleanerToolNotify {
        void cleanFinish(long freedBytes);
    }

    private final int mFromType;
    private ICleanerToolNotify mNotify;

    public ProcessCleanerTool(int fromType) {
        mFromType = fromType;
    }

    public void setNotify(ICleanerToolNotify notify) {
        mNotify = notify;
    }

    public void start() {
        ProcessScanSetting setting = new ProcessScanSetting();
        setting.EnabledGetMemmory = true;
        setting.FromType = mFromType;
        ProcessScanFacede facede = new ProcessScanFacede();
        facede.setProcessScanSetting(setting);
        facede.setProcessScanNotify(new IProcessScanNotify() {
            @Override
            public void notifyScanProcessItem(ProcessModel mProcessModel) {
            }

            @Override
            public void notifyScanProcessFinish() {
            }

            @Override
            public void notifyScanProcessAll(List<ProcessModel> mProcessList) {
                List<ProcessModel> models = new ArrayList<ProcessModel>();
                for (ProcessModel model : mProcessList) {
                    // Only packages nobody sees (suggestion 0) are cleaned, whatever their checked
                    // flag says.
                    if (model.getCleanSuggest() == 0) {
                        models.add(model);
                    }
                }
                // Runs before the kills, and saveCleanTimes runs after them, so the list this call
                // leaves is both what gets killed and what gets recorded.
                MemoryLastCleanHelper.getInstance().checkCleanTimes(models);
                long freed = 0;
                for (ProcessModel model : models) {
                    ProcessUtils.killAsync(model);
                    // The freed memory is the scan's PSS sum, not a value measured after the kill,
                    // since the kills run asynchronously.
                    freed += model.getMemory();
                }
                MemoryLastCleanHelper.getInstance().saveCleanTimes(models);
                final long freedBytes = freed;
                // Posted to the main looper because this callback runs on the scan thread and the
                // notify object may touch views. mNotify must be set before start.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mNotify.cleanFinish(freedBytes);
                    }
                });
            }
        });
        // Needs BoostApplication.onCreate to have run, because the context comes from there.
        facede.startScan(BoostApplication.getContext());
    }
}
