// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.utilities;

import android.os.Looper;

public final class AndroidPreconditions {
    private AndroidPreconditions() {
    }

    /** Throws unless called on the main thread. */
    public static void checkUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Must be called from the UI thread.");
        }
    }
}
