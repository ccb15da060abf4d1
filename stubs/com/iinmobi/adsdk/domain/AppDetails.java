// Stand-in for the download SDK (com.iinmobi.adsdk) that the embedded browser drives: not that SDK.
package com.iinmobi.adsdk.domain;

public class AppDetails {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
