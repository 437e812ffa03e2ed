package com.yahoo.apps.yahooapp.util;

/**
 * One pending prompt of a feed module, named by its key (e.g. "SPORTS_MODULE_TO_TOP"). It shows
 * until the user dismisses it or takes its action; either answer completes it and is passed to the
 * listener.
 */
public final class InteractionTracker {

    public final String key;
    /** The key under the name the finance module reads. */
    public final String type;
    private boolean pending = true;

    public InteractionTracker(String key) {
        this.key = key;
        this.type = key;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean shouldShow() {
        return pending;
    }

    public void complete() {
        pending = false;
    }

    public void dismiss(InteractionListener listener) {
        complete();
        listener.onDismissed(key);
    }

    public void moveToTop(InteractionListener listener) {
        complete();
        listener.onDone(key);
    }
}
