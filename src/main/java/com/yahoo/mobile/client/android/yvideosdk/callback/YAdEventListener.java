package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

/** Told when a video's ad breaks are known, so the seek bar can mark them. */
public interface YAdEventListener {

    void onAdBreaksAvailable(YAdBreaksManager adBreaksManager);
}
