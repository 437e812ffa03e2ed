/*
 * Drives fetching of the schedule and playlist response. It starts one request at a time, forwards
 * each result or error to the registered VEResponseCallback listeners, and plans the next fetch on
 * a Timer. NetworkCallback drops results whose Cookie header no longer matches the current cookie
 * list, stores the rest, and schedules the next fetch from the server's suggested time or a fixed
 * retry delay. ProcessListener pauses the timer while the process is in the background and
 * reschedules from nextFetchTime on return. Successful fetches are also reported as telemetry
 * through LogRequest.
 */
package com.yahoo.android.vemodule.networking;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.vemodule.ListenerRegistry;
import com.yahoo.android.vemodule.VEAnalytics;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.models.VEYahooResponse;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleCallback;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleListener;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleRequest;
import com.yahoo.android.vemodule.utils.CookieUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.net.HttpCookie;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import retrofit2.Response;

public final class VENetworkingManager extends ListenerRegistry<VEResponseCallback> {
    /**
     * Delays in milliseconds: 15 minutes replaces a refetch time that is not in the future, 10
     * minutes follows errors or a response without a next fetch time, and 2 minutes is the least
     * gap between fetches made with unchanged cookies.
     */
    private static final long DEFAULT_REFETCH_DELAY = TimeUnit.MINUTES.toMillis(15);
    private static final long ERROR_REFETCH_DELAY = TimeUnit.MINUTES.toMillis(10L);
    private static final long MIN_REFETCH_DELAY = TimeUnit.MINUTES.toMillis(2L);

    private final String baseCid;
    /**
     * Its label holds the Cookie header it was fetched with, which fetchForGame compares with the
     * current cookies when deciding whether to throttle.
     */
    private VEYahooResponse lastResponse;
    /**
     * Last date handed to scheduleRefetch; kept while in the background so the foreground handler
     * can schedule it again.
     */
    private Date nextFetchTime;
    private Timer refetchTimer;
    private boolean inBackground;
    private final Context context;
    private final NetworkCallback networkCallback = new NetworkCallback();
    private final ProcessListener processListener = new ProcessListener();

    private String baseUrl;
    private String gameId;
    private List<HttpCookie> cookies;
    private VEScheduleRequest activeRequest;
    private String clientId;
    /**
     * volatile because the refetch Timer thread calls fetchForGame as well as the callers of this
     * class.
     */
    private volatile boolean requestInFlight;
    /**
     * -1 until onSchedule first runs. It is set there before the cookie check, so even an ignored
     * response counts.
     */
    private volatile long lastResponseTime;

    class ProcessListener implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onEnterForeground() {
            VENetworkingManager.this.inBackground = false;
            // Reschedules only when a fetch had been planned and no request is pending.
            if (VENetworkingManager.this.nextFetchTime != null && !VENetworkingManager.this.requestInFlight) {
                if (VENetworkingManager.this.nextFetchTime.getTime() <= System.currentTimeMillis()) {
                    // A time already past is moved to 100 ms from now; otherwise scheduleRefetch
                    // would see a non-positive delay, log an error and wait the full 15 minute
                    // default.
                    VENetworkingManager.this.nextFetchTime.setTime(System.currentTimeMillis() + 100);
                }
                VENetworkingManager.this.scheduleRefetch(VENetworkingManager.this.nextFetchTime);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onEnterBackground() {
            VENetworkingManager.this.inBackground = true;
            VENetworkingManager.this.cancelRefetchTimer();
        }
    }

    public VENetworkingManager(Context context, String baseCid) {
        this.cookies = new ArrayList();
        this.requestInFlight = false;
        this.lastResponseTime = -1;
        this.context = context;
        this.baseCid = baseCid;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.processListener);
    }

    /**
     * Changing the list changes which in-flight results are accepted, since both callbacks compare
     * the request's Cookie header with it.
     */
    public final void setCookies(List<HttpCookie> list) {
        if (Log.logLevel <= 3) {
            Log.debug("VENetworkingManager", "setCookies count=".concat(String.valueOf(list != null ? list.size() : 0)));
        }
        this.cookies = list;
    }

    public final List<HttpCookie> getCookies() {
        return this.cookies;
    }

    /**
     * Also the task run by refetchTimer on the timer's thread; reuses the stored game id.
     */
    public final void refetch() {
        fetchForGame(this.gameId);
    }

    public final void fetchForGame(String gameId) {
        // Skips a duplicate: a request is still in flight with the same cookies and the same game
        // id, where two nulls count as the same.
        if (this.requestInFlight && this.activeRequest != null && cookiesMatch(this.activeRequest.cookie) && ((gameId == null && this.gameId == null) || (gameId != null && gameId.equals(this.gameId)))) {
            Log.debug("VENetworkingManager", "Ignoring, same gameid already handled");
            return;
        }
        if (!VEModuleHolder.getComponent().getConfig().fetchEnabled) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Throttle: fetch only if there is no previous response, its cookies differ from the
        // current ones, or more than 2 minutes have passed. Example: a call 90,000 ms after a
        // response with the same cookies returns without fetching and schedules nothing.
        if (this.lastResponse == null || !cookiesMatch(this.lastResponse.label) || currentTimeMillis - this.lastResponseTime > MIN_REFETCH_DELAY) {
            // A null argument keeps the stored game id for later refetches, though the request
            // below is built with the argument as given.
            if (gameId != null) {
                this.gameId = gameId;
            }
            VEScheduleCallback scheduleCallback = new VEScheduleCallback(this.networkCallback);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.baseCid);
            // Requests made without session cookies use a separate client id
            if (!CookieUtils.hasSessionCookies(this.cookies)) {
                stringBuilder.append("-signed-out");
            }
            // Example: base cid "abc" with no session cookies gives "abc-signed-out". The value is
            // kept for the telemetry sent from the callbacks.
            this.clientId = stringBuilder.toString();
            this.activeRequest = new VEScheduleRequest(this.baseUrl, CookieUtils.toCookieHeader(this.cookies), this.clientId, gameId, scheduleCallback) {};
            this.activeRequest.start(this.context);
            this.requestInFlight = true;
        }
    }

    // Compares a request's Cookie header with the cookies currently set on this manager.
    private boolean cookiesMatch(String requestCookie) {
        // The header is trimmed before comparing. An empty cookie list matches a missing or empty
        // header, the one toCookieHeader makes from no cookies.
        Object trimmed = requestCookie == null || requestCookie.trim().isEmpty() ? null : requestCookie.trim();
        Object cookieHeader = this.cookies.isEmpty() ? null : CookieUtils.toCookieHeader(this.cookies);
        return cookieHeader == null ? trimmed == null : cookieHeader.equals(trimmed);
    }

    /**
     * A cancelled Timer cannot be reused, so the field is nulled and scheduleRefetch creates a new
     * one.
     */
    private void cancelRefetchTimer() {
        Timer timer = this.refetchTimer;
        if (timer != null) {
            timer.cancel();
            this.refetchTimer = null;
        }
    }

    /**
     * Cancels the previous timer first, so a new schedule replaces any pending one. In the
     * background no timer is started, but the date is still recorded.
     */
    private void scheduleRefetch(Date date) {
        cancelRefetchTimer();
        if (!this.inBackground) {
            TimerTask refetchTask = new TimerTask() {
                @Override
                public final void run() {
                    VENetworkingManager.this.refetch();
                }
            };
            this.refetchTimer = new Timer();
            long time = date.getTime() - new Date().getTime();
            // Example: a date 5,000 ms in the past gives -5000, which is logged, sent as a
            // telemetry event with that diff, and replaced by 900,000 ms.
            if (time <= 0) {
                Log.error("VENetworkingManager", "negative refetch time (" + time + "), using default");
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("diff", String.valueOf(time));
                OathAnalytics.logTelemetryEvent("vem_negative_refetch_time", hashMap, true);
                time = DEFAULT_REFETCH_DELAY;
            }
            if (Log.logLevel <= 3) {
                Log.debug("VENetworkingManager", "scheduled next fetch for " + (time / 1000) + "sec");
            }
            this.refetchTimer.schedule(refetchTask, time);
        }
        this.nextFetchTime = date;
    }

    private void notifyResponse(VEYahooResponse response) {
        for (VEResponseCallback callback : this.listeners) {
            callback.onResponse(response);
        }
    }

    private void notifyError(ErrorCode errorType, int code, Throwable throwable) {
        VEError error = new VEError(errorType, UrlType.PLAYLIST_AND_SCHEDULE, code, throwable);
        for (VEResponseCallback callback : this.listeners) {
            callback.onError(error);
        }
    }

    private void scheduleRetry() {
        Date date = new Date();
        date.setTime(date.getTime() + ERROR_REFETCH_DELAY);
        scheduleRefetch(date);
    }

    /**
     * Listener handed to each VEScheduleCallback created in fetchForGame; it receives both
     * successful and failed request results.
     */
    public final class NetworkCallback implements VEScheduleListener {
        @Override
        public final void onSchedule(VEYahooResponse response, URL url, Request request) {
            if (Log.logLevel <= 3) {
                Log.debug("VENetworkingManager", "handleResponse");
            }
            // Cleared before the cookie check, so even an ignored response lets the next
            // fetchForGame start a request.
            VENetworkingManager.this.requestInFlight = false;
            VENetworkingManager.this.activeRequest = null;
            VENetworkingManager.this.lastResponseTime = System.currentTimeMillis();
            String urlString;
            if (url != null) {
                urlString = url.toString();
            } else {
                urlString = "";
            }
            String requestCookie = request.header("Cookie");
            // A response fetched with other cookies is dropped: listeners are not told and no
            // refetch is scheduled on this path.
            if (!VENetworkingManager.this.cookiesMatch(requestCookie)) {
                Log.warning("VENetworkingManager",
                        "request cookies don't match VENetworkingManager's cookies, ignoring this response");
                return;
            }
            if (response != null) {
                VENetworkingManager.this.lastResponse = response;
                VENetworkingManager.this.lastResponse.url = url;
                VENetworkingManager.this.lastResponse.label = requestCookie;
                VENetworkingManager.this.notifyResponse(VENetworkingManager.this.lastResponse);
                VEYahooResponse current = VENetworkingManager.this.lastResponse;
                Date serverNextFetch = current.videoExperiences != null ? current.videoExperiences.nextFetchTime : null;
                // Follows the server's suggested time when it is given; otherwise retries after 10
                // minutes.
                if (serverNextFetch != null) {
                    VENetworkingManager.this.scheduleRefetch(serverNextFetch);
                } else {
                    VENetworkingManager.this.scheduleRetry();
                }
                VEAnalytics analytics = VEAnalytics.getInstance();
                String cid = VENetworkingManager.this.clientId;
                LogRequest logSender = new LogRequest();
                // Telemetry for this fetch: the common params plus the client id and summaries of
                // the response.
                HashMap<String, Object> params = analytics.buildCommonParams();
                params.put("cid", cid);
                if (response.getScheduledVideos() != null) {
                    ArrayList<Object> videoIds = new ArrayList<>();
                    ArrayList<Object> startTimes = new ArrayList<>();
                    for (VEScheduledVideo video : response.getScheduledVideos()) {
                        // Ids and start times in milliseconds are built as parallel lists and sent
                        // as List.toString text; for example, ids u1 and u2 become "[u1, u2]".
                        videoIds.add(video.uuid);
                        startTimes.add(Long.valueOf(video.getDate().getTime()));
                    }
                    params.put("sv_ids", videoIds.toString());
                    params.put("sv_startts", startTimes.toString());
                }
                if (response.getAlerts() != null) {
                    ArrayList<Object> alertIds = new ArrayList<>();
                    for (VEAlert alert : response.getAlerts()) {
                        // Each alert is identified by its primary id, else its secondary id, else
                        // its text.
                        if (alert.getPrimaryId() != null) {
                            alertIds.add(alert.getPrimaryId().toString());
                            continue;
                        }
                        if (alert.getSecondaryId() != null) {
                            alertIds.add(alert.getSecondaryId().toString());
                            continue;
                        }
                        alertIds.add(alert.getText());
                    }
                    params.put("alerts", alertIds.toString());
                }
                params.put("playlist_len", response.getPlaylist() != null ? response.getPlaylist().size() : 0);
                if (response.getPlaylist() != null) {
                    ArrayList<Object> playlistIds = new ArrayList<>();
                    for (VEVideoMetadata metadata : response.getPlaylist()) {
                        playlistIds.add(metadata.uuid);
                    }
                    params.put("playlist_ids", playlistIds.toString());
                }
                params.put("status", 200);
                params.put("url", urlString);
                params.put("evt", VEAnalytics.EventType.ApiFetch.name);
                logSender.sendLogs(params);
                return;
            }
            // A null response is handled as an empty one: tracked with code -1, reported as
            // RESPONSE_ERROR, and retried after 10 minutes.
            VEAnalytics.getInstance().trackApiFetch(VENetworkingManager.this.clientId, -1, "Received empty schedule response", urlString);
            VENetworkingManager.this.notifyError(ErrorCode.RESPONSE_ERROR, -1, null);
            VENetworkingManager.this.scheduleRetry();
        }

        @Override
        public final void onScheduleError(Response response, URL url, Request request, Throwable throwable) {
            // lastResponseTime is not updated here, so the 2 minute throttle still measures from
            // the last onSchedule.
            VENetworkingManager.this.requestInFlight = false;
            String urlString;
            if (url != null) {
                urlString = url.toString();
            } else {
                urlString = "";
            }
            // With no request to compare, the cookie check is skipped and the error is handled as
            // matching.
            if (request != null && !VENetworkingManager.this.cookiesMatch(request.header("Cookie"))) {
                Log.warning("VENetworkingManager",
                        "request cookies don't match VENetworkingManager's cookies, ignoring this response");
            } else if (response != null) {
                VEAnalytics.getInstance().trackApiFetch(VENetworkingManager.this.clientId, response.raw().code(), response.raw().message(), urlString);
                // HTTP 401 is reported as INVALID_COOKIE and empties the cookie list, so the next
                // fetch is built without cookies.
                if (response.raw().code() == 401) {
                    VENetworkingManager.this.notifyError(ErrorCode.INVALID_COOKIE, response.raw().code(), throwable);
                    VENetworkingManager.this.setCookies(new ArrayList<>());
                } else {
                    VENetworkingManager.this.notifyError(ErrorCode.HTTP_ERROR, response.raw().code(), throwable);
                }
            } else {
                // Without an HTTP response, the error is tracked and reported with code -2.
                VEAnalytics.getInstance().trackApiFetch(VENetworkingManager.this.clientId, -2, "An unknown error occurred", urlString);
                VENetworkingManager.this.notifyError(ErrorCode.RESPONSE_ERROR, -2, throwable);
            }
            // Every branch, including the cookie-mismatch one, schedules a retry in 10 minutes.
            VENetworkingManager.this.scheduleRetry();
        }
    }
}
