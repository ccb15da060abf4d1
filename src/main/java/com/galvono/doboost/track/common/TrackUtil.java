/*
 * Supplies a session id shared by tracking calls, reusing it while calls keep arriving within the
 * tracker's dispatch period.
 */
package com.galvono.doboost.track.common;

import android.content.Context;

import com.galvono.doboost.base.utils.AppUtil;
import com.galvono.doboost.base.utils.MD5Util;
import com.galvono.doboost.track.FjoysTracker;

/**
 * 记录统计信息
 */
public class TrackUtil {

    private static String sessionId;
    private static long lastGetSessionTime = 0;

    public static String getSession(Context context){
        long currentTime = System.currentTimeMillis();
        // The timestamp is refreshed on every call below, so the window slides: with a 60000 ms
        // period, calls at 0, 50000 and 100000 all share one id. A new id is the MD5 of the IMEI,
        // Android ID, Wi-Fi MAC and current time joined together.
        if(sessionId == null || lastGetSessionTime == 0 || currentTime - lastGetSessionTime > FjoysTracker.getInstance().getSetting().getDispatchPeriod()){
            String imei = AppUtil.getIMEI(context);
            String androidId = AppUtil.getAndroidId(context);
            String mac = AppUtil.getWifiMacAddr(context);
            sessionId = MD5Util.getMd5(imei
                    + androidId 
                    + mac + currentTime);
        }
        lastGetSessionTime = currentTime;
        return sessionId;
    }
}
