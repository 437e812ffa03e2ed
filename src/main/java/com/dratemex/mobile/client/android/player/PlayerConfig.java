package com.dratemex.mobile.client.android.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Main class to configure or tune player behaviour
 *
 */
public class PlayerConfig {
    private static final String DEFAULT_DRM_LICENSE_URL =  "https://content.uplynk.com/wv";
    /**
     * 5 * 4 * 1024 * 1024 = 20,971,520 bytes (20 MiB), which fits in the int the cache size setter
     * and getter use.
     */
    private static final int DEFAULT_MP4_CACHE_SIZE = 5 * 4 * 1024 * 1024;
    private static final boolean DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME = false;

    private static final boolean DEFAULT_CUSTOM_ADAPTION = true;
    private static final boolean DEFAULT_CUSTOM_BANDWIDTHMETER = true;
    private static final boolean DEFAULT_CUSTOM_LOADCONTROL = true;

    private static final int EXO_COLLECTION_INTERVAL_MS = 100;
    private static final float EXO_BW_ADJUSTMENT_FACTOR = 0.75f;
    private static final int EXO_INSTANCE_SAMPLE_QUEUE_LENGTH = 5;
    private static final int EXO_SAMPLE_QUEUE_LENGTH = 30;
    /**
     * These buffer defaults are public while the rest stay private; the minimum of 15000 ms stays
     * below the maximum of 30000 ms.
     */
    public static final int EXO_MIN_BUFFER_MS = 15000;
    public static final int EXO_MAX_BUFFER_MS = 30000;
    public static final int EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    public static final int EXO_BUFFER_FOR_PLAYBACK_MS = 100;
    private static final int EXO_MAX_INITIAL_BITRATE = 800000;
    private static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 8000;
    private static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS = 25000;
    private static final int EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 15000;
    private static final int EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
    private static final int EXO_SWITCHMANAGER_TIMER_INTERVAL_MS = 1000;


    /**
     * 20 * 1000 = 20000 ms, that is 20 seconds.
     */
    private static final int LIVE_VIDEO_PAUSE_TIMEOUT = 20 * 1000;

    /**
     * Callback interface to inform a change happened to the configuration
     */
    public interface ChangeListener {
        /**
         * Call back for when a config change occurs
         */
        void onChange(PlayerConfig config);
    }

    /**
     * The default configuration
     */
    public static final PlayerConfig DEFAULT = new PlayerConfig();

    /**
     * Timeout for when the video has consecutive bufferings
     */
    private long videoStallTimeout = 30 * 1000;

    /**
     * Only setVideoStallTimeout notifies these listeners; every other setter changes its field
     * silently. The same listener added twice is called twice.
     */
    List<ChangeListener> changeListeners = new ArrayList<>();

    // Exo loadcontrol, adaptive bitrate, cache behavior configs
    boolean useCustomAdaption = DEFAULT_CUSTOM_ADAPTION;
    boolean useCustomBandwidthMeter = DEFAULT_CUSTOM_BANDWIDTHMETER;
    boolean useCustomLoadControl = DEFAULT_CUSTOM_LOADCONTROL;
    boolean retainBackBufferFromKeyframe = DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME;

    int exoCollectionIntervalMs = EXO_COLLECTION_INTERVAL_MS;
    float exoBandwidthFactor = EXO_BW_ADJUSTMENT_FACTOR;
    int exoBandwidthMeterSampleQueueLength = EXO_SAMPLE_QUEUE_LENGTH;
    int exoBandwidthMeterInstanceSampleQueueLength = EXO_INSTANCE_SAMPLE_QUEUE_LENGTH;
    int exoMinBufferMs = EXO_MIN_BUFFER_MS;
    int exoMaxBufferMs = EXO_MAX_BUFFER_MS;
    int exoBufferForPlaybackAfterRebufferMs = EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;
    int exoBufferForPlaybackMs = EXO_BUFFER_FOR_PLAYBACK_MS;

    int exoMaxInitialBitrate = EXO_MAX_INITIAL_BITRATE;
    int exoMinDurationForQualityIncrease = EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS;
    int exoMinDurationForQualityIncreaseAfterRebuffer = EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS;
    int exoMaXDurationForQualityDecrease = EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS;
    int exoMinDurationToRetainAfterDiscard = EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS;

    /**
     * Default for getAbrAnalyticsMode; no setter changes it.
     */
    int abrAnalyticsMode = 2;
    int exoSwitchManagerTimerIntervalMs = EXO_SWITCHMANAGER_TIMER_INTERVAL_MS;

    // DRM license URL
    private String drmLicenseUrl = DEFAULT_DRM_LICENSE_URL;

    /**
     * Gets the timer interval of the switch manager
     * @return the interval
     */
    public int getExoSwitchManagerTimerIntervalMs() {
        return exoSwitchManagerTimerIntervalMs;
    }

    /**
     * Gets the Max initial bitrate for A/V content
     */
    public int getExoMaxInitialBitrate() {
        return exoMaxInitialBitrate;
    }

    /**
     * Get the minimum duration for quality increase
     */
    public int getExoMinDurationForQualityIncrease() {
        return exoMinDurationForQualityIncrease;
    }

    /**
     * Get the minimum duration for quality increase for rebuffer events
     */
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return exoMinDurationForQualityIncreaseAfterRebuffer;
    }

    /**
     * Get the maximum duration for quality decrease
     */
    public int getExoMaXDurationForQualityDecrease() {
        return exoMaXDurationForQualityDecrease;
    }

    /**
     * Get minimum duration to retain after chunk discard
     */
    public int getExoMinDurationToRetainAfterDiscard() {
        return exoMinDurationToRetainAfterDiscard;
    }

    /**
     * Gets the ABR Analytics mode
     */
    public int getAbrAnalyticsMode() {
        return abrAnalyticsMode;
    }

    /**
     * Get the buffer for playback in milliseconds
     */
    public int getExoBufferForPlaybackMs() {
        return exoBufferForPlaybackMs;
    }

    /**
     * Is Custom Adaption configuration utilized in player
     */
    public boolean isUseCustomAdaption() {
        return useCustomAdaption;
    }

    /**
     * Is Custom Bandwidth Meter configuration utilized in player
     */
    public boolean isUseCustomBandwidthMeter() {
        return useCustomBandwidthMeter;
    }

    /**
     * Is Custom load control configuration utilized in player
     */
    public boolean isUseCustomLoadControl() {
        return useCustomLoadControl;
    }

    /**
     * Gets the collection interval in milliseconds
     */
    public int getExoCollectionIntervalMs() {
        return exoCollectionIntervalMs;
    }

    /**
     * Gets the bandwidth adjustment factor
     */
    public float getExoBandwidthFactor() {
        return exoBandwidthFactor;
    }

    /**
     * Gets the queue length of samples to be processed for a decision to switch bitrate.
     */
    public int getExoBandwidthMeterSampleQueueLength() {
        return exoBandwidthMeterSampleQueueLength;
    }

    /**
     * Gets the queue length of instance samples based on which decision to switch
     * bit rate is made
     */
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return exoBandwidthMeterInstanceSampleQueueLength;
    }

    /**
     * Gets the minimum buffered duration for playback to continue.
     */
    public int getExoMinBufferMs() {
        return exoMinBufferMs;
    }

    /**
     * Gets the max buffered duration for playback
     */

    public int getExoMaxBufferMs() {
        return exoMaxBufferMs;
    }

    /**
     * Gets the buffer after rebuffer for playback to continue
     */

    public int getExoBufferForPlaybackAfterRebufferMs() {
        return exoBufferForPlaybackAfterRebufferMs;
    }

    /**
     * Set the DRM license URL
     * @param url
     */
    public void setDRMLicenseURL(String url) {
        drmLicenseUrl = url;
    }

    /**
     * Get the DRM license URL
     * @return drmLicenseUrl
     */
    public String getDRMLicenseUrl() {
        return drmLicenseUrl;
    }

    /**
     * Get the video stall timeout.
     * @see PlayerConfig#setVideoStallTimeout(long)
     * @return video stall timeout in milliseconds
     */
    public long getVideoStallTimeout() {
        return videoStallTimeout;
    }

    /**
     * Get the live video pause timeout
     * @return live video pause timeout in milliseconds
     */
    public int getLiveVideoPauseTimeout() {
        return liveVideoPauseTimeout;
    }

    /**
     * Enable or disable the caching of DRM Keys
     * @param value true to enable, false to disable
     */
    public void setCacheDRMKeys(boolean value) {
        cacheDRMKeys = value;
    }

    /**
     * Get the current state of the DRM Keys caching switch
     * @return true if caching is enabled, false if otherwise
     */
    public boolean getCacheDRMKeys() {
        return cacheDRMKeys;
    }

    /**
     * Sets the video stall timeout and notifies the registered change listeners.
     * @param timeout Milliseconds to wait before freezing the player due to stalled video
     */
    public void setVideoStallTimeout(long timeout) {
        // Listeners are notified even when the new timeout equals the old one.
        videoStallTimeout = timeout;

        // Listeners run synchronously on the caller's thread, in registration order.
        for (ChangeListener changeListener : changeListeners) {
            changeListener.onChange(this);
        }
    }

    /**
     * Registers a callback to be invoked on a config change
     * @param changeListener
     */
    public void addChangeListener(ChangeListener changeListener) {
        changeListeners.add(changeListener);
    }

    /**
     * This controls the cache size for MP4 videos.
     * @param size cache size in bytes
     */
    public void setMp4CacheSize(int size) {
        mp4CacheSize = size;
    }

    /**
     * Get the cache size for MP4 videos.
     * @return the cache size in bytes
     */
    public int getMp4CacheSize() {
        return mp4CacheSize;
    }

    // Timeout for pausing live video in milliseconds
    private int liveVideoPauseTimeout = LIVE_VIDEO_PAUSE_TIMEOUT;

    // Cache size for MP4 videos in bytes
    private int mp4CacheSize = DEFAULT_MP4_CACHE_SIZE;

    // Flag to enable caching of DRM keys
    private boolean cacheDRMKeys = false;

    /**
     * Sets whether the back buffer should be retained from a keyframe
     * @param useKeyframes Flag indicating if needs to consider keyframes.
     */
    public void setRetainBackBufferFromKeyframe(boolean useKeyframes) {
        retainBackBufferFromKeyframe = useKeyframes;
    }

    /**
     * Checks the flag to identify if back buffer is to be retained from a keyframe
     * @return true if the flag is set else false
     */
    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return retainBackBufferFromKeyframe;
    }

    // Flag indicating if the YCrash manager should be enabled
    private boolean yCrashManagerEnabled = false;

    /**
     * Gets the value of YCrash manager setting
     * @return true if setting is enabled, else false.
     */
    public boolean isYCrashManagerEnabled() {
        return yCrashManagerEnabled;
    }

    /**
     * Sets the setting for YCrash Manager in the player.
     * @param value enable or disable
     */
    public void setEnableYCrashManager(boolean value) {
        yCrashManagerEnabled = value;
    }

    /**
     * The setter keeps the caller's list by reference and the getter returns that same list, so
     * changes made outside show up here. A null list is stored as given.
     */
    private List<String> deviceList = new ArrayList<String>();

    /**
     * Sets the device list for the surface workaround
     * @param deviceList device list.
     */
    public void setSurfaceWorkaroundDeviceList(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Gets the device list for the surface workaround
     * @return the device list
     */
    public List<String> getSurfaceWorkaroundDeviceList() {
        return deviceList;
    }


    /**
     * Two configs are equal when their videoStallTimeout matches; every other setting is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayerConfig config = (PlayerConfig) o;
        return videoStallTimeout == config.videoStallTimeout;
    }

    @Override
    public int hashCode() {
        // The hash uses only videoStallTimeout, so equal configs hash alike. The long is widened
        // to float first, e.g. 30000 becomes 30000.0f, and 17 * 31 adds 527.
        return Float.floatToRawIntBits(videoStallTimeout) + 17 * 31;
    }

}
