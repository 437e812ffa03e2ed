package com.yahoo.mobile.client.android.yvideosdk.ui.android;

/**
 * Told when a view animation of the SDK ends or is cancelled; both do nothing unless overridden.
 */
public class AnimationListenerAdapter {

    public void onAnimationEnd() {
    }

    public void onAnimationCancelled() {
    }
}
