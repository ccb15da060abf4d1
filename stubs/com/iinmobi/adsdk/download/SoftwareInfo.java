// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk.download;

/** An installed app. */
public class SoftwareInfo {

    public final String packageName;

    public SoftwareInfo(String packageName) {
        this.packageName = packageName;
    }
}
