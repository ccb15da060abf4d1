// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
// It keeps its downloads in memory; addTask stands for starting one.
package com.iinmobi.adsdk.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.iinmobi.adsdk.AdSdk;
import com.iinmobi.adsdk.domain.AppDetails;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Downloader {

    private static final String[] COLUMNS = {"package", "pause", "path", "state", "total", "done", "speed"};

    private static Downloader sInstance;

    private final Map<String, DownloadTaskInfo> mTasks = new HashMap<>();

    public static synchronized Downloader getDownLoader(Context context) {
        if (sInstance == null) {
            sInstance = new Downloader();
        }
        return sInstance;
    }

    public synchronized void addTask(DownloadTaskInfo task) {
        mTasks.put(task.packageName, task);
    }

    public synchronized Cursor checkIsDownloaded(AppDetails app) {
        DownloadTaskInfo t = mTasks.get(app.getPackageName());
        return t != null && t.fileDownLoadSize >= t.fileTotalSize ? row(t) : null;
    }

    public synchronized Cursor checkIsDownloading(AppDetails app) {
        DownloadTaskInfo t = mTasks.get(app.getPackageName());
        return t != null && t.fileDownLoadSize < t.fileTotalSize ? row(t) : null;
    }

    private static Cursor row(DownloadTaskInfo t) {
        MatrixCursor c = new MatrixCursor(COLUMNS);
        c.addRow(new Object[]{t.packageName, t.isUserPause, t.filePath, t.state, t.fileTotalSize, t.fileDownLoadSize, t.downLoadSpeed});
        return c;
    }

    /** Pauses a running download or resumes a paused one, and tells the app of its new state. */
    public void operateDownloading(AppDetails app) {
        DownloadTaskInfo t;
        synchronized (this) {
            t = mTasks.get(app.getPackageName());
            if (t == null) {
                return;
            }
            t.isUserPause = 1 - t.isUserPause;
        }
        AdSdk.getInstance().mContext.sendBroadcast(new Intent("com.nineapps.android.db.notification.update").putExtra("data", t));
    }

    /** Hands a finished download to the system's package installer. */
    public void operateDownloaded(AppDetails app, Object tag, Context context) {
        DownloadTaskInfo t;
        synchronized (this) {
            t = mTasks.get(app.getPackageName());
        }
        if (t != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(t.filePath)), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
