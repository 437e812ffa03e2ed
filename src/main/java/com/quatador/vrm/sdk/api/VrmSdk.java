package com.quatador.vrm.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briterio.async.AsyncRunnerKt;
import com.briterio.async.Beacon;
import com.briterio.async.Clock;
import com.briterio.http.HttpFetcher;
import com.briterio.http.ReducerException;
import com.briterio.store.Action;
import com.briterio.store.Middleware;
import com.briterio.store.Store;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Environment;
import com.dalvitra.rule.MediaFile2;
import com.dalvitra.rule.State;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.e.a.ads.dispatch.AdMiddleware;
import com.e.a.ads.dispatch.ParseMiddleware;
import com.e.a.ads.dispatch.SelectionReducer;
import com.e.a.ads.dispatch.TimeoutMiddleware;
import com.e.a.b.a.ads.parse.AdResponseParser;
import com.e.a.b.a.ads.parse.VastParser;
import com.e.a.b.a.adstate.VrmStateReducer;
import com.e.ads.event.AdEvent;
import com.flux.store.actions.SessionAction;
import com.quatador.vrm.config.AdSessionConfig;
import com.quatador.vrm.session.BeaconReducer;
import com.quatador.vrm.session.VrmAdSession;
import com.quatador.vrm.session.VrmSessionMiddleware;
import com.store.core.middleware.CompositeEffect;
import com.store.core.middleware.CompositeReporter;
import com.store.core.middleware.HandlerMiddleware;
import com.store.core.middleware.LoggingMiddleware;
import com.taldenex.sdk.engine.core.reporting.pixel.PixelSender;
import com.yahoo.apps.yahooapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The VRM ad SDK of one player: the session state with its callback, the player's event sink, the
 * beacon notifier and the ad request in flight. Actions go through {@link #dispatch}; the session's
 * callbacks run on the given handler. A started session runs through the ad engine's store: the vrm
 * response of the config is parsed into slots, each slot's VAST is fetched and the resolved ads are
 * handed to the session's callback; tracking pixels and beacons go to the ad server at the
 * vrm_ad_server_url setting.
 */
public final class VrmSdk {
    public final AdSessionConfig config;
    public final SessionState sessionState = new SessionState();
    public final BeaconNotifier beaconNotifier = new BeaconNotifier();
    public final PlayerState adsPlayer = new PlayerState();
    public VrmRequest currentRequest;
    public final Function1<Action, Unit> dispatch = new Function1<Action, Unit>() {
        @Override
        public Unit invoke(Action action) {
            if (action instanceof SessionAction.Start) {
                // the session's request stands from its start: the engine may answer before its starter records one
                currentRequest = new SessionRequest(VrmSdk.this);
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

    @SuppressWarnings("unchecked")
    private void startSession() {
        Clock clock = new Clock() { };
        VrmSessionMiddleware session = new VrmSessionMiddleware();
        session.callback = new SessionCallback(sessionState.callback);
        BeaconReducer beacons = new BeaconReducer();
        beacons.sender = beaconNotifier::onBeacon;
        CompositeReporter<State> reporters = new CompositeReporter<>(new PixelSender(VrmSdk::sendPixel, new Beacon(), clock), beacons);
        CompositeEffect<State> effects = new CompositeEffect<>(new ParseMiddleware(new AdResponseParser()), new SelectionReducer(),
                new AdMiddleware(null, clock, null, new VastParser()), new TimeoutMiddleware(handler, clock), session);
        Function2<Object, Action, Object> reducer = (state, action) -> VrmStateReducer.reduce((State) state, action);
        Store<Object> store = (Store<Object>) new Middleware.EnhancerFactory(new Function3[] {new HandlerMiddleware<State>(handler),
                new LoggingMiddleware<State>(config.debugMode), reporters, effects})
                .invoke(Middleware.SubscriptionReducer.INSTANCE).invoke(reducer, new State(context()));
        store.invoke(Action.Empty.INSTANCE);
    }

    /**
     * The engine's context: the config's values in the order the engine takes them (package name,
     * space id, device id, player version, the vrm response, the session id, the environment, ad
     * tracking limited, autoplay, debug, soft, hard and search timeouts, VAST redirects), with the
     * environment's tracking and ad hosts at the ad server setting.
     */
    private Context context() {
        String server = SapiMediaItemProviderConfig.getInstance().getContext().getString(R.string.vrm_ad_server_url);
        return new Context(config.contentUrl, config.publisherId, config.sectionId, config.siteId, config.userId, config.sessionId,
                new Environment(server, server), config.autoPlay, config.muted, config.debugMode,
                config.minBufferMs, config.midBufferMs, config.maxBufferMs, config.maxRetries);
    }

    private static Unit sendPixel(final String url) {
        AsyncRunnerKt.runAsync(() -> {
            try {
                HttpFetcher.Companion.fetch(url, body -> Unit.INSTANCE);
            } catch (ReducerException e) {
                Log.w("VrmSdk", "pixel not sent: " + url, e);
            }
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }

    /** Hands the engine's session to the player's callback, while its request stands. */
    private final class SessionCallback implements com.quatador.ads.vrm.sdk.AdSessionCallback {
        private final AdSessionCallback callback;

        SessionCallback(AdSessionCallback callback) {
            this.callback = callback;
        }

        // a cancelled request, or a session started after this one, drops this answer
        private boolean answered() {
            return currentRequest != null && sessionState.callback == callback;
        }

        @Override
        public void onSessionStart(int slotCount, String vrmSdkVersion) {
            if (answered()) {
                callback.onSessionStart(slotCount, vrmSdkVersion);
            }
        }

        @Override
        public void onNewAd(com.quatador.ads.vrm.sdk.VrmAd vrmAd) {
            if (answered()) {
                callback.onNewAd(new SessionAd((VrmAdSession) vrmAd));
            }
        }

        @Override
        public void onSessionEnd() {
            if (answered()) {
                currentRequest = null;
                callback.onSessionEnd();
            }
        }
    }

    /** An ad of the session as the player sees it: its VAST media files and click url, its playback going to the engine. */
    static final class SessionAd implements VrmAd {
        private final VrmAdSession session;

        SessionAd(VrmAdSession session) {
            this.session = session;
        }

        @Override
        public List<MediaFile> getMediaFiles() {
            List<MediaFile> files = new ArrayList<>();
            for (MediaFile2 file : session.item.content.mediaFiles) {
                files.add(new MediaFile(file.url, file.mimeType, new MediaFile.Size(file.size.width, file.size.height)));
            }
            return files;
        }

        @Override
        public String getClickUrl() {
            return session.item.content.targetUrl;
        }

        @Override
        public void notifyViewportSize(int width, int height) {
            session.setViewportSize(width, height);
        }

        @Override
        public void notifyMute(boolean isMuted) {
            session.setMuted(isMuted);
        }

        @Override
        public void notifyDurationReceived(long durationMs) {
            session.setDuration(durationMs);
        }

        @Override
        public void notifyPositionUpdate(long positionMs) {
            session.setPosition(positionMs);
        }

        @Override
        public void notifyPaused() {
            session.pause();
        }

        @Override
        public void notifyResumed() {
            session.resume();
        }

        @Override
        public void notifyUrlClicked() {
            session.dispatch.invoke(new AdEvent.AdClick(session.sessionId));
        }

        @Override
        public void notifyError(Error error) {
            session.reportError(com.quatador.ads.vrm.sdk.VrmAd.ErrorReason.valueOf(error.name()));
        }

        @Override
        public void notifyFinished() {
            session.complete();
        }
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
