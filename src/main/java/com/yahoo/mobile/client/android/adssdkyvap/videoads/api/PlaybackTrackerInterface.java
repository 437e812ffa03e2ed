package com.yahoo.mobile.client.android.adssdkyvap.videoads.api;

/**
 * The player's playback tracker that the app hands to the ads SDK (VideoAdsSDK.setPlaybackTracker).
 */
public interface PlaybackTrackerInterface {
}
