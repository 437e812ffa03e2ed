/*
 * Manages one Cast connection for the video player and the media sent over it. initialize gets the
 * shared CastContext and builds a session listener. As sessions start, resume, fail or end, that
 * listener tells the registered CastPlaybackListeners and the instrumentation listener, and it
 * registers or unregisters the custom message channel. A cast starts by one of two paths: the
 * custom protocol sends a JSON start message over the channel and disconnects when the receiver
 * reports playback complete, while the classic path builds a MediaInfo and loads it on the
 * session's RemoteMediaClient. Both paths share state on the single instance: the session, the
 * content id being cast, the last reported status, and the latest position and duration.
 * initialize must run first, and onResume and onPause attach and detach the session listener
 * around the host's lifecycle.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.Preconditions;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete.CastPlaybackComplete;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress.CastPlaybackProgress;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CastManager class is the interface to casting from the unified player framework
 * It's currently limited to casting one video at a time
 */
public class CastManager {

    private static final String TAG = "YCastManager";

    // namespace of the unified player's custom cast channel
    static final String CAST_CHANNEL = "urn:x-cast:com.verizonmedia.unifiedplayerMGR";

    // Let's keep all of the PlaybackStatus definitions in this enum.
    public enum PlaybackStatus {
        /**
         * Returned when no remote client or media status exists, and for any player state or idle
         * reason the mapping below doesn't handle.
         */
        NOTSETUP,
        PAUSED,
        PLAYING,
        /**
         * Produced for an idle player whose idle reason is none or interrupted.
         */
        LOADING,
        LOADED,
        UNLOADING,
        UNLOADED,
        BUFFERING,
        SCRUBBING,
        /**
         * Produced for an idle player whose idle reason is finished.
         */
        COMPLETED,
        /**
         * Produced for an idle player whose idle reason is error; isCasting reports false while
         * the status is this value.
         */
        ERROR
    }

    // minimum to get going, track the cast context and starting context for now

    private CastContext mCastContext;
    /**
     * Set by initialize and replaced on each session start or resume; the disconnect handler
     * leaves it in place, so isCasting relies on its connected state rather than on null.
     */
    private CastSession mCastSession;
    /**
     * Holds the application context, so the long-lived singleton keeps no reference to an
     * activity.
     */
    private Context mContext;
    /**
     * Built once by setupCastListener; the same instance is passed to both add and remove, so
     * onResume and onPause act on one listener.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;

    /**
     * The client the current status and progress listeners are attached to; loadRemoteMedia
     * detaches them from it before fetching the session's current client.
     */
    protected RemoteMediaClient mRemoteMediaClient;
    /**
     * Last status delivered to playback listeners; it is reset to NOTSETUP before each classic
     * load, so the first real state from the receiver counts as a change.
     */
    private PlaybackStatus mCurrentPlaybackStatus;
    /**
     * Content id of the media last loaded on the classic path, compared case-insensitively to drop
     * repeat requests; only the classic path sets it, both paths read it, and disconnection clears
     * it.
     */
    private String mCurrentContentId;
    private RemoteMediaClient.Listener mRemoteMediaClientListener;
    private RemoteMediaClient.ProgressListener mProgressListener;
    /**
     * The one custom-protocol listener this class has registered; each custom start replaces it,
     * so only the latest is attached to the channel.
     */
    private CastDataHelper.CustomProtocolListener mCustomProtocolListener;

    /**
     * Created eagerly, so getInstance always returns this same object; the protected constructor
     * still allows subclasses.
     */
    private static final CastManager S_INSTANCE = new CastManager();

    /**
     * A copy-on-write set lets listeners add or remove themselves while a notification loop runs,
     * and it ignores duplicate registrations.
     */
    private final Set<CastPlaybackListener> mCastPlaybackListeners = new CopyOnWriteArraySet<>();

    /**
     * Set at each cast start and cleared on disconnection, so connection and error events are not
     * logged again until casting starts anew.
     */
    private VideoPresentationInstrumentationListener mInstrumentationListener;

    /**
     * mPlayPosition and mDuration hold the last values from the progress listener, in
     * milliseconds. They keep those values after disconnection and are reported with connection
     * and error events.
     */
    private long mPlayPosition;
    private long mDuration;

    /**
     * The DASH type is chosen when the video's mime type is 3, and the HLS type for every other
     * value.
     */
    private static final String CONTENT_TYPE_HLS = "application/x-mpegurl";
    private static final String CONTENT_TYPE_DASH = "application/dash+xml";

    protected CastManager() {

    }

    /**
     * Stops session callbacks while the host is paused; it does nothing if initialize has not run
     * or failed to get the cast context.
     */
    public void onPause() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            Log.d(TAG, "CAST:: onPause - removeSessionManagerListener");
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Attaches the session listener; until the first call here, no start, resume or end callbacks
     * reach this class.
     */
    public void onResume() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            Log.d(TAG, "CAST:: onResume - addSessionManagerListener");
            mCastContext.getSessionManager()
                    .addSessionManagerListener(mSessionManagerListener,
                            CastSession.class);
        }
    }

    /**
     * Must be called before the button, lifecycle and casting methods can act, since they check
     * the context, the cast context or the session it sets up.
     */
    public void initialize(Context context) {

        Log.d(TAG, "CAST:: call initialize");
        // Stored before the try block, so associateCastButton works even when getting the cast
        // context fails.
        mContext = context.getApplicationContext();

        try {
            mCastContext = CastContext.getSharedInstance(context);
            // setupCastListener only builds the listener; attaching it is left to onResume.
            setupCastListener();
            // Picks up a session that is already running, or null if none, so isCasting can see it
            // without waiting for a start callback.
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

            Log.d(TAG, "Initialize was successful");
        } catch (Throwable e) {
            Log.e(TAG, "failed to initialize:" + e);
            // getting the cast context can throw; the app must still start
        }

    }

    public static CastManager getInstance() {

        return S_INSTANCE;
    }


    /**
     * Does nothing before initialize has stored a context or when the button is null.
     */
    public final void associateCastButton(MediaRouteButton button) {
        Log.d(TAG, "CAST:: associateCastButton:" + button);
        if (mContext != null && button != null) {
            Log.d(TAG, "... associateCastButton invoking setUpMediaRouteButton");
            CastButtonFactory.setUpMediaRouteButton(mContext, button);

        }

    }

    // private -------------------------------------------------------------------------------------

    private Cast.MessageReceivedCallback receivedCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Log.v(TAG, "messageReceived " + namespace + " msg " + message);
        }
    };


    /**
     * Carries outgoing custom-protocol messages and dispatches incoming ones to custom protocol
     * listeners; it is registered on each connection and unregistered on each disconnection.
     */
    private final UnifiedPlayerChannel unifiedPlayerChannel = new UnifiedPlayerChannel();


    /**
     * Start and resume go to onApplicationConnected, while end, start failure and resume failure
     * go to onApplicationDisconnected; the transitional callbacks are left empty.
     */
    private void setupCastListener() {

        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                // A zero code is a normal end, so only non-zero codes are logged as errors; the
                // disconnection handling runs either way.
                if (error != 0) {
                    onError(error);
                    Log.d(TAG, "CAST::: onSessionEnded " + CastStatusCodes.getStatusCodeString(error));
                }
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d(TAG, "CAST: onSessionResumed, listener=" + mSessionManagerListener);
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onError(error);
                Log.d(TAG, "CAST::: onSessionResumeFailed " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d(TAG, "CAST: onsessionstarted, listener=" + mSessionManagerListener);
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onError(error);
                Log.d(TAG, "CAST::: onSessionStartFailed " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected(session);
            }

            // No listener hears about a session until it has actually started or resumed.
            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            // Stores the session before notifying anyone, so listeners that query isCasting or the
            // device name see the new session.
            private void onApplicationConnected(CastSession castSession) {

                Log.d(TAG, "CAST:: onApplicationConnected");
                mCastSession = castSession;
                boolean isConnected = false;
                // A session that is still connecting already counts as connected; a null session
                // counts as not connected.
                if (mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting())) {
                    isConnected = true;
                }
                Log.d(TAG, "CAST:: onApplicationConnected isConnected=" + isConnected);

                if (mInstrumentationListener != null) {
                    mInstrumentationListener
                            .logCastConnectionStateChanged(isConnected, mPlayPosition);
                }
                for (CastPlaybackListener listener : mCastPlaybackListeners) {
                    listener.onCastConnectivityStatusChange(isConnected);
                }

                // initialization for YVideo's custom channel

                try {
                    // setMessageReceivedCallbacks declares IOException. With a null session both
                    // calls throw, and the catch absorbs that after listeners have already been
                    // told.
                    mCastSession.setMessageReceivedCallbacks(CAST_CHANNEL, receivedCallback);
                    unifiedPlayerChannel.registerChannel(mCastSession);
                } catch (Throwable e) {
                    Log.e(TAG, "not able to register callbacks to cast channels");
                }

            }

            // Runs for a normal end and for every failure, so listeners always receive false
            // whichever way the session ends.
            private void onApplicationDisconnected(CastSession castSession) {

                Log.d(TAG, "CAST:: onApplicationDisconnected");

                try {
                    // Failure to remove callbacks or unregister the channel is only logged, so the
                    // notifications below still run.
                    castSession.removeMessageReceivedCallbacks(CAST_CHANNEL);
                    unifiedPlayerChannel.unregisterChannel(castSession);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                if (mInstrumentationListener != null) {
                    mInstrumentationListener
                            .logCastConnectionStateChanged(false, mPlayPosition);
                }

                for (CastPlaybackListener listener : mCastPlaybackListeners) {
                    listener.onCastConnectivityStatusChange(false);
                }

                // Cleared only after the notifications above have used them. Clearing the content
                // id lets the same video be cast again in the next session.
                mInstrumentationListener = null;
                mCurrentContentId = null;

            }

            // The code goes to the instrumentation listener as a decimal string with its readable
            // name, plus the last known duration and position.
            private void onError(int error) {
                String errorStr = CastStatusCodes.getStatusCodeString(error);

                if (mInstrumentationListener != null) {
                    mInstrumentationListener
                            .logCastError(Integer.toString(error), errorStr, mDuration,
                                    mPlayPosition);
                }

                Log.d(TAG, "CAST::: " + errorStr);
            }
        };

        Log.d(TAG, "setupCastListener " + mSessionManagerListener);
    }

    /**
     * Null is ignored, and adding a listener that is already present has no effect.
     */
    public final void addCastPlaybackListener(CastPlaybackListener listener) {

        if (listener != null) {
            mCastPlaybackListeners.add(listener);
        }
    }

    public final void removeCastPlaybackListener(CastPlaybackListener listener) {

        if (listener != null) {
            mCastPlaybackListeners.remove(listener);
        }
    }

    // CAST Request API's ----------------------------------

    public final void startCasting(
            VideoPresentationInstrumentationListener instrumentationListener,
            YVideoToolbox videoToolbox, boolean closedCaptionsOn, String videoSession,
            String pltype,
            String compId) {
        // The custom protocol is the default start path; the classic MediaInfo load is reached
        // only through startCastingClassic.
        startCastingWithCustomProtocol(instrumentationListener, videoToolbox, closedCaptionsOn,
                videoSession, pltype,
                compId);
    }

    /**
     * The instrumentation listener is recorded before the media check, so it is replaced even when
     * the item can't be cast.
     */
    public final void startCastingWithCustomProtocol(
            VideoPresentationInstrumentationListener instrumentationListener,
            YVideoToolbox videoToolbox, boolean closedCaptionsOn, String videoSession,
            String pltype,
            String compId) {

        mInstrumentationListener = instrumentationListener;

        // Only SapiMediaItem media can be cast; any other item is silently ignored.
        if (videoToolbox.getVideoInfo() != null
                && videoToolbox.getVideoInfo().getMediaItem() != null
                && videoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
            sendStartCastingRequest(videoToolbox, closedCaptionsOn, videoSession, pltype,
                    compId);
            // Removing the previous listener keeps a second start from leaving two listeners on
            // the channel, each of which would call disconnect. This happens even when
            // sendStartCastingRequest returned early.
            if (mCustomProtocolListener != null) {
                removeCustomProtocolListener(mCustomProtocolListener);
            }
            mCustomProtocolListener = new CastDataHelper.CustomProtocolListener() {
                @Override
                public void onMessageNotUnderstood(String namespace, String message) {
                    Log.d(TAG,
                            "onMessageNotUnderstood. event: = " + namespace + "jsonString=" + message);
                }

                @Override
                public void onMessage(CastPlaybackComplete castPlaybackComplete) {
                    Log.d(TAG, "onCastPlayComplete, about to disconnect");
                    // disconnect ends the session with stopCasting set to true, so a completion
                    // message stops the receiver app, not just this sender's connection.
                    disconnect();
                }

                @Override
                public void onMessageParseException(Exception e, CastDataHelper.MessageType type) {
                    Log.d(TAG, "onMessageParseException. Exception =" + e);
                }

                // Status and progress messages are ignored here, so on this path mPlayPosition and
                // mDuration change only through the classic progress listener.
                @Override
                public void onMessage(CastStatus castStatus) {
                    /* Not supported */
                }

                @Override
                public void onMessage(CastPlaybackProgress castPlaybackProgress) {
                    /* Not supported */
                }
            };
            addCustomProtocolListener(mCustomProtocolListener);

        }

    }

    /**
     * Sends on the session stored in mCastSession, which may be a session picked up by initialize
     * or by the last connection.
     */
    public void sendCustomProtocolMessage(final String message, ResultCallback<Status> callback) {
        unifiedPlayerChannel.sendMessage(mCastSession, message, callback);
    }

    /**
     * Sends and forgets: a failed status is only logged, and an exception thrown while sending is
     * caught and logged.
     */
    public void sendCustomProtocolMessage(final String message) {

        try {
            sendCustomProtocolMessage(message, status -> {
                Log.d(TAG, status + "from msg: " + message);
                if (!status.isSuccess()) {
                    Log.e(TAG, "Sending messagePayload failed");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception while sending message: " + message, e);
        }
    }

    public void castDebugWithCustomProtocol() {
        MessageFormatter messageFormatter = new MessageFormatter();
        String jsonMessage = messageFormatter.formatJSONForDebug();
        sendCustomProtocolMessage(jsonMessage);
    }

    /**
     * Each command method formats one JSON command with a new MessageFormatter and sends it
     * without waiting. Pause and status query are gated on isCurrentlyCastingAndPlaying, and play
     * on isCurrentlyPaused.
     */
    public void pauseWithCustomProtocol() {
        if (!isCurrentlyCastingAndPlaying()) {
            return;
        }
        MessageFormatter messageFormatter = new MessageFormatter();
        String jsonMessage = messageFormatter.formatJSONForPause();
        sendCustomProtocolMessage(jsonMessage);
    }

    public void queryStatusWithCustomProtocol() {
        if (!isCurrentlyCastingAndPlaying()) {
            return;
        }
        MessageFormatter messageFormatter = new MessageFormatter();
        String jsonMessage = messageFormatter.formatJSONForQueryStatus();
        sendCustomProtocolMessage(jsonMessage);
    }

    public void playWithCustomProtocol() {
        if (!isCurrentlyPaused()) {
            return;
        }
        MessageFormatter messageFormatter = new MessageFormatter();
        String jsonMessage = messageFormatter.formatJSONForPlay();
        sendCustomProtocolMessage(jsonMessage);
    }

    public boolean isCurrentlyCastingAndPlaying() {
        return true;
    }

    public boolean isCurrentlyPaused() {
        return true;
    }

    /**
     * Unlike the classic path, this one has no fallback to the streaming URL: an item without a
     * non-empty identifier is not cast.
     */
    private void sendStartCastingRequest(YVideoToolbox videoToolbox, boolean closedCaptionsOn,  String videoSession, String pltype,
                                                 String compId) {

        Log.d(TAG, "CAST:: sendStartCastingRequest");

        SapiMediaItem sapiMediaItem = (SapiMediaItem) videoToolbox.getVideoInfo().getMediaItem();
        String contentId = null;

        if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null
                && sapiMediaItem.getMediaItemIdentifier().getId() != null && !sapiMediaItem
                .getMediaItemIdentifier().getId().isEmpty()) {
            contentId = sapiMediaItem.getMediaItemIdentifier().getId();
        } else {
            // currently we support only required UUIDS
            Log.d(TAG, "currently we only support casting UUIDS.");
            return;
        }

        // if remote still connected and the videoId playing is the same as
        // the one passed in, ignore request.
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null
                && !TextUtils.isEmpty(mCurrentContentId)
                && mCurrentContentId.equalsIgnoreCase(contentId)) {
            // A matching id while the session has a remote client means the receiver already holds
            // this video, so nothing is sent.
            return;
        }

        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        // Let's make the new custom protocol JSON object here

        // Json object for sending request to start casting
        String jsonMessage;

        // The live message carries no start position, while the VOD message carries the local play
        // time.
        if (videoToolbox.isLive()) {
            jsonMessage = new MessageFormatter()
                    .formatJSONForLiveRequestCastWithUUID(
                            true,
                            contentId,
                            "media/sapi",
                            compId,
                            LocaleUtil.getRegion(mContext),
                            LocaleUtil.getLanguageTag(),
                            closedCaptionsOn);
        } else {
            long startPositionMs = videoToolbox.getCurrentPlayTime();
            // Milliseconds become seconds as a decimal: 83500 ms gives 83.5, sent as the string
            // "83.5", and 0 ms gives "0.0".
            double startPositionSeconds = startPositionMs / 1000.0;
            jsonMessage = new MessageFormatter()
                    .formatJSONForVODRequestCastWithUUID(
                            true,
                            contentId,
                            "media/sapi",
                            compId, LocaleUtil.getRegion(mContext),
                            LocaleUtil.getLanguageTag(),
                            String.valueOf(startPositionSeconds),
                            closedCaptionsOn);
        }

        // The start request is sent through the fire-and-forget overload, so a failure appears
        // only in the log.
        sendCustomProtocolMessage(jsonMessage);
    }


    /**
     * Builds a MediaInfo from the item, its metadata and a JSON custom-data object, then loads it
     * through loadRemoteMedia. Like the custom path, it ignores items that are not SapiMediaItem.
     */
    public final void startCastingClassic(
            VideoPresentationInstrumentationListener instrumentationListener,
            YVideoToolbox videoToolbox, boolean closedCaptionsOn, String videoSession, String pltype,
            String compId) {

        mInstrumentationListener = instrumentationListener;

        if (videoToolbox.getVideoInfo() != null
                && videoToolbox.getVideoInfo().getMediaItem() != null
                && videoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {

            SapiMediaItem sapiMediaItem = (SapiMediaItem) videoToolbox.getVideoInfo().getMediaItem();

            // May be null; the audio name and language fields then become empty strings.
            MediaTrack mediaTrack = videoToolbox.getSelectedAudioTrack();

            final String castURL = "com.yahoo.castsdk.videoUrl";
            final String castSplicedVideoId = "com.yahoo.castsdk.appId";
            final String castVideoId = "com.yahoo.castsdk.videoTitle";

            JSONObject jsonObj = new JSONObject();

            String contentId = null;

            if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null
                    && sapiMediaItem.getMediaItemIdentifier().getId() != null && !sapiMediaItem
                    .getMediaItemIdentifier().getId().isEmpty()) {
                contentId = sapiMediaItem.getMediaItemIdentifier().getId();
            } else {

                // With no identifier, the streaming URL serves as both the duplicate-check key and
                // the MediaInfo content id.
                contentId = sapiMediaItem.getSource().getStreamingUrl();
            }

            // if remote still connected and the videoId playing is the same
            // as the one passed in, ignore request.
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null
                    && !TextUtils.isEmpty(mCurrentContentId)
                    && mCurrentContentId.equalsIgnoreCase(contentId)) {
                // A repeat of the content now loaded on a live remote client is dropped before any
                // metadata is built.
                return;
            }

            // An empty id ends the call without touching the current content id or status.
            if (TextUtils.isEmpty(contentId)) {

                return;
            }

            // Title and thumbnail are added only when they are non-empty, so the receiver gets
            // bare metadata otherwise.
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

            if (sapiMediaItem != null && sapiMediaItem.getMetaData() != null
                    && !TextUtils.isEmpty(sapiMediaItem.getMetaData().getTitle())) {
                String title = sapiMediaItem.getMetaData().getTitle();
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
            }

            if (sapiMediaItem != null && sapiMediaItem.getMetaData() != null
                    && !TextUtils.isEmpty(sapiMediaItem.getMetaData().getThumbnailUrl())) {
                WebImage mImage = new WebImage(Uri.parse(sapiMediaItem.getMetaData()
                        .getThumbnailUrl()));
                mediaMetadata.addImage(mImage);
            }

            // If one put throws, the later fields are skipped, and the partly filled object is
            // still sent as custom data.
            try {
                jsonObj.put("site_id", compId);
                jsonObj.put("sdk_ver", "8.3.1");
                jsonObj.put("pls", pltype);
                jsonObj.put("uuid",
                        sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null ?
                                sapiMediaItem.getMediaItemIdentifier().getId() : null);
                jsonObj.put(castURL,
                        sapiMediaItem != null && sapiMediaItem.getSource() != null ? sapiMediaItem.getSource().getStreamingUrl() : null);
                jsonObj.put("mime_type", videoToolbox.getVideoInfo().getMimeType());
                jsonObj.put(castSplicedVideoId, "");
                jsonObj.put("platform",  "android");
                // watch_duration and cast_start_pos both carry the playback position divided by
                // 1000, while loadRemoteMedia receives the undivided position.
                jsonObj.put("watch_duration",
                        videoToolbox.getPlaybackPosition() / 1000);
                jsonObj.put(castVideoId, sapiMediaItem != null && sapiMediaItem.getMetaData() != null ?
                                sapiMediaItem.getMetaData().getTitle() : null);
                jsonObj.put("cast_start_pos",
                        videoToolbox.getPlaybackPosition() / 1000);
                // True only for the exact type "liveEvent"; a null type gives false, because
                // equals is called on the literal.
                jsonObj.put("live", "liveEvent".equals(sapiMediaItem.getType()));
                jsonObj.put("account_id", "");
                jsonObj.put("experience_name", videoToolbox.getExperienceName());
                jsonObj.put("video_type", sapiMediaItem.getType());
                jsonObj.put("vs", videoSession);
                jsonObj.put("pltype", "vsdk-android");
                jsonObj.put("audio_name",
                        mediaTrack != null ? mediaTrack.getid() : "");
                jsonObj.put("audio_lang",
                        mediaTrack != null ? mediaTrack.getLanguage() : "");
                jsonObj.put("region", LocaleUtil.getRegion(mContext));
                jsonObj.put("lang", LocaleUtil.getLanguageTag());
                jsonObj.put("cc_state", closedCaptionsOn ? 1 : 0);
                // Uses the same mime type test as the content type chosen below, so
                // preferredFormat and the content type always agree.
                jsonObj.put("preferredFormat",
                        videoToolbox.getVideoInfo().getMimeType() == 3 ? "dash" : "hls");

            } catch (JSONException e) {

                Log.e(TAG, "Error preparing custom data");
            }

            // This is the content id from above, either an identifier or a streaming URL, which
            // the builder takes as the MediaInfo content id.
            String videoUrl = contentId;

            // Create media information
            MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(videoUrl);

            final String mediaContentType;

            if (videoToolbox.getVideoInfo().getMimeType() == 3) {
                mediaContentType = CONTENT_TYPE_DASH;
            } else {
                mediaContentType = CONTENT_TYPE_HLS;
            }

            // fill the MediaInfo through the builder
            mediaInfoBuilder.setContentType(mediaContentType);
            // The buffered stream type is used whatever the live flag in the custom data says.
            mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            mediaInfoBuilder.setMetadata(mediaMetadata);
            mediaInfoBuilder.setCustomData(jsonObj);

            MediaInfo mediaObject = mediaInfoBuilder.build();

            // Recorded before the load is issued, so a repeated request for this id is ignored
            // from here on. The status reset makes the first receiver update count as a change.
            mCurrentContentId = contentId;
            mCurrentPlaybackStatus = PlaybackStatus.NOTSETUP;

            // The boolean becomes the autoplay flag of RemoteMediaClient.load, so playback begins
            // at the given position as soon as the media loads.
            loadRemoteMedia(mediaObject, videoToolbox.getPlaybackPosition(), true);
        }
    }

    /**
     * Does nothing without a session or a remote client; otherwise it moves both listeners onto
     * the session's current client before loading.
     */
    private void loadRemoteMedia(MediaInfo mediaInfo, long playPosition, boolean repeatCurrentItem) {
        if (mCastSession == null) {
            return;
        }
        // Detaching from the old client keeps earlier listeners from firing alongside the new
        // ones, which would report status changes twice.
        if (mRemoteMediaClient != null && mRemoteMediaClientListener != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            mRemoteMediaClient.removeProgressListener(mProgressListener);
        }
        mRemoteMediaClient = mCastSession.getRemoteMediaClient();
        if (mRemoteMediaClient == null) {
            return;
        }

        mRemoteMediaClientListener =
                new RemoteMediaClient.Listener() {

                    @Override
                    public void onStatusUpdated() {

                        // Listeners are told only when the mapped status differs from the last one
                        // delivered: PLAYING to PAUSED notifies, while PAUSED to PAUSED does not.
                        PlaybackStatus currentStatus = getPlaybackStatus();

                        if (mCurrentPlaybackStatus != currentStatus) {
                            for (CastPlaybackListener listener : mCastPlaybackListeners) {

                                if (mCurrentPlaybackStatus != currentStatus) {

                                    listener.onPlaybackStatusChange(getPlaybackStatus());
                                }
                            }
                            Log.d(TAG,
                                    "CAST:: onStatusUpdated  from:" + mCurrentPlaybackStatus + " to: "
                                            + currentStatus);

                            // Updated after the loop, so every listener sees the same transition
                            // before the stored value moves on.
                            mCurrentPlaybackStatus = currentStatus;
                        }

                    }

                    @Override
                    public void onMetadataUpdated() {
                        // update Meta Data like media title
                    }

                    @Override
                    public void onQueueStatusUpdated() {
                        // update status for media queue update like shuffle,
                        // repeat options change etc.
                    }

                    @Override
                    public void onPreloadStatusUpdated() {
                        // update media queue preload status
                    }

                    @Override
                    public void onSendingRemoteMediaRequest() {
                        // called on RemoteMedia request accepted
                        // can show loading progress symbol
                    }

                    @Override
                    public void onAdBreakStatusUpdated() {
                        // use for ad-break info and/or ad queue updates
                    }

                };
        mRemoteMediaClient.addListener(mRemoteMediaClientListener);

        mProgressListener = new RemoteMediaClient.ProgressListener() {

            @Override
            public void onProgressUpdated(long progress, long duration) {
                mPlayPosition = progress;
                mDuration = duration;
            }
        };
        // The interval argument is in milliseconds; each update overwrites the stored position and
        // duration.
        mRemoteMediaClient.addProgressListener(mProgressListener, 1);


        // The load outcome is only logged; listeners learn the resulting state through
        // onStatusUpdated.
        mRemoteMediaClient
                .load(mediaInfo, repeatCurrentItem, playPosition).setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onSuccess(RemoteMediaClient.MediaChannelResult result) {
                        Log.d(TAG, "CAST:: load success " + result.getStatus().toString());
                    }

                    @Override
                    public void onFailure(Status status) {
                        Log.d(TAG, "CAST:: load failure " + status.toString());
                    }
                });

    }

    /**
     * Reads the session from the session manager rather than mCastSession; it returns an empty
     * string when there is no context, session or device.
     */
    public String getCastDeviceName() {
        // Get the device name
        if (mCastContext != null && mCastContext.getSessionManager() != null
                && mCastContext.getSessionManager().getCurrentCastSession() != null && mCastContext
                .getSessionManager().getCurrentCastSession().getCastDevice() != null) {
            return mCastContext.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName();
        }
        return "";
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Because isCasting is false when the status is ERROR, a session in that state is not ended
     * here.
     */
    public void disconnect() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            if (isCasting()) {
                mCastContext.getSessionManager()
                        .endCurrentSession(true);
            }
        }
    }

    /**
     * Without a remote client or media status, as before any classic load, the result is NOTSETUP.
     */
    public PlaybackStatus getPlaybackStatus() {
        if (mRemoteMediaClient != null && mRemoteMediaClient.getMediaStatus() != null) {
            return mediaStatusToPlaybackStatus(mRemoteMediaClient.getMediaStatus());
        }
        return PlaybackStatus.NOTSETUP;
    }

    /**
     * Playing, paused and buffering map one to one, while an idle player is split by its idle
     * reason; for example, idle with reason finished gives COMPLETED.
     */
    private PlaybackStatus mediaStatusToPlaybackStatus(MediaStatus status) {

        PlaybackStatus playbackStatus = PlaybackStatus.NOTSETUP;

        int castMediaPlayerStatus = status.getPlayerState();

        int castMediaPlayerIdleReason = status.getIdleReason();

        Log.d(TAG, "CAST:: status " + castMediaPlayerStatus + " : idleReason : "
                + castMediaPlayerIdleReason);

        switch (castMediaPlayerStatus) {

            case MediaStatus.PLAYER_STATE_PLAYING:
                playbackStatus = PlaybackStatus.PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                playbackStatus = PlaybackStatus.PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                playbackStatus = PlaybackStatus.BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                switch (castMediaPlayerIdleReason) {
                    case MediaStatus.IDLE_REASON_ERROR:
                        playbackStatus = PlaybackStatus.ERROR;
                        break;
                    case MediaStatus.IDLE_REASON_NONE:
                    case MediaStatus.IDLE_REASON_INTERRUPTED:
                        playbackStatus = PlaybackStatus.LOADING;
                        break;
                    case MediaStatus.IDLE_REASON_FINISHED:
                        playbackStatus = PlaybackStatus.COMPLETED;
                        break;
                    default:
                        playbackStatus = PlaybackStatus.NOTSETUP;
                        break;
                }
                break;
            default:
                playbackStatus = PlaybackStatus.NOTSETUP;
                break;
        }

        return playbackStatus;

    }

    /**
     * A connecting session counts as casting, but an ERROR playback status makes the result false
     * even while the session is connected.
     */
    public boolean isCasting() {
        return (mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting())
                && (getPlaybackStatus() != PlaybackStatus.ERROR));
    }

    /**
     * False until initialize has obtained the cast context, and it stays false if that call threw.
     */
    public boolean hasCastContext() {
        return mCastContext != null;
    }

    /**
     * Listeners are kept by the channel, so they receive messages only while it is registered on a
     * connected session.
     */
    public void addCustomProtocolListener(CastDataHelper.CustomProtocolListener customProtocolListener) {
        unifiedPlayerChannel.addCustomProtocolListener(customProtocolListener);
    }

    public void removeCustomProtocolListener(CastDataHelper.CustomProtocolListener customProtocolListener) {
        unifiedPlayerChannel.removeCustomProtocolListener(customProtocolListener);
    }

}
