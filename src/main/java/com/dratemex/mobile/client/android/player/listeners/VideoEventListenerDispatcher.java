package com.dratemex.mobile.client.android.player.listeners;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the listeners a dispatcher forwards each callback to. Registering the same listener twice
 * keeps one entry; the set may change while a callback is being forwarded.
 */
public abstract class VideoEventListenerDispatcher<T> {

    protected final CopyOnWriteArraySet<T> mListeners = new CopyOnWriteArraySet<>();

    public VideoEventListenerDispatcher() {
    }

    public VideoEventListenerDispatcher(Collection<T> listeners) {
        mListeners.addAll(listeners);
    }

    public void registerListener(T listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(T listener) {
        mListeners.remove(listener);
    }

    /** Drops every listener; nothing is forwarded after this. */
    public void destroy() {
        mListeners.clear();
    }
}
