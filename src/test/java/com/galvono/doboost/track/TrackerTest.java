/*
 * Covers the tracker's session id and device data. A home screen start must log a screen hit
 * carrying the current session. A session survives gaps up to the tracker's dispatch period and is
 * replaced after a longer gap. A refused phone-state permission gives an empty IMEI without
 * stopping session creation.
 */
package com.galvono.doboost.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galvono.doboost.base.utils.AppUtil;
import com.galvono.doboost.track.common.TrackUtil;
import com.galvono.doboost.ui.BoostMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void homeScreenHitIsLoggedWithTheSession() {
        Robolectric.buildActivity(BoostMainActivity.class).setup();
        String session = TrackUtil.getSession(ctx);
        // A session id is 32 lowercase hex digits.
        assertTrue(session.matches("[0-9a-f]{32}"));
        boolean found = false;
        // Looks for the exact line "screen home session=<id>" among logs under the tracker's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FjoysTracker")) {
            found |= item.msg.equals("screen home session=" + session);
        }
        assertTrue(found);
    }

    // The app's clock (System.currentTimeMillis) is Robolectric's only in instrumented classes.
    @Test
    @Config(instrumentedPackages = "com.galvono.doboost.track.common")
    public void sessionLastsWhileGapsStayWithinTheDispatchPeriod() {
        long period = FjoysTracker.getInstance().getSetting().getDispatchPeriod();
        String first = TrackUtil.getSession(ctx);
        ShadowSystemClock.advanceBy(Duration.ofMillis(period));
        assertEquals(first, TrackUtil.getSession(ctx));
        // A gap equal to the period kept the session, so the boundary is inclusive; one more
        // millisecond makes a new id.
        ShadowSystemClock.advanceBy(Duration.ofMillis(period + 1));
        assertNotEquals(first, TrackUtil.getSession(ctx));
    }

    @Test
    public void refusedImeiCountsAsEmpty() {
        // Denies phone-state access, so the IMEI comes back empty rather than throwing.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertEquals("", AppUtil.getIMEI(ctx));
        assertTrue(TrackUtil.getSession(ctx).matches("[0-9a-f]{32}"));
    }
}
