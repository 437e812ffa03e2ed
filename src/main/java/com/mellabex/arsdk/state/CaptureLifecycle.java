/*
 * Declares four capture lifecycle constants, whose ordinals follow the declared order.
 */
package com.mellabex.arsdk.state;

public enum CaptureLifecycle {
    Initialized,
    Destroyed,
    PreparingForCapture,
    TakingPhotoInProgress;
}
