/*
 * Wraps a finished live ad break item and records that item's current media item as the event's
 * media item. The type string matches no TelemetryEventType constant, so fromString gives OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;

/**
 * A live stream's ad break item finished playing.
 */
public class LiveInStreamBreakItemEndedEvent extends TelemetryEventWithMediaItem {

    private final LiveInStreamBreakItem liveInStreamBreakItem;

    public LiveInStreamBreakItemEndedEvent(LiveInStreamBreakItem liveInStreamBreakItem) {
        // A null break item throws here. The current media item is captured now, not looked up
        // when the event is read.
        super(liveInStreamBreakItem.getCurrentMediaItem());
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    @Override
    public String type() {
        return "LIVE_IN_STREAM_BREAK_ITEM_ENDED";
    }

    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }
}
