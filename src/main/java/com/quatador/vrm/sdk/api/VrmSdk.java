package com.quatador.vrm.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.briterio.store.Action;
import com.flux.store.actions.SessionAction;
import com.quatador.vrm.config.AdSessionConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The VRM ad SDK of one player: the session state with its callback, the player's event sink, the
 * beacon notifier and the ad request in flight. Actions go through {@link #dispatch}; the session's
 * callbacks run on the given handler. The ad server is not rebuilt: a started session is answered
 * with no slots and ends, so the player goes on without ads.
 */
public final class VrmSdk {
    public static final String VERSION = "0";

    public final AdSessionConfig config;
    public final SessionState sessionState = new SessionState();
    public final BeaconNotifier beaconNotifier = new BeaconNotifier();
    public final PlayerState adsPlayer = new PlayerState();
    public VrmRequest currentRequest;
    public final Function1<Action, Unit> dispatch = new Function1<Action, Unit>() {
        @Override
        public Unit invoke(Action action) {
            if (action instanceof SessionAction.Start) {
                startSession();
            }
            return Unit.INSTANCE;
        }
    };

    private final Handler handler;

    public VrmSdk(AdSessionConfig config, Handler handler) {
        this.config = config;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void removeBeaconListener(BeaconListener listener) {
        beaconNotifier.removeListener(listener);
    }

    private void startSession() {
        final AdSessionCallback callback = sessionState.callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a cancelled request, or a session started after this one, drops this answer
                if (currentRequest == null || sessionState.callback != callback) {
                    return;
                }
                currentRequest = null;
                callback.onSessionStart(0, VERSION);
                callback.onSessionEnd();
            }
        });
    }

    /** The session's callback, told of the session's start, its ads and its end. */
    public static final class SessionState {
        public AdSessionCallback callback;
    }

    /** Sends each beacon to the listeners; {@link #listener} is the one added last. */
    public static final class BeaconNotifier implements BeaconListener {
        public BeaconListener listener;
        private final List<BeaconListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(BeaconListener beaconListener) {
            listeners.add(beaconListener);
            listener = beaconListener;
        }

        void removeListener(BeaconListener beaconListener) {
            listeners.remove(beaconListener);
            if (listener == beaconListener) {
                listener = listeners.isEmpty() ? null : listeners.get(listeners.size() - 1);
            }
        }

        @Override
        public void onBeacon(String eventName, Map<String, String> params) {
            for (BeaconListener beaconListener : listeners) {
                beaconListener.onBeacon(eventName, params);
            }
        }
    }

    /** The content player's playback as last reported. */
    public static final class PlayerState implements VrmAdsPlayer {
        public long durationMs;
        public int width;
        public int height;
        public boolean paused;
        public boolean finished;
        public Error error;

        @Override
        public void notifyDurationReceived(long durationMs) {
            this.durationMs = durationMs;
        }

        @Override
        public void notifyViewportSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void notifyPaused() {
            paused = true;
        }

        @Override
        public void notifyResumed() {
            paused = false;
        }

        @Override
        public void notifyFinished() {
            finished = true;
        }

        @Override
        public void notifyError(Error error) {
            this.error = error;
        }
    }

    /** The request of the session started last; cancelling it drops the session's answers. */
    public static final class SessionRequest implements VrmRequest {
        private final VrmSdk sdk;

        public SessionRequest(VrmSdk sdk) {
            this.sdk = sdk;
        }

        @Override
        public void cancel() {
            if (sdk.currentRequest == this) {
                sdk.currentRequest = null;
            }
        }
    }
}
