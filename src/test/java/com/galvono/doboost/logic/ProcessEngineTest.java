/*
 * Drives the process engine against ProcessShadow with a fixed set of running processes. One test
 * scans through ProcessScanFacede and records every callback in order. The others start a one-tap
 * ProcessCleanerTool and wait for its freed-bytes callback, then check which packages were killed
 * and how the 30-second window between cleans affects the result. Each test uses its own package
 * prefix so packages cleaned by other tests do not interfere.
 */
package com.galvono.doboost.logic;

import static org.junit.Assert.assertEquals;
import static com.galvono.doboost.ProcessShadow.proc;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Looper;

import com.galvono.doboost.ProcessShadow;
import com.galvono.doboost.logic.processengine.ProcessModel;
import com.galvono.doboost.logic.processengine.middileware.IProcessScanNotify;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanFacede;
import com.galvono.doboost.logic.processengine.middileware.ProcessScanSetting;
import com.galvono.doboost.logic.processengine.utils.ProcessCleanerTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessShadow.class)
public class ProcessEngineTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    // Packages p.bg (two processes, pids 11, 12), p.vis (visible, pid 10), and the app's own.
    private void run(String p) {
        // The kill list is static in the shadow, so leftovers from an earlier test are cleared
        // first.
        ProcessShadow.killed.clear();
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                proc(p + ".vis", 10, RunningAppProcessInfo.IMPORTANCE_VISIBLE), proc(p + ".bg", 11, 400),
                proc(p + ".bg", 12, 400), proc(ctx.getPackageName(), 13, 400)));
    }

    private long clean() throws Exception {
        // -1 marks "no callback yet", because 0 is a real answer.
        final long[] freed = {-1};
        ProcessCleanerTool tool = new ProcessCleanerTool(ProcessScanSetting.FROM_TYPE_ONETAP);
        tool.setNotify(new ProcessCleanerTool.ICleanerToolNotify() {
            @Override
            public void cleanFinish(long freedBytes) {
                freed[0] = freedBytes;
            }
        });
        tool.start();
        // Polls for up to 500 x 10 ms = 5 s, idling the main looper each round so a callback
        // posted there can run.
        for (int i = 0; i < 500 && freed[0] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return freed[0];
    }

    @Test
    public void scanReportsEachOtherPackageOnceWithMemoryAndSuggestion() throws Exception {
        run("s");
        final List<String> items = new ArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        ProcessScanSetting setting = new ProcessScanSetting();
        // Memory sizes are asked for, so the scan calls getProcessMemoryInfo.
        setting.EnabledGetMemmory = true;
        ProcessScanFacede facede = new ProcessScanFacede();
        facede.setProcessScanSetting(setting);
        facede.setProcessScanNotify(new IProcessScanNotify() {
            public void notifyScanProcessItem(ProcessModel m) {
                items.add(m.getPkgName() + " " + m.getMemory() + " " + (m.getCleanSuggest() == 0) + " " + m.isChecked());
            }

            public void notifyScanProcessFinish() {
                items.add("finish");
            }

            public void notifyScanProcessAll(List<ProcessModel> list) {
                items.add("all " + list.size());
                done.countDown();
            }
        });
        facede.startScan(ctx);
        done.await(5, TimeUnit.SECONDS);
        // The app's own package is left out. The two s.bg processes merge into one item of (11+12)
        // kB = 23552 bytes, suggested and checked. s.vis reports 10240 bytes and is neither. The
        // finish callback comes before the list of 2.
        assertEquals(Arrays.asList("s.vis 10240 false false", "s.bg 23552 true true", "finish", "all 2"), items);
    }

    @Test
    public void oneTapCleanKillsSuggestedPackagesAndReportsTheirMemory() throws Exception {
        run("k");
        // Moves the clock past the 30 s window left by any earlier clean.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // Only k.bg's 23 kB counts; the visible package is not freed.
        assertEquals(23 * 1024, clean());
        // Kills arrive on another thread after the result, so the test waits up to 5 s for the
        // first one.
        for (int i = 0; i < 500 && ProcessShadow.killed.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("k.bg"), ProcessShadow.killed);
    }

    @Test
    public void secondCleanWithin30sFreesNothing() throws Exception {
        run("w");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertEquals(23 * 1024, clean());
        // 29 s after the last clean nothing is freed; 2 s more (31 s in all) makes w.bg cleanable
        // again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
        assertEquals(0, clean());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(23 * 1024, clean());
    }
}
