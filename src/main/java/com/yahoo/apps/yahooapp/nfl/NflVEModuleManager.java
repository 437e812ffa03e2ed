/*
 * Wraps a VEModulePresenter for one NFL channel, registers itself as that presenter's listener,
 * and passes some of its callbacks on to a single NflListener. The constructor resolves the
 * channel id and the player flag from debug preferences before the presenter is used. onReady,
 * onResume and onPause become onDataChanged, onPlaybackError becomes onVideoSegmentChanged, and
 * the other callbacks only log. getLiveVideos and getVideoIds read straight from the presenter,
 * and the static getCookies builds a cookie list from account state without using any instance.
 */
package com.yahoo.apps.yahooapp.nfl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yahoo.android.vemodule.VEModuleListener;
import com.yahoo.android.vemodule.VEModulePresenter;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.debug.DebugPreferences;

import org.jetbrains.annotations.NotNull;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public final class NflVEModuleManager implements VEModuleListener {

    private static final String TAG = "NflVEModuleManager";

    // VE module
    public final VEModulePresenter nflVeModule;

    // region Private variables

    private String channelId;

    private final Context context;

    // endregion Private variables

    /**
     * Data listener
     */
    NflListener listener;

    public NflVEModuleManager(Context context, AppConfig yappConfig) {
        this.context = context;

        // Set the VE channel id
        // If a preference exists for the NFL channel ID, use it. Otherwise, use default.
        SharedPreferences nflPrefs = DebugPreferences.getPreferences(this.context);
        // A debug preference overrides the configured channel id; a missing preference store or a
        // null stored value both fall back to yappConfig.getNflChannelId().
        String displayPreferenceNflChannelId = null;
        if (nflPrefs != null) {
            displayPreferenceNflChannelId = nflPrefs
                    .getString(this.context.getString(R.string.pref_nfl_channel_id),
                            yappConfig.getNflChannelId());
        }
        this.channelId = displayPreferenceNflChannelId != null ? displayPreferenceNflChannelId : yappConfig.getNflChannelId();

        // Instantiate vemodule
        nflVeModule = new VEModulePresenter(context, channelId);
        // Once registered, the presenter can call back before any NflListener is set; those calls
        // find listener null and are dropped.
        nflVeModule.addListener(this);

        SharedPreferences preferences = DebugPreferences.getPreferences(this.context);
        // The flag is set on the class rather than on nflVeModule, and it is false unless the
        // debug preference store exists and holds true.
        VEModulePresenter.setPlayerEnabled(
                preferences != null && preferences.getBoolean(this.context.getString(R.string.pref_nfl_pre_stream_validation), false));
    }

    public final ArrayList<VEScheduledVideo> getLiveVideos() {
        return nflVeModule.getDueVideos();
    }

    public final void selectVideo(String videoId) {
        nflVeModule.playVideoById(videoId);
    }

    public final ArrayList<String> getVideoIds() {
        // Maps each video's metadata to its uuid in the presenter's order; a null list from the
        // presenter gives an empty list rather than null.
        List<VEVideoMetadata> urls = nflVeModule.getVideos();
        List<String> uuids;
        if (urls != null) {
            uuids = new ArrayList<>();
            for (VEVideoMetadata url : urls) {
                uuids.add(url.uuid);
            }
        } else {
            uuids = new ArrayList<>();
        }
        return new ArrayList<>(uuids);
    }

    // region VE module

    @Override
    public final void onAlertStart() {
        Log.d(TAG, "onAlertStart");
    }

    @Override
    public final void onAlertEnd() {
        Log.d(TAG, "onAlertAction");
    }

    @Override
    public final void onPlaybackProgress(long position, long duration, @NotNull VEVideoMetadata video) {
    }

    /**
     * The playback manager reports a new segment label of the playing video through this call.
     */
    @Override
    public final void onPlaybackError(@NotNull String videoId, @NotNull String segmentTitle) {
        // The field is read once into a local so the null check and the call use the same
        // reference even if listener is reassigned in between.
        NflListener localListener = listener;
        if (localListener != null) {
            localListener.onVideoSegmentChanged(videoId, segmentTitle);
        }
    }

    @Override
    public final void onStart() {
        Log.d(TAG, "onScheduledVideoPlaybackStart");
    }

    @Override
    public final void onReady() {
        Log.d(TAG, "onDataReady");
        // Like onResume and onPause, this is forwarded as onDataChanged so the listener re-reads
        // the due videos.
        NflListener localListener = listener;
        if (localListener != null) {
            localListener.onDataChanged();
        }
    }

    @Override
    public final void onResume() {
        Log.d(TAG, "onScheduledVideoStart");
        NflListener localListener = listener;
        if (localListener != null) {
            localListener.onDataChanged();
        }
    }

    @Override
    public final void onPause() {
        Log.d(TAG, "onDataLoaded");
        NflListener localListener = listener;
        if (localListener != null) {
            localListener.onDataChanged();
        }
    }

    @Override
    public final void onStop() {
        Log.d(TAG, "onScheduledVideoComplete");
    }

    @Override
    public final void onFinish() {
        Log.d(TAG, "onPlaylistStart");
    }

    @Override
    public final void onPlaylistStart() {
        Log.d(TAG, "onPlaylistComplete");
    }

    @Override
    public final void onSectionChanged(@NotNull VEPlaylistSection section,
    @NotNull VEVideoMetadata video) {
        Log.d(TAG, "onPlaylistSectionStart");
    }

    @Override
    public final void onItemSelected(@NotNull VEVideoMetadata video) {
        Log.d(TAG, "onVideoPrepare");
    }

    @Override
    public final void onItemStarted(@NotNull VEVideoMetadata video) {
        Log.d(TAG, "onVideoStart " + video.uuid);
    }

    @Override
    public final void onItemEnded(@NotNull VEVideoMetadata video) {
        Log.d(TAG, "onVideoComplete");
    }

    @Override
    public final void onSectionComplete(@NotNull VEPlaylistSection section) {
        Log.d(TAG, "onPlaylistSectionComplete");
    }

    @Override
    public final void onError(@NotNull VEError error) {
        // Only the error code name is logged; the error is not passed to the listener, so errors
        // from the presenter never reach the view model through this class.
        Log.e(TAG, "onDataError " + error.errorCode.name());
    }

    // endregion VE module

    /**
     * Companion object
     */
    public static final class NflVEModuleManagerCompanion {

        private NflVEModuleManagerCompanion() {
        }

    }

    // Static in Java
    public static final NflVEModuleManagerCompanion companion =
            new NflVEModuleManagerCompanion();

    /**
     * The result always starts with the B cookie, whose value is an empty string when the account
     * has none or only whitespace, followed by any cookies from AccountCookies.getCookieList(); a
     * null list there leaves just the B cookie.
     */
    public static List<HttpCookie> getCookies() {
        String bcookie = AccountCookies.getBCookie();
        if (bcookie == null || bcookie.trim().isEmpty()) {
            bcookie = "";
        }
        HttpCookie cookie = new HttpCookie("B", bcookie);
        List<HttpCookie> cookieList = AccountCookies.getCookieList();
        List<HttpCookie> cookies = new ArrayList<>();
        cookies.add(cookie);
        if (cookieList != null) {
            cookies.addAll(cookieList);
        }
        return cookies;
    }
}
