package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * What open measurement refers a live stream's ad break to: the break item and the video session.
 */
public class OMCustomReferenceData {

    private final LiveInStreamBreakItem liveInStreamBreakItem;
    private final String videoSessionId;

    public OMCustomReferenceData(LiveInStreamBreakItem liveInStreamBreakItem, String videoSessionId) {
        this.liveInStreamBreakItem = liveInStreamBreakItem;
        this.videoSessionId = videoSessionId;
    }

    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }
}
