/*
 * Callback pair used by the gesture controllers around one gesture.
 */
package com.mellabex.arsdk.state;

public interface GestureListener {
    void onGestureStarted();

    void onGestureEnded();
}
