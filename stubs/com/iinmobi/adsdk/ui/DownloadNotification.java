// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DownloadNotification {

    private static final String CHANNEL = "downloads";

    private final Context mContext;
    private final NotificationManager mManager;

    public static DownloadNotification getInstance(Context context) {
        return new DownloadNotification(context.getApplicationContext());
    }

    private DownloadNotification(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void removeNotification(int id) {
        mManager.cancel(id);
    }

    /** Tells that the app of packageName has been installed. */
    public void showCompledNotification(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        CharSequence name = packageName;
        try {
            name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // the label stays the package name
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL);
        } else {
            builder = new Notification.Builder(mContext);
        }
        mManager.notify(packageName.hashCode(), builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(name).setContentText("Installed").setAutoCancel(true).build());
    }
}
