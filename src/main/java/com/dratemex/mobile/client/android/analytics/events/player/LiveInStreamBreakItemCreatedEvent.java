/*
 * Wraps a live stream's ad break item and records that item's current media item as the event's
 * media item. The type string matches no TelemetryEventType constant, so fromString gives OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;

/**
 * A live stream's manifest signalled an ad break item.
 */
public class LiveInStreamBreakItemCreatedEvent extends TelemetryEventWithMediaItem {

    private final LiveInStreamBreakItem liveInStreamBreakItem;

    public LiveInStreamBreakItemCreatedEvent(LiveInStreamBreakItem liveInStreamBreakItem) {
        // A null break item throws here. The media item is read only once, so later changes to the
        // break item's current item never reach getMediaItem.
        super(liveInStreamBreakItem.getCurrentMediaItem());
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    @Override
    public String type() {
        return "LIVE_IN_STREAM_BREAK_ITEM_CREATED";
    }

    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }
}
