/*
 * Exposes JavaScript-callable methods to the web page so it can look up an app's install or
 * download state, control a download, open or install an app, and close the hosting activity.
 * Updates also flow the other way: a broadcast receiver registered in the constructor picks up
 * install and progress broadcasts and pushes them into the page. It does this by posting
 * javascript: URLs that call the page's own downloaded and downloadStateUpdate functions. The
 * receiver stays registered until onDestroy is called, so the owner must call it once when the
 * page goes away.
 */
package com.dordavik.android.embedbrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iinmobi.adsdk.AdSdk;
import com.iinmobi.adsdk.Util;
import com.iinmobi.adsdk.domain.AppDetails;
import com.iinmobi.adsdk.download.DownloadTaskInfo;
import com.iinmobi.adsdk.download.Downloader;
import com.iinmobi.adsdk.download.SoftwareCache;
import com.iinmobi.adsdk.download.SoftwareInfo;
import com.iinmobi.adsdk.log.LogStoreManager;
import com.iinmobi.adsdk.ui.DownloadNotification;
import com.iinmobi.adsdk.utils.AndroidUtils;
import com.iinmobi.adsdk.utils.StringUtils;
import com.dordavik.android.ad.AdBaseView;
import com.dordavik.android.ad.JSInterface;
import com.dordavik.android.ad.util.UtilTools;

import org.json.JSONObject;

public class EmbedBrowserJSInterfaceManager extends JSInterface {

    private static final String LOG_TAG = EmbedBrowserJSInterfaceManager.class.getSimpleName();

    private Context mContext;

    private AdBaseView mDefaultWebView;
    private Activity mActivity;

    /**
     * Always the same view as mDefaultWebView, and every JavaScript callback is loaded into it.
     */
    private WebView mWebview;

    public EmbedBrowserJSInterfaceManager(Activity activity, AdBaseView webview) {
        super(activity,webview);
        this.mActivity = activity;
        this.mContext = activity;
        mDefaultWebView = webview;
        mWebview = mDefaultWebView;

        IntentFilter filterUpdate = new IntentFilter();
        filterUpdate.addAction("com.nineapps.android.db.notification.update");
        // The receiver is registered against the activity context, so it lives until onDestroy
        // unregisters it.
        mContext.registerReceiver(mApplicationReceiver, filterUpdate);
    }

    /**
     * Call this exactly once, because Android throws IllegalArgumentException when unregistering a
     * receiver that is no longer registered.
     */
    public void onDestroy(){
        unregisterReceiver();
    }

    private void unregisterReceiver(){
        mContext.unregisterReceiver(mApplicationReceiver);
    }

    /**
     *  Get the Md5 of the given string
     * @param string given string
     * @return Md5 of the given string
     */
    @Override
    @JavascriptInterface
    public String md5(String string){
        return UtilTools.md5(string);
    }

    @JavascriptInterface
    public void exitActivity(){
        mActivity.finish();
    }

    /**
     *  download state update, this method only call on HoneyComb platform
     * @param data DownladTaskInfo
     */
    private void downloadStateUpdate(final DownloadTaskInfo data){
        synchronized (data) {
            // The post queues the loadUrl on the view's own thread. The page receives six
            // arguments: the quoted package name, then state, downloaded size, total size, speed
            // and the pause flag, each wrapped in double quotes, for example
            // downloadStateUpdate("com.x","2","100","400","5", "0").
            mWebview.post(new Runnable(){
                @Override
                public void run() {
                    // package name comes from a broadcast, so it is quoted as a JS string literal
                    String callFunc = "javascript:downloadStateUpdate("
                            + JSONObject.quote(data.packageName)
                            + ",\"" + data.state + "\",\""
                            + data.fileDownLoadSize
                            + "\",\"" + data.fileTotalSize + "\",\""
                            + data.downLoadSpeed + "\", \"" + data.isUserPause + "\")";
                    mWebview.loadUrl(callFunc);
                }
            });
        }
    }

    /**
     * application downloaded and installed
     *
     * @param packageName
     */
    private void downloaded(final String packageName) {
        synchronized (packageName) {
            // Tells the page the package is installed by calling its downloaded function with the
            // quoted name.
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    // package name comes from a broadcast, so it is quoted as a JS string literal
                    String callFunc ="javascript:downloaded(" + JSONObject.quote(packageName) + ")";
                    mWebview.loadUrl(callFunc);
                }
            });
        }
    }

    /**
     * Returns a code the page branches on: 2 when the package is in the SoftwareCache map, else 1
     * when the downloader has a downloaded record, else 0 when it has a downloading record, else
     * 3. The checks run in that order, so a cached package reports 2 even if a download record
     * exists.
     */
    @JavascriptInterface
    public int checkPackageState(final String packageName){
        Downloader downloader = Downloader.getDownLoader(mContext);
        AppDetails appDetails = new AppDetails();
        appDetails.setPackageName(packageName);

        SoftwareCache softwareCache = SoftwareCache.getInstance();
        SoftwareInfo softwareInfo = null;
        if (softwareCache.getmSoftwareInfoMapCache() != null && appDetails != null) {
            // When the map is null the lookup is skipped and the package falls through to the
            // download checks.
            softwareInfo = softwareCache.getmSoftwareInfoMapCache().get(packageName);
        }

        if (softwareInfo != null) {
            UtilTools.debugLog(packageName + " has been installed.");
            return 2;
        } else {
            Cursor downloaded = downloader.checkIsDownloaded(appDetails);
            if (downloaded != null) {
                UtilTools.debugLog(packageName + " has been downloaded.");
                downloaded.close();
                return 1;
            } else {
                Cursor downloading = downloader.checkIsDownloading(appDetails);
                if (downloading != null) {
                    UtilTools.debugLog(packageName + " being download.");
                    // Reads the first row by column position: 3 is state, 5 is downloaded size, 4
                    // is total size, 1 is the pause flag and 6 is speed. The values go into finals
                    // before close() because the posted Runnable runs later, after the cursor is
                    // closed.
                    downloading.moveToFirst();
                    final int state = downloading.getInt(3);
                    final int downloadingSize = downloading.getInt(5);
                    final int totleSize = downloading.getInt(4);
                    final int isPause = downloading.getInt(1);
                    final int downLoadSpeed = downloading.getInt(6);
                    downloading.close();
                    synchronized (downloading) {
                        // For a running download, the current progress is pushed to the page at
                        // once, in the same argument order as downloadStateUpdate, before 0 is
                        // returned.
                        mWebview.post(new Runnable() {
                            @Override
                            public void run() {
                                String callFunc = "javascript:downloadStateUpdate("
                                        + JSONObject.quote(packageName)
                                        + ",\"" + state + "\",\""
                                        + downloadingSize
                                        + "\",\"" + totleSize + "\",\""
                                        + downLoadSpeed + "\", \"" + isPause + "\")";
                                mWebview.loadUrl(callFunc);
                            }
                        });
                        return 0;
                    }
                } else {
                    return 3;
                }
            }
        }
    }

    @JavascriptInterface
    public void operateDownloading(String packageName){
        Downloader downloader = Downloader.getDownLoader(mContext);
        AppDetails appDetails = new AppDetails();
        appDetails.setPackageName(packageName);
        // Downloader receives an AppDetails that carries only the package name.
        downloader.operateDownloading(appDetails);
    }

    @JavascriptInterface
    public void openApplication(String packageName) {
        // A null or empty name is ignored silently, and so is a package that has no launch
        // activity.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void installApplication(String packageName){
        AppDetails appDetails = new AppDetails();
        appDetails.setPackageName(packageName);

        Downloader mDownloader = Downloader.getDownLoader(mContext);
        // Clears the notification whose id is packageName.hashCode(), so a null packageName throws
        // here before any install starts.
        DownloadNotification.getInstance(AdSdk.getInstance().mContext).removeNotification(packageName.hashCode());
        // Records a btn_install action log before Downloader.operateDownloaded takes over the
        // install.
        LogStoreManager.setActionLog(AdSdk.getInstance().mContext, 2, AdSdk.getInstance().getGp(), "btn_install", AndroidUtils.createUid(AdSdk.getInstance().mContext), packageName, "");
        mDownloader.operateDownloaded(appDetails, null, AdSdk.getInstance().mContext);
    }

    /**
     * the broadcastRecevier to receive the update message
     */
    private BroadcastReceiver mApplicationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.nineapps.android.db.notification.update")) {
                Bundle bd = intent.getExtras();
                if(null != bd){
                    // One broadcast can carry both extras. A non-empty installed name shows a
                    // completed notification and calls the page's downloaded function, and data is
                    // then checked on its own.
                    String	installName = bd.getString("installed");
                    if(!StringUtils.isEmpty(installName)){
                        //通知栏提示已安装
                        DownloadNotification.getInstance(mContext).showCompledNotification(installName);
                        downloaded(installName);

                    }
                    DownloadTaskInfo data = (DownloadTaskInfo) bd.getSerializable("data");
                    if (null != data && Util.checkNetwork(mContext)) {
                        // Progress reaches the page only when the network is up, the API level is
                        // at least HONEYCOMB, and the package differs from AdSdk.appDetails or
                        // none is set. Updates for that one package never reach the page.
                        if (((null == AdSdk.appDetails) || !data.packageName.equals(AdSdk.appDetails.getPackageName())) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            downloadStateUpdate(data);
                        }
                    }
                }
            }
        }
    };
}
