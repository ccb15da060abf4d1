/*
 * Launches BoostFinishActivity under Robolectric and checks three things: the freed size and
 * boosted share of RAM it shows from its "memory_size" extra, when its result view appears, and
 * what its buttons do with no ads. It also checks how served ads fill six icon slots. The ad
 * classes keep static serving switches, so each test sets them before open launches the activity,
 * and reset clears them afterwards.
 */
package com.galvono.doboost.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.galvono.doboost.logic.processengine.utils.ProcessInfoHelper;
import com.mobvista.sdk.lite.core.MobvistaAd;
import com.mobvista.sdk.lite.core.entity.Campaign;
import com.peldevo.xboost.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FinishScreenTest {
    private static final int[] SLOTS = {R.id.icon01, R.id.icon02, R.id.icon03, R.id.icon04, R.id.icon05, R.id.icon06};

    @After
    public void reset() {
        // The switches are static, so without clearing them a later test would still see ads
        // served.
        MobvistaAd.setServedCampaigns(null);
        NativeAd.setServing((String) null);
        com.mobvista.cloud.sdk.MobvistaAd.setServing(false);
    }

    /**
     * A null size adds no extra, which leaves the activity's own default in place. setup() runs
     * create, start and resume before the activity is returned.
     */
    private static BoostFinishActivity open(Long size) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BoostFinishActivity.class);
        if (size != null) {
            i.putExtra("memory_size", (long) size);
        }
        return Robolectric.buildActivity(BoostFinishActivity.class, i).setup().get();
    }

    private static String shown(Long size) {
        BoostFinishActivity a = open(size);
        return ((TextView) a.findViewById(R.id.boost_finish_memory)).getText() + "|"
                + ((TextView) a.findViewById(R.id.boost_finish_speed)).getText();
    }

    /**
     * Steps 10 ms at a time, so work posted during one step runs at its due time in a later step.
     * idle(600) is sixty steps.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void showsFreedSizeInItsUnitAndBoostedShareOfRam() {
        long total = ProcessInfoHelper.getTotalMemoryByte();
        // 3L << 20 bytes shows as 3.0MB, 512L << 10 shows as 512.0KB, and no extra shows as 0.0KB.
        // All three read Boosted 1%, so small or zero amounts still show 1%.
        assertEquals(" 3.0MB |Boosted 1%", shown(3L << 20));
        assertEquals(" 0.0KB |Boosted 1%", shown(null));
        assertEquals(" 512.0KB |Boosted 1%", shown(512L << 10));
        // Half of the total RAM the helper reports must read 50%. 3L << 29 is 1,610,612,736 bytes,
        // which shows as 1.5GB.
        assertEquals("Boosted 50%", shown(total / 2).split("\\|")[1]);
        assertEquals(" 1.5GB ", shown(3L << 29).split("\\|")[0]);
    }

    @Test
    public void circleThenResultAndButtonsWithNoAds() {
        // With frames paused, they run only as the looper clock is advanced, so the idle() calls
        // alone set the pace of the animation.
        ShadowChoreographer.setPaused(true);
        BoostFinishActivity a = open(1L << 20);
        View result = a.findViewById(R.id.boost_result_view);
        idle(600);
        // Together with the check below, this places the result view's appearance between 600 and
        // 1600 ms after launch.
        assertEquals(View.INVISIBLE, result.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, result.getVisibility());
        for (int id : SLOTS) {
            assertNull(((ImageView) a.findViewById(id)).getDrawable());
        }
        assertEquals(View.GONE, a.findViewById(R.id.lucky_btn).getVisibility());
        a.findViewById(R.id.h5_btn).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.boost_finish_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void servedAdsFillSlotsInOrderAndLuckyShows() throws Exception {
        String icon = "drawable://" + R.drawable.ic_launcher;
        List<Campaign> camps = new ArrayList<Campaign>();
        for (int i = 1; i <= 6; i++) {
            camps.add(new Campaign("c" + i, icon));
        }
        MobvistaAd.setServedCampaigns(camps);
        NativeAd.setServing(icon);
        com.mobvista.cloud.sdk.MobvistaAd.setServing(true);
        BoostFinishActivity a = open(1L << 20);
        // Waits per slot for up to 300 rounds. idle runs work posted back to the main thread, and
        // the real-time sleep lets background image loading progress. A slot that never fills
        // fails the assertions below.
        for (int id : SLOTS) {
            for (int i = 0; i < 300 && ((ImageView) a.findViewById(id)).getDrawable() == null; i++) {
                idle(20);
                Thread.sleep(5);
            }
        }
        for (int i = 0; i < 6; i++) {
            // Exactly the first five slots carry a tag; the sixth holds an image without one.
            assertEquals(i < 5, a.findViewById(SLOTS[i]).getTag() != null);
            assertTrue(((ImageView) a.findViewById(SLOTS[i])).getDrawable() != null);
        }
        a.findViewById(R.id.icon03).performClick();
        // The third slot's click is logged for campaign c3, so the slots follow campaign order.
        assertEquals("adClick c3", ShadowLog.getLogsForTag("MobvistaAd").get(0).msg);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lucky_btn).getVisibility());
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.lucky_btn)).getChildCount());
    }
}
