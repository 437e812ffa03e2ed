package com.flurry.android.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries the ad code's events to whoever listens on their channel: the user's ad feedback
 * (channel 0) to the app, ad objects' state changes to the ad objects. Listeners are told on the
 * sender's thread.
 */
public final class EventBus {
    /** The channel of the ad feedback events (FeedbackEvent). */
    public static final int CHANNEL_FEEDBACK = 0;
    /** The channel of the ad objects' state changes (AdStateEvent). */
    public static final int CHANNEL_AD_STATE = 1;

    private static final EventBus INSTANCE = new EventBus();

    public interface Listener {
        void onEvent(Object source, Object event);
    }

    private final List<List<Listener>> channels = new ArrayList<>();

    private EventBus() {
        channels.add(new CopyOnWriteArrayList<Listener>());
        channels.add(new CopyOnWriteArrayList<Listener>());
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void addListener(int channel, Listener listener) {
        channels.get(channel).add(listener);
    }

    public void removeListener(int channel, Listener listener) {
        channels.get(channel).remove(listener);
    }

    public void sendEvent(int channel, Object source, Object event) {
        for (Listener listener : channels.get(channel)) {
            listener.onEvent(source, event);
        }
    }
}
