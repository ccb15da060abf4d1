// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk.download;

import android.content.pm.PackageInfo;

import com.iinmobi.adsdk.AdSdk;

import java.util.HashMap;
import java.util.Map;

public class SoftwareCache {

    private static SoftwareCache sInstance;

    public static synchronized SoftwareCache getInstance() {
        if (sInstance == null) {
            sInstance = new SoftwareCache();
        }
        return sInstance;
    }

    /** The installed apps by package name, as the package manager lists them now. */
    public Map<String, SoftwareInfo> getmSoftwareInfoMapCache() {
        Map<String, SoftwareInfo> map = new HashMap<>();
        for (PackageInfo info : AdSdk.getInstance().mContext.getPackageManager().getInstalledPackages(0)) {
            map.put(info.packageName, new SoftwareInfo(info.packageName));
        }
        return map;
    }
}
