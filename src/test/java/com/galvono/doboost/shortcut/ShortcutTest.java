/*
 * Tests ShortcutActivity in two ways: as a launcher tap on the home-screen shortcut, and as the
 * handler of ACTION_CREATE_SHORTCUT. A tap carries the icon's source bounds, closes open home
 * screens, shows a view that fades in and then spins, and runs a clean. It then finishes with a
 * toast of the freed size, or a "best" message when nothing is left. Cleaning runs off the main
 * thread, so helpers poll while idling the main looper.
 */
package com.galvono.doboost.shortcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.galvono.doboost.ProcessShadow;
import com.galvono.doboost.base.utils.StringUtils;
import com.galvono.doboost.ui.BoostMainActivity;
import com.peldevo.xboost.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessShadow.class)
public class ShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShortcutActivity tap() {
        Intent i = new Intent(app, ShortcutActivity.class);
        // A 96x96 icon rectangle at (100,300) that the animation is placed over.
        i.setSourceBounds(new Rect(100, 300, 196, 396));
        return Robolectric.buildActivity(ShortcutActivity.class, i).setup().get();
    }

    private static String toastOnFinish(Activity a) throws Exception {
        // Up to 5 s of polling; the assertion then fails if the activity has still not finished.
        for (int n = 0; n < 500 && !a.isFinishing(); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        // The toast uses a custom view, so its text is read from that TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void launcherTapClosesScreensAnimatesOverIconAndToastsWhatTheCleanFreed() throws Exception {
        // Two open home screens; the tap must finish both.
        Activity home1 = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        Activity home2 = Robolectric.buildActivity(BoostMainActivity.class).setup().get();
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(
                Collections.singletonList(ProcessShadow.proc("sc.bg", 2048, 400)));
        // Past the 30 s window, so an earlier clean elsewhere does not hide sc.bg.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));

        ShortcutActivity a = tap();
        assertTrue(home1.isFinishing() && home2.isFinishing());
        // The first child of the inflated root layout is the animated view, invisible until its
        // delay has passed.
        View v = ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(View.INVISIBLE, v.getVisibility());
        // Shown after 200 ms; the turn starts when the fade-in ends.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(v.isShown() && v.getAnimation() instanceof RotateAnimation);
        // Expected text is the app's own formatting of 2048 kB expressed in bytes.
        assertEquals(StringUtils.returnChangeUnitMemorySize(2048 * 1024), toastOnFinish(a));
        // A second tap within 30 s finds nothing left to clean.
        assertEquals(app.getString(R.string.boost_the_best), toastOnFinish(tap()));
    }

    @Test
    public void createShortcutReturnsShortcutToThisActivityAndFinishes() {
        // With this action, no clean runs: the activity returns a shortcut description and closes.
        Activity a = Robolectric.buildActivity(ShortcutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(app.getString(R.string.app_name), r.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.boost_shortcut_icon), icon.resourceName);
        Intent target = r.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Checks that the shortcut's intent resolves back to ShortcutActivity.
        assertEquals(ShortcutActivity.class.getName(), app.getPackageManager().resolveActivity(target, 0).activityInfo.name);
        assertTrue(a.isFinishing());
    }
}
