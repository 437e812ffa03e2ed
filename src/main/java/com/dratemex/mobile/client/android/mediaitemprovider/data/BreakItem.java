package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * One ad of a break. Besides its data it carries the playback state of the ad group it belongs
 * to: the group key ("AD_WATCHED", "AD_DEACTIVATED") set while it plays.
 */
public abstract class BreakItem {

    public static final String AD_DEACTIVATED = "AD_DEACTIVATED";

    private String groupKey;

    public abstract String getId();

    public abstract Source getSource();

    public abstract String getType();

    public abstract float getDuration();

    public abstract InteractionConfig getConfig();

    public abstract Map<String, String> getCustomInfo();

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public boolean hasGroupKey() {
        return groupKey != null;
    }

    public void deactivate() {
        groupKey = AD_DEACTIVATED;
    }

    public boolean isDeactivated() {
        return AD_DEACTIVATED.equals(groupKey);
    }

    public boolean hasValidSource() {
        return getSource() != null && !TextUtils.isEmpty(getSource().getStreamingUrl());
    }
}
