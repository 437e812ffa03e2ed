package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;
import java.util.Map;

/**
 * An ad break of a media item: where it starts and the break items played in it.
 */
public interface Break<T extends BreakItem> {

    String AD_WATCHED = "AD_WATCHED";

    String getId();

    float getStartOffset();

    float getStartTime();

    Map<String, String> getCustomInfo();

    float getBackToLiveDuration();

    List<T> getBreakItems();

    String getType();

    boolean getActive();

    /**
     * The group key all items of the break share, or null while they differ or none is set.
     */
    default String getAdGroupKey() {
        List<T> items = getBreakItems();
        if (items == null || items.isEmpty()) {
            return null;
        }
        String key = items.get(0).getGroupKey();
        for (T item : items) {
            if (key == null || !key.equals(item.getGroupKey())) {
                return null;
            }
        }
        return key;
    }

    default boolean isAdGroupWatched() {
        return AD_WATCHED.equals(getAdGroupKey());
    }
}
