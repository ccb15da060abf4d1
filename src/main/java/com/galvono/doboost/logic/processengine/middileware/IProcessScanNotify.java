/*
 * ProcessScanFacede calls notifyScanProcessItem once per model, then notifyScanProcessFinish, then
 * notifyScanProcessAll with the same models.
 */
package com.galvono.doboost.logic.processengine.middileware;

import com.galvono.doboost.logic.processengine.ProcessModel;

import java.util.List;

/**
 * 扫描结果回调(在扫描线程上调用)
 */
public interface IProcessScanNotify {
    void notifyScanProcessItem(ProcessModel mProcessModel);

    void notifyScanProcessFinish();

    void notifyScanProcessAll(List<ProcessModel> mProcessList);
}
