// Stand-in for the Mobvista lite native-ad SDK: not that SDK.
package com.mobvista.sdk.lite.core.entity;

public class Campaign {
    private final String id;
    private final String iconUrl;

    public Campaign(String id, String iconUrl) {
        this.id = id;
        this.iconUrl = iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
