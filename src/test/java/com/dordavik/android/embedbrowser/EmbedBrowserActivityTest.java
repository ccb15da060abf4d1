/*
 * Robolectric tests for EmbedBrowserActivity. Each test starts the activity on a page, finds its
 * WebView shadow, and takes the JavaScript bridge registered as "JSInterface". It also seeds the
 * shared Downloader with one finished and one running task. The tests act as the WebView client
 * and as page script would, then check URLs loaded through the shadow, toasts, started intents,
 * notifications and whether the activity finishes. javascript: URLs the activity posts only show
 * up after the main looper is idled.
 */
package com.dordavik.android.embedbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.iinmobi.adsdk.download.DownloadTaskInfo;
import com.iinmobi.adsdk.download.Downloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EmbedBrowserActivityTest {
    /**
     * Two pages on one host are used as the two entries of the back/forward history.
     */
    private static final String URL = "http://localhost/a.html", URL2 = "https://localhost/b.html";
    /**
     * Broadcast action the activity listens for; an "installed" extra names a package whose
     * download has completed.
     */
    private static final String UPDATE = "com.nineapps.android.db.notification.update";
    private ActivityController<EmbedBrowserActivity> ctl;
    private EmbedBrowserActivity act;
    private ShadowWebView web;
    private EmbedBrowserJSInterfaceManager js;

    @Before
    public void open() {
        // setup() runs create, start and resume; the "url" extra is the first page loaded.
        ctl = Robolectric.buildActivity(EmbedBrowserActivity.class, new Intent().putExtra("url", URL)).setup();
        act = ctl.get();
        web = shadowOf(act.getView());
        js = (EmbedBrowserJSInterfaceManager) web.getJavascriptInterface("JSInterface");
        Downloader d = Downloader.getDownLoader(act);
        // t.done is at 100 of 100 bytes and t.run at 40 of 100; the package-state and
        // downloadStateUpdate checks below rely on these two.
        d.addTask(task("t.done", 100));
        d.addTask(task("t.run", 40));
    }

    private static DownloadTaskInfo task(String pkg, long done) {
        DownloadTaskInfo t = new DownloadTaskInfo();
        t.packageName = pkg;
        t.filePath = "/sdcard/" + pkg + ".apk";
        // The state, sizes and speed set here come back as the 2nd to 5th arguments of
        // downloadStateUpdate, e.g. "1","40","100","7".
        t.state = 1;
        t.fileDownLoadSize = done;
        t.fileTotalSize = 100;
        t.downLoadSpeed = 7;
        return t;
    }

    private String page() {
        // Runs loadUrl calls the activity posted to the main thread, so the last loaded URL is the
        // newest javascript: call.
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastLoadedUrl();
    }

    private static Object icon(ImageButton b) {
        return ((BitmapDrawable) b.getDrawable()).getBitmap();
    }

    @Test
    public void loadsPageWithHintHistoryButtonsAndUserAgent() {
        assertEquals(URL, web.getLastLoadedUrl());
        assertNotNull(act.getView().getUA());
        assertEquals(act.getView().getSettings().getUserAgentString(), act.getView().getUA());
        WebViewClient c = web.getWebViewClient();
        EmbedBrowserResourceManager res = EmbedBrowserResourceManager.getManager(act);
        ImageButton back = act.getBackBtn(), fwd = act.getForwardBtn();
        // The shadow keeps its own back/forward list; the entries pushed here are what let back
        // and forward become enabled.
        web.pushEntryToHistory(URL);
        c.onPageStarted(act.getView(), URL2, null);
        assertEquals(View.VISIBLE, act.getLoadingHint().getVisibility());
        web.pushEntryToHistory(URL2);
        c.onPageFinished(act.getView(), URL2);
        assertEquals(View.GONE, act.getLoadingHint().getVisibility());
        assertTrue(back.isEnabled());
        assertSame(res.getBackNormalIcon(), icon(back));
        assertFalse(fwd.isEnabled());
        assertSame(res.getForwardDisableIcon(), icon(fwd));
        back.performClick();
        assertEquals(URL, act.getView().getUrl());
        c.onPageFinished(act.getView(), URL);
        // After going back to the first entry, back is disabled and forward is enabled, each with
        // its matching icon.
        assertFalse(back.isEnabled());
        assertSame(res.getBackDisabledIcon(), icon(back));
        assertTrue(fwd.isEnabled());
        assertSame(res.getForwardNormalIcon(), icon(fwd));
        fwd.performClick();
        assertEquals(URL2, act.getView().getUrl());
    }

    @Test
    public void linksLoadOpenElsewhereOrAskForNetworkAndSurviveUnhandledSchemes() {
        WebViewClient c = web.getWebViewClient();
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network, following a link is consumed, a toast is shown and the page is
        // not loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(c.shouldOverrideUrlLoading(act.getView(), URL2));
        assertEquals("Please check your network and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(URL, web.getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(on);
        c.shouldOverrideUrlLoading(act.getView(), URL2);
        assertEquals(URL2, web.getLastLoadedUrl());
        // Makes startActivity fail when nothing resolves the intent; the unknown scheme must be
        // consumed without finishing the activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(c.shouldOverrideUrlLoading(act.getView(), "nothing:handles"));
        assertFalse(act.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        c.shouldOverrideUrlLoading(act.getView(), "market://details?id=x");
        assertEquals("market://details?id=x", shadowOf(act).getNextStartedActivity().getDataString());
        assertFalse(act.isFinishing());
        // A tel: link is handed on as an ACTION_VIEW intent and, unlike market:, the activity
        // finishes.
        c.shouldOverrideUrlLoading(act.getView(), "tel:123");
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("tel:123", i.getDataString());
        assertTrue(act.isFinishing());
    }

    @Test
    public void bridgeAnswersStatesAndDrivesDownloadsAndApps() {
        // Compares the digest of "abc" with a fixed lowercase hex string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", js.md5("abc"));
        // 2 for an installed package (the app itself), 1 for a finished download, 3 for an unknown
        // package, 0 for one still downloading.
        assertEquals(2, js.checkPackageState(act.getPackageName()));
        assertEquals(1, js.checkPackageState("t.done"));
        assertEquals(3, js.checkPackageState("t.none"));
        assertEquals(0, js.checkPackageState("t.run"));
        assertEquals("javascript:downloadStateUpdate(\"t.run\",\"1\",\"40\",\"100\",\"7\", \"0\")", page());
        js.operateDownloading("t.run");
        // Each operateDownloading call flips the last argument between "0" and "1" for the same
        // task.
        assertEquals("javascript:downloadStateUpdate(\"t.run\",\"1\",\"40\",\"100\",\"7\", \"1\")", page());
        js.operateDownloading("t.run");
        assertTrue(page().endsWith("\"0\")"));
        js.openApplication(act.getPackageName());
        // Opening the app's own package starts its home screen.
        assertEquals("com.galvono.doboost.ui.BoostMainActivity",
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        js.exitActivity();
        assertTrue(act.isFinishing());
    }

    @Test
    public void installedBroadcastNotifiesThenInstallHandsFileOnAndDestroyUnregisters() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        act.sendBroadcast(new Intent(UPDATE).putExtra("installed", "t.done"));
        // The broadcast calls downloaded() in the page and posts one notification;
        // installApplication clears it.
        assertEquals("javascript:downloaded(\"t.done\")", page());
        assertEquals(1, shadowOf(nm).size());
        js.installApplication("t.done");
        assertEquals(0, shadowOf(nm).size());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("btn_install") && l.msg.contains("t.done")));
        Intent i = shadowOf(app).getNextStartedActivity();
        // The installer intent points at the task's filePath as a file URI with the APK MIME type.
        assertEquals("file:///sdcard/t.done.apk", i.getDataString());
        assertEquals("application/vnd.android.package-archive", i.getType());
        ctl.destroy();
        // After destroy, no receiver remains for the update action.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(UPDATE)));
    }
}
