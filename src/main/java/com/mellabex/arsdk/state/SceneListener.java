/*
 * Callback interfaces for scene taps, hit-test results paired with their touch event, and
 * dismissal.
 */
package com.mellabex.arsdk.state;

import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;

public interface SceneListener {
    void onTap(ServiceLocator service);

    interface HitListener {
        void onHit(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    interface Dismissible {
        void onDismiss();
    }
}
