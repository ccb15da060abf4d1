/*
 * Launches BoostMainActivity under Robolectric and checks its home screen: the boost button's
 * animated drawing and the one-time shortcut request with its first-run preference. It also checks
 * that a touch release opens BoostDetailActivity and then locks touch until resume, and that the
 * h5 icon leads to WebViewActivity. The last test covers how the lucky icon and interstitials
 * depend on the ad serving switches. The ad stubs deliver load results through the main looper, so
 * home() drains it after launch so that assertions see the settled screen. Helpers count log lines
 * and shortcut broadcasts, and reset clears the static switches.
 */
package com.galvono.doboost.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.mobvista.cloud.sdk.MobvistaAd;
import com.peldevo.xboost.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        InterstitialAd.setServing(false);
        MobvistaAd.setServing(false);
    }

    private ActivityController<BoostMainActivity> home() {
        ActivityController<BoostMainActivity> c = Robolectric.buildActivity(BoostMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Matches msg anywhere in the message, so a longer logged line still counts.
     */
    private static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(msg)).count();
    }

    /**
     * The view must already be laid out, since createBitmap rejects a zero width or height.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Presses at the view's centre and lifts 50 ms later at upX on the same row. An upX past the
     * width lifts outside the view.
     */
    private static void tap(View v, float upX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, upX, v.getHeight() / 2f, 0));
    }

    /**
     * Counts only legacy launcher INSTALL_SHORTCUT broadcasts that carry the app's shortcut title
     * and point at ShortcutActivity.
     */
    private long shortcutBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                        && app.getString(R.string.shortcut_title).equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
                        && ((Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName()
                        .equals("com.galvono.doboost.shortcut.ShortcutActivity")).count();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartShowsTurningButtonAndH5IconAndAsksForTheShortcutOnce() {
        BoostMainActivity a = home().get();
        ViewGroup boost = a.findViewById(R.id.boost_icon_layout);
        assertTrue(boost.isShown() && a.findViewById(R.id.h5_icon).isShown());
        assertEquals(app.getString(R.string.boost_big_button_name), ((TextView) boost.getChildAt(1)).getText().toString());
        View button = a.findViewById(R.id.boost_button_view);
        Bitmap before = draw(button);
        // One second of clock time must change the button's pixels, so its drawing follows the
        // clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertFalse(before.sameAs(draw(button)));
        assertEquals(1, shortcutBroadcasts());
        assertTrue(app.getSharedPreferences("boost_setting", 0).getBoolean("firstRun", false));
        // A second launch finds firstRun already set and sends no further shortcut request, so the
        // count stays at one.
        ActivityController<BoostMainActivity> second = home();
        assertEquals(1, shortcutBroadcasts());
        // No ad served: the lucky icon stays hidden and no interstitial shows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        // 121 seconds is past the two-minute gap, so only the missing ad keeps this resume from
        // showing an interstitial.
        second.pause().resume();
        assertEquals(View.GONE, second.get().findViewById(R.id.lucky_icon_layout).getVisibility());
        assertEquals(0, logged("InterstitialAd", "show"));
    }

    @Test
    public void releaseOverBoostButtonOpensDetailAndLocksTouchUntilResume() {
        ActivityController<BoostMainActivity> c = home();
        View boost = c.get().findViewById(R.id.boost_icon_layout);
        // Lifting 20 px to the right of the view must start nothing.
        tap(boost, boost.getWidth() + 20);
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(boost, boost.getWidth() / 2f);
        assertEquals(BoostDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, logged("FjoysTracker", "home,boostclick"));
        // After one launch, further taps are ignored until a pause and resume unlock touch again.
        tap(boost, boost.getWidth() / 2f);
        assertNull(shadowOf(app).getNextStartedActivity());
        c.pause().resume();
        tap(boost, boost.getWidth() / 2f);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void h5IconOpensWebViewWithH5PageAndBackCloses() {
        // The started intent is fed to a new WebViewActivity, which must show the webview_title
        // string and load the h5_url string.
        home().get().findViewById(R.id.h5_icon).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals(app.getString(R.string.webview_title), ((TextView) w.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.h5_url), shadowOf((WebView) w.findViewById(R.id.web)).getLastLoadedUrl());
        w.findViewById(R.id.back).performClick();
        assertTrue(w.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.galvono.doboost.ui") // its System.currentTimeMillis follows Robolectric's clock
    public void servedAdsShowLuckyIconWithOfferWallAndInterstitialAtMostEveryTwoMinutes() {
        InterstitialAd.setServing(true);
        MobvistaAd.setServing(true);
        ActivityController<BoostMainActivity> c = home();
        ViewGroup lucky = c.get().findViewById(R.id.lucky_icon_layout);
        assertEquals(View.VISIBLE, lucky.getVisibility());
        // The lucky layout's third child is labelled Ad.
        assertEquals("Ad", ((TextView) lucky.getChildAt(2)).getText().toString());
        lucky.performClick();
        assertEquals(1, logged("MobvistaAd", "clickWall"));
        // 119 seconds after launch is still inside the gap, so the resume shows nothing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(119));
        c.pause().resume();
        assertEquals(0, logged("InterstitialAd", "show"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        c.pause().resume();
        // The stub marks an interstitial loaded only when its posted loadAd runnable runs, and
        // show() returns false until then. The looper is therefore drained before the next resume.
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().resume();
        assertEquals(1, logged("InterstitialAd", "show"));
        // A further 121 seconds allows exactly one more show.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(121));
        c.pause().resume();
        assertEquals(2, logged("InterstitialAd", "show"));
    }
}
