/*
 * Lets listeners subscribe to integer progress updates given as current and total; removing a
 * listener returns a boolean.
 */
package com.mellabex.arsdk.state;

public interface ProgressSource {
    void addProgressListener(ProgressListener listener);

    boolean removeProgressListener(ProgressListener listener);

    interface ProgressListener {
        void onProgress(int current, int total);
    }
}
