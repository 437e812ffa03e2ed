package com.dratemex.mobile.client.android.videoconfig;

/**
 * What the app tells the video SDK for its audience measurement: the app's name, id and version
 * with the measurement service. Without a name and an id that measurement stays off.
 */
public class AnalyticsConfig {

    private final String nielsenAppName;
    private final String nielsenAppId;
    private final String nielsenAppVersion;

    public AnalyticsConfig(String nielsenAppName, String nielsenAppId, String nielsenAppVersion) {
        this.nielsenAppName = nielsenAppName;
        this.nielsenAppId = nielsenAppId;
        this.nielsenAppVersion = nielsenAppVersion;
    }

    public String getNielsenAppName() { return nielsenAppName; }

    public String getNielsenAppId() { return nielsenAppId; }

    public String getNielsenAppVersion() { return nielsenAppVersion; }
}
