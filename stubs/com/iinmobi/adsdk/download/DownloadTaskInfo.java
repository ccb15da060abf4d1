// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk.download;

import java.io.Serializable;

/** One download: done when fileDownLoadSize reaches fileTotalSize; filePath is where it is saved. */
public class DownloadTaskInfo implements Serializable {

    public String packageName;
    public String filePath;
    public int state;
    public long fileDownLoadSize;
    public long fileTotalSize;
    public int downLoadSpeed;
    public int isUserPause;
}
