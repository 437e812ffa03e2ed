/*
 * Fans a seek bar's scrub events out to the listeners registered for one player, through one
 * process-wide instance. Adding and removing are synchronized on that instance and keep a
 * copy-on-write set per player. The set is made on the first add and dropped when its last
 * listener leaves. The three onScrub methods fetch the player's set under the lock but call the
 * listeners outside it. Because they iterate a copy-on-write set, a listener may add or remove
 * itself during a callback without breaking the loop.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the controls of a player that the user scrubs it: the seek bar reports the start, the
 * progress and the end of a drag here, and every control registered for the same player hears of
 * it. Players are held weakly.
 */
public class PlayerScrubManager {

    private static final PlayerScrubManager INSTANCE = new PlayerScrubManager();

    /**
     * Weak keys let a player that nothing else references be collected together with its listener
     * set. WeakHashMap is not thread-safe itself, so every access goes through a synchronized
     * method.
     */
    private final Map<VDMSPlayer, Set<PlayerScrubListener>> listeners = new WeakHashMap<>();

    public interface PlayerScrubListener {
        void onScrubStart(long position, long duration);

        void onScrubProgress(long position, long duration);

        void onScrubEnd(long position, long duration);
    }

    public static PlayerScrubManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(VDMSPlayer player, PlayerScrubListener listener) {
        if (player == null || listener == null) {
            return;
        }
        Set<PlayerScrubListener> set = listeners.get(player);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(player, set);
        }
        // The set absorbs a second add of the same listener, so that listener still hears each
        // event once.
        set.add(listener);
    }

    public synchronized void removeListener(VDMSPlayer player, PlayerScrubListener listener) {
        Set<PlayerScrubListener> set = player == null ? null : listeners.get(player);
        if (set != null) {
            set.remove(listener);
            // Dropping the emptied set keeps the map free of entries for players with no
            // listeners.
            if (set.isEmpty()) {
                listeners.remove(player);
            }
        }
    }

    private synchronized Set<PlayerScrubListener> listenersOf(VDMSPlayer player) {
        Set<PlayerScrubListener> set = player == null ? null : listeners.get(player);
        // A null or unknown player gets a fresh empty set, so the dispatch loops run zero times
        // instead of checking for null.
        return set == null ? new CopyOnWriteArraySet<PlayerScrubListener>() : set;
    }

    public void onScrubStart(VDMSPlayer player, long position, long duration) {
        for (PlayerScrubListener listener : listenersOf(player)) {
            listener.onScrubStart(position, duration);
        }
    }

    public void onScrubProgress(VDMSPlayer player, long position, long duration) {
        for (PlayerScrubListener listener : listenersOf(player)) {
            listener.onScrubProgress(position, duration);
        }
    }

    public void onScrubEnd(VDMSPlayer player, long position, long duration) {
        for (PlayerScrubListener listener : listenersOf(player)) {
            listener.onScrubEnd(position, duration);
        }
    }
}
