/*
 * Fires up to three tracking pixels per instance while the state holds a Success response: one
 * when Loading is seen, one when content is playing on a viewport-size or completion event, and
 * one when content or any ad stream is playing on completion or ad resume. Each pixel has its own
 * boolean latch, set before sending, so it goes out at most once even if its trigger repeats. URLs
 * are built from fields of the response and the state's context, wrapped by UrlBuilder for the
 * context's environment, and handed to the send function. Timestamps are milliseconds since this
 * tracker was constructed.
 */
package com.taldenex.sdk.engine.core.reporting.pixel;

import com.quatador.tracking.url.TrackingUrlBuilder;
import com.e.ads.event.AdEvent.AdResume;
import com.e.ads.event.AdEvent.Completed;
import com.e.ads.event.AdEvent.ContentViewportSize;
import com.e.ads.event.AdEvent.Loading;
import com.dalvitra.rule.AdPlayback;
import com.dalvitra.rule.Context;
import com.dalvitra.rule.Environment;
import com.dalvitra.rule.Size;
import com.dalvitra.rule.State;
import com.e.ads.pod.schema.Result;
import com.e.ads.pod.schema.Result.Success;
import com.briterio.async.Beacon;
import com.briterio.async.Clock;
import com.briterio.async.UrlBuilder;
import com.briterio.store.Action;
import com.store.core.middleware.CompositeReporter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class QuartileTracker implements CompositeReporter.Reporter {
    private final Function1<String, Unit> send;
    private final Beacon beacon;
    private final Clock clock;
    /**
     * These are once-only latches for the three pixels and are never reset, so reporting again
     * needs a fresh instance.
     */
    private boolean sentComplete;
    private boolean sentProgress;
    private boolean sentStart;
    /**
     * Wall-clock construction time; every ts value is now minus this, so constructed at 1000 and
     * sent at 4500 gives ts=3500.
     */
    private final long startTime;

    public QuartileTracker(Function1<? super String, Unit> send, Beacon beacon, Clock clock) {
        Intrinsics.checkParameterIsNotNull(send, "send");
        Intrinsics.checkParameterIsNotNull(beacon, "cb");
        Intrinsics.checkParameterIsNotNull(clock, "timeService");
        this.send = (Function1<String, Unit>) send;
        this.beacon = beacon;
        this.clock = clock;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final void report(Action action, Object state) {
        try {
            State receiver = (State) state;
            Intrinsics.checkParameterIsNotNull(action, "action");
            Intrinsics.checkParameterIsNotNull(receiver, "state");
            boolean isContentPlaying = receiver.playback.isPlaying;
            Size contentSize = receiver.playback.size;
            Context context = receiver.context;
            Map<Integer, AdPlayback> adPlaybackBySlotId = receiver.adPlaybackBySlotId;
            // True when at least one ad slot's stream is playing. An empty map leaves it false,
            // and the scan stops at the first match.
            boolean anyStreamPlaying = false;
            if (!adPlaybackBySlotId.isEmpty()) {
                Iterator<Map.Entry<Integer, AdPlayback>> it = adPlaybackBySlotId.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getValue().isStreamPlaying) {
                        anyStreamPlaying = true;
                        break;
                    }
                }
            }
            Environment environment = context.environment;
            Result response = receiver.response;
            // Without a Success response no action is reported at all and no latch is set, so the
            // pixels can still fire later.
            Success success = response instanceof Success ? (Success) response : null;
            if (success != null) {
                if (action instanceof ContentViewportSize) {
                    // A missing videoId skips the play pixel without setting its latch.
                    if (success.videoId != null) {
                        sendQuartileUrl(isContentPlaying, contentSize, environment, success, success.videoId, context, context.packageName);
                    }
                } else if (action instanceof Completed) {
                    if (success.videoId != null) {
                        sendQuartileUrl(isContentPlaying, contentSize, environment, success, success.videoId, context, context.packageName);
                    }
                    // Completed runs the play pixel first, so both pixels may go out on the same
                    // event if neither has been sent yet.
                    sendFinalUrl(isContentPlaying, anyStreamPlaying, environment, success, context, context.packageName);
                } else if (action instanceof Loading) {
                    if (success.videoId != null) {
                        String id = success.videoId;
                        String appId = context.packageName;
                        // The latch is set before the URL is built, so if building throws, this
                        // pixel is not attempted again.
                        if (!sentStart) {
                            sentStart = true;
                            String elapsed = String.valueOf(System.currentTimeMillis() - this.startTime);
                            // A random value for the cb parameter, so each URL differs from the
                            // last.
                            String cacheBuster = String.valueOf(Math.random());
                            // null entries are left out of the query string
                            this.send.invoke(UrlBuilder.buildPixelUrl(environment, "trk/video-quartile.gif?" + CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{"app_id=" + URLEncoder.encode(appId, "UTF-8"), "bcid=" + URLEncoder.encode(success.buyingCompanyId, "UTF-8"), "pid=" + URLEncoder.encode(success.playerId, "UTF-8"), "vid=" + URLEncoder.encode(id, "UTF-8"), "q=" + URLEncoder.encode("4", "UTF-8"), null, "pt=" + URLEncoder.encode("mobile-vdms", "UTF-8"), context.playerVersion == null ? null : "pv=" + URLEncoder.encode(context.playerVersion, "UTF-8"), success.sid == null ? null : "sid=" + URLEncoder.encode(success.sid, "UTF-8"), "vpt=" + URLEncoder.encode(context.isAutoplayEnabled ? "auto" : "click", "UTF-8"), elapsed == null ? null : "ts=" + URLEncoder.encode(elapsed, "UTF-8"), "r=" + URLEncoder.encode(context.packageName, "UTF-8"), "seq=" + URLEncoder.encode("0", "UTF-8"), context.uniqueVideoId == null ? null : "vvuid=" + URLEncoder.encode(context.uniqueVideoId, "UTF-8"), null, null, "cb=" + URLEncoder.encode(cacheBuster, "UTF-8"), null, success.bckt == null ? null : "bckt=" + URLEncoder.encode(success.bckt, "UTF-8"), success.expn == null ? null : "expn=" + URLEncoder.encode(success.expn, "UTF-8"), "spaceid=" + URLEncoder.encode(context.spaceId, "UTF-8")}), "&", "", "", -1, "...", null)));
                        }
                    }
                } else if (action instanceof AdResume) {
                    // AdResume only attempts the final pixel, which needs either content or an ad
                    // stream to be playing.
                    sendFinalUrl(isContentPlaying, anyStreamPlaying, environment, success, context, context.packageName);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sends the play pixel at most once, and only while content is playing. A null size turns
     * width and height into the text "null" via String.valueOf.
     */
    private final void sendQuartileUrl(boolean playing, Size size, Environment enviroment, Success success, String videoId, Context context2, String pageReferrer) throws UnsupportedEncodingException {
        if (!this.sentProgress && playing) {
            this.sentProgress = true;
            this.send.invoke(UrlBuilder.buildPixelUrl(enviroment, TrackingUrlBuilder.buildVideoPlayUrl(pageReferrer, success.buyingCompanyId, success.playerId, videoId, context2.isAutoplayEnabled ? "auto" : "click", String.valueOf(size != null ? size.width : null), String.valueOf(size != null ? size.height : null), "mobile-vdms", context2.playerVersion, success.sid, String.valueOf(System.currentTimeMillis() - this.startTime), context2.packageName, "0", context2.uniqueVideoId, String.valueOf(Math.random()), success.bckt, success.expn, context2.spaceId)));
        }
    }

    /**
     * Sends the final pixel at most once, when either flag is true. It takes videoId from the
     * response rather than from a parameter.
     */
    private final void sendFinalUrl(boolean playing, boolean playing_2, Environment enviroment, Success success, Context context2, String pageReferrer) throws UnsupportedEncodingException {
        if (!this.sentComplete && (playing || playing_2)) {
            this.sentComplete = true;
            this.send.invoke(UrlBuilder.buildPixelUrl(enviroment, TrackingUrlBuilder.buildContextStartedUrl(pageReferrer, success.buyingCompanyId, success.playerId, success.videoId, "mobile-vdms", context2.playerVersion, success.sid, context2.packageName, "0", context2.uniqueVideoId, String.valueOf(Math.random()), success.bckt, success.expn, context2.spaceId)));
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so report can rethrow
        // UnsupportedEncodingException from URLEncoder without declaring it. The RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
