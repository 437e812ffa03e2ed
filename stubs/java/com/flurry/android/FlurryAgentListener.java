// Stand-in for Flurry's session listener (com.flurry.android.FlurryAgentListener), part of the analytics
// service's client.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
