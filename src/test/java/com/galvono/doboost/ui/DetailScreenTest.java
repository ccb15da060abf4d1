/*
 * Runs BoostDetailActivity over a fake process list: three apps of 1, 2 and 3 MB, one labelled
 * Alpha and one seen by the user, or none. The screen counts memory use up while the scan runs and
 * lists apps once both are done; the boost button becomes clickable at that point, which is what
 * settle waits for. Tests hold ProcessShadow's gate to keep the scan blocked and drive time
 * through the main looper in 10 ms steps. They then check row order and checkboxes, the selected
 * total, the kill and result hand-off, a late callback after destroy, the empty state and the ad
 * header.
 */
package com.galvono.doboost.ui;

import static org.junit.Assert.*;
import static com.galvono.doboost.ProcessShadow.proc;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.facebook.ads.AdView;
import com.galvono.doboost.ProcessShadow;
import com.galvono.doboost.logic.processengine.ProcessModel;
import com.galvono.doboost.logic.processengine.utils.MemoryLastCleanHelper;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessShadow.class)
public class DetailScreenTest {
    @After
    public void reset() {
        // Ad serving flags are static, so each test turns them off for the next one.
        AdView.setServing(false);
        MobvistaAd.setServing(false);
    }

    /** Scans p.one (1 MB, labelled Alpha), p.vis (3 MB, seen by the user), p.two (2 MB), or nothing. */
    private ActivityController<BoostDetailActivity> open(String p, boolean apps) {
        // Moves the clock beyond the 30 s window so packages cleaned by an earlier test are listed
        // again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        Context ctx = RuntimeEnvironment.getApplication();
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.nonLocalizedLabel = "Alpha";
        // Only p.one resolves to an app with a label; the others show their process name.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent().setPackage(p + ".one"), ri);
        // Pids double as PSS, so 1024, 2048 and 3072 become 1, 2 and 3 MB.
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(!apps
                ? new ArrayList<RunningAppProcessInfo>() : Arrays.asList(proc(p + ".one", 1024, 400),
                proc(p + ".vis", 3072, RunningAppProcessInfo.IMPORTANCE_FOREGROUND), proc(p + ".two", 2048, 400)));
        return Robolectric.buildActivity(BoostDetailActivity.class).setup();
    }

    /** Runs the count-up and waits for the scan to be loaded. */
    private static void settle(Activity a) throws InterruptedException {
        // Up to 300 rounds of 50 ms of looper time plus a short real sleep for the scan thread.
        for (int i = 0; i < 300 && !a.findViewById(R.id.boost_buton_layout).isClickable(); i++) {
            idle(50);
            Thread.sleep(5);
        }
        idle(100);
    }

    private static void idle(long ms) {
        // Steps in 10 ms slices so delayed messages and animations run in time order, not all at
        // one jump.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String checks(ListView list) {
        idle(50);
        String s = "";
        // Starts at 1 because child 0 is the header row.
        for (int i = 1; i < list.getChildCount(); i++) {
            s += ((CheckBox) list.getChildAt(i).findViewById(R.id.app_check_box)).isChecked() ? "x" : "-";
        }
        return s;
    }

    private static int percent(Activity a) {
        // Reads the whole number before "%" in the usage tip.
        return Integer.parseInt(text(a.getWindow().getDecorView(), R.id.memory_used_tip).split("%")[0]);
    }

    @Test
    public void listWaitsForCountUpAndScanThenShowsSuggestedAppsFirst() throws Exception {
        // Frame callbacks now advance only with the looper idles below.
        ShadowChoreographer.setPaused(true);
        // Blocks the memory query, so the count-up can run but the list cannot load.
        ProcessShadow.gate.lock();
        BoostDetailActivity a = open("l", true).get();
        ListView list = a.findViewById(R.id.boost_app_list);
        idle(400);
        int early = percent(a);
        try {
            idle(2000);
            assertFalse(a.findViewById(R.id.boost_buton_layout).isClickable());
            // Only the header row is present while the scan is held.
            assertEquals(1, list.getCount());
        } finally {
            ProcessShadow.gate.unlock();
        }
        settle(a);
        assertTrue(early < percent(a));
        assertEquals(4, list.getCount());
        // Suggested apps come first, then the user-visible one; only that last row shows the
        // not-suggested tip.
        String[] rows = {"Alpha 1.0MB", "l.two:2048 2.0MB", "l.vis:3072 3.0MB"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i + 1);
            assertEquals(rows[i], text(row, R.id.boost_app_name) + " " + text(row, R.id.app_memory_text));
            assertNotNull(((ImageView) row.findViewById(R.id.boost_app_icon)).getDrawable());
            assertEquals(i == 2, row.findViewById(R.id.is_suggest_no_boost_text).getVisibility() == View.VISIBLE);
        }
        // Suggested rows start checked: 1 + 2 = 3.0 MB selected, while the visible app stays
        // unchecked.
        assertEquals("xx-", checks(list));
        assertEquals("Running apps: 3", text(list.getRootView(), R.id.runing_app_count));
        assertEquals("Selected: 3.0MB", text(list.getRootView(), R.id.all_app_memory));
    }

    @Test
    public void selectAllAndRowBoxesSetTheSelectedTotal() throws Exception {
        BoostDetailActivity a = open("s", true).get();
        settle(a);
        ListView list = a.findViewById(R.id.boost_app_list);
        CheckBox all = a.findViewById(R.id.select_all_checkbox);
        // 0 taps the select-all box; n taps the box in row n. Starting from "xx-": all gives xxx 6
        // MB, all again clears to 0, row 2 gives 2 MB, all gives 6 MB, and row 1 drops 1 MB to 5
        // MB. Select-all ends unchecked.
        int[] taps = {0, 0, 2, 0, 1};
        String[] expected = {"xxx 6.0MB", "--- 0.0KB", "-x- 2.0MB", "xxx 6.0MB", "-xx 5.0MB"};
        for (int i = 0; i < taps.length; i++) {
            (taps[i] == 0 ? all : list.getChildAt(taps[i]).findViewById(R.id.app_check_box)).performClick();
            // substring(10) drops the 10-character "Selected: " prefix.
            assertEquals(expected[i], checks(list) + " " + text(list.getRootView(), R.id.all_app_memory).substring(10));
        }
        assertFalse(all.isChecked());
    }

    @Test
    public void boostKillsSelectedAppsAndOpensResultWithSelectedBytes() throws Exception {
        BoostDetailActivity a = open("b", true).get();
        settle(a);
        ListView list = a.findViewById(R.id.boost_app_list);
        View button = a.findViewById(R.id.boost_buton_layout);
        CheckBox all = a.findViewById(R.id.select_all_checkbox);
        all.performClick();
        // Two clicks leave nothing selected, so the boost click must neither open a screen nor
        // finish.
        all.performClick();
        button.performClick();
        idle(3000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        list.getChildAt(2).findViewById(R.id.app_check_box).performClick();
        button.performClick();
        // Boosting starts an animation on the list rows before the result screen opens.
        assertNotNull(list.getChildAt(1).getAnimation());
        idle(3000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BoostFinishActivity.class.getName(), next.getComponent().getClassName());
        // Only b.two was selected, so the result carries 2 MB = 2 << 20 = 2097152 bytes.
        assertEquals(2L << 20, next.getLongExtra("memory_size", 0));
        assertTrue(a.isFinishing());
        // The helper's check is expected to be true for the package just cleaned and false for the
        // one left alone.
        assertTrue(MemoryLastCleanHelper.getInstance().checkCleanValidTime(new ProcessModel("b.two", "", 0, 0)));
        assertFalse(MemoryLastCleanHelper.getInstance().checkCleanValidTime(new ProcessModel("b.one", "", 0, 0)));
        for (int i = 0; i < 300 && !ProcessShadow.killed.contains("b.two"); i++) {
            Thread.sleep(10);
        }
        // Waits for the kill thread, then a further 100 ms so any extra kill would show up.
        Thread.sleep(100);
        assertTrue(ProcessShadow.killed.contains("b.two"));
        assertFalse(ProcessShadow.killed.contains("b.one") || ProcessShadow.killed.contains("b.vis"));
    }

    @Test
    public void backWhileScanningLeavesNoLateCallbackToCrash() throws Exception {
        // The scan stays blocked until after back and destroy, so its results arrive for a
        // destroyed activity.
        ProcessShadow.gate.lock();
        ActivityController<BoostDetailActivity> c = open("d", true);
        c.get().findViewById(R.id.boost_back_icon).performClick();
        c.pause().stop().destroy();
        ProcessShadow.gate.unlock();
        Thread.sleep(200);
        idle(2000);
        assertTrue(c.get().isDestroyed());
    }

    @Test
    public void emptyScanFadesInBestViewAndBackCloses() throws Exception {
        // With no processes, the settled screen shows the "best" view.
        BoostDetailActivity a = open("e", false).get();
        settle(a);
        View best = a.findViewById(R.id.has_boost_to_best);
        assertEquals(View.VISIBLE, best.getVisibility());
        a.findViewById(R.id.boost_back_icon).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void servedBannerBecomesListHeaderAndMobvistaBacksFacebook() {
        // Round 0 serves only MobvistaAd and expects a TextView as the header's child; round 1
        // serves AdView and expects that view instead. Each round uses its own package prefix.
        for (int fb = 0; fb < 2; fb++) {
            MobvistaAd.setServing(fb == 0);
            AdView.setServing(fb == 1);
            ListView list = open("h" + fb, false).get().findViewById(R.id.boost_app_list);
            idle(100);
            ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals(fb == 1, header.getChildAt(0) instanceof AdView);
            assertEquals(fb == 0, header.getChildAt(0) instanceof TextView);
        }
    }
}
