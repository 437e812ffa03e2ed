/*
 * Holds a snapshot of one media item's playback so that it can be restored later. The snapshot
 * covers the video info, separate content and ad session states, an optional playlist, input
 * options, a flag for which stream starts or resumes next, and artwork. The static factories
 * reject info that has no media item, then choose a subclass: artwork goes through an app-supplied
 * image stash when one is given, and into a plain bitmap field otherwise. toBundle and fromBundle
 * write and read the same keys, and fromBundle always rebuilds the bitmap-backed subclass with
 * player ID -1. Most getters read through the video info or through the playback session of one of
 * the two session states.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.dratemex.mobile.client.android.player.BitmapFetchTask;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlaybackSessionState;
import com.yahoo.mobile.client.android.yvideosdk.data.state.YPlayerSessionState;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Map;

public abstract class YVideoState {
    /**
     * These Bundle keys are shared by toBundle and the fromBundle helpers. Each string must match
     * exactly on both sides, so changing a key on one side only leaves the saved value unreadable.
     */
    private static final String EXTRA_VIDEO_PLAYLIST = "YVideostate.playlist_info";
    private static final String EXTRA_VIDEO_INFO = "YVideostate.video_info";
    private static final  String EXTRA_VIDEO_SESSION = "YVideoState.video_session";
    private static final String EXTRA_AD_SESSION = "YVideoState.ad_session";
    private static final String EXTRA_ISAD = "YVideoState.isad";
    private static final String EXTRA_BITMAP = "YVideoState.bitmap";
    private static final String EXTRA_INPUT_OPTIONS = "YVideostate.input_options";

    private static final String TAG = "YVideoState";

    /**
     * Set to 0 by the short factories or passed in by the full one, and set to -1 when rebuilt
     * from a Bundle. toBundle does not write it.
     */
    private long mPlayerID;
    private YVideoInfo mVideoInfo;
    private YPlayerSessionState mContentSessionState;
    private YPlayerSessionState mAdSessionState;
    private YVideoPlayList mYVideoPlayList;
    private InputOptions inputOptions;
    /**
     * Built once in the constructor. It forwards fetched bitmaps to setCurrentBitmap, so the
     * subclass decides whether each one lands in the field or in the image stash.
     */
    private BitmapFetchTask.Listener mListener;
    // this helps us track the video stream that we will start or resume
    // it could either be content stream or preroll ad stream
    private boolean mIsCurrentStreamAnAd;

    /**
     * Delegates to the full factory with player ID 0, keeping the same null result for missing
     * info.
     */
    public static YVideoState createYVideoState(
            final YVideoInfo videoInfo,
            final YPlayerSessionState contentPlayerState,
            final YPlayerSessionState adPlayerSessionState,
            final boolean isAd,
            final YImageStash imageStash,
            final YVideoPlayList playList) {
        return createYVideoState(0, videoInfo, contentPlayerState, adPlayerSessionState, isAd, imageStash, playList);
    }

    /**
     * Returns null when there is no info or no media item, so callers must check the result. A
     * null imageStash selects YVideoStateWithBitmap with no artwork yet. A non-null one selects
     * YVideoStateWithImageManager, which reads and writes artwork only through the stash.
     */
    public static YVideoState createYVideoState(
            final long playerID,
            final YVideoInfo videoInfo,
            final YPlayerSessionState contentPlayerState,
            final YPlayerSessionState adPlayerSessionState,
            final boolean isAd,
            final YImageStash imageStash,
            final YVideoPlayList playList) {
        if (videoInfo == null || videoInfo.getMediaItem() == null) {
            return null;
        }

        if (imageStash == null) {
            return new YVideoStateWithBitmap(playerID, videoInfo, contentPlayerState, adPlayerSessionState, isAd, playList);
        } else {
            return new YVideoStateWithImageManager(playerID, videoInfo, contentPlayerState, adPlayerSessionState, isAd, imageStash, playList);
        }
    }

    /**
     * Older entry point that takes loose playback values. It builds a content session from them
     * with a fresh instrumentation session state and no third component, then delegates with no ad
     * session, the ad flag false and no playlist.
     */
    @Deprecated
    public static YVideoState createYVideoState(
            final YVideoInfo videoInfo,
            final long playPosition,
            final boolean isPlaying,
            final boolean isMute,
            final boolean isComplete,
            final YImageStash imageStash,
            final YAdBreaksManager adBreaksManager) {
        // Returns before any session objects are built, so invalid info allocates nothing.
        if (videoInfo == null
                || videoInfo.getMediaItem() == null) {
            return null;
        }

        final YPlayerSessionState playerSessionState = YPlayerSessionState.createPlayerSessionState(
                YVideoInstrumentationSession.createVideoInstrumentationSessionState(null),
                YPlaybackSessionState.createVideoSessionState(playPosition, isPlaying, isMute, isComplete, false),
                null
                );
        // imageStash is passed through unchanged, so a null stash still selects the bitmap-backed
        // subclass.
        return createYVideoState(videoInfo, playerSessionState, null, false, imageStash, null);
    }

    /**
     * The null stash selects bitmap-backed artwork, and both session states are built from null
     * arguments.
     */
    public static YVideoState createYVideoState(YVideoInfo videoInfo) {
        if (videoInfo == null
                || videoInfo.getMediaItem() == null) {
            return null;
        }
        return createYVideoState(videoInfo, null, null, false, null, null);
    }

    /**
     * Same as the single-argument factory, but the playlist is kept, so getUniqueId will report
     * the playlist id.
     */
    public static YVideoState createYVideoState(YVideoInfo videoInfo, YVideoPlayList videoPlayList) {
        if (videoInfo == null
                || videoInfo.getMediaItem() == null) {
            return null;
        }
        return createYVideoState(videoInfo, null, null, false, null, videoPlayList);
    }

    /**
     * Reverses toBundle. It returns null for a null bundle or when no video info is stored under
     * its key. Missing sessions or a missing playlist come back as null and are passed to the
     * constructor as null. The result is always the bitmap-backed subclass with player ID -1,
     * seeded with any saved bitmap, even if the saved state was built over an image stash.
     */
    public static YVideoState fromBundle(final Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        final YVideoInfo videoInfo = videoInfoFromBundle(bundle);
        final YPlayerSessionState playerSessionState = contentSessionFromBundle(bundle);
        final YVideoPlayList videoPlayList = videoPlayListFromBundle(bundle);
        final YPlayerSessionState adSessionState = adSessionFromBundle(bundle);

        final Bitmap bitmap = bitmapFromBundle(bundle);
        // Bundle.getBoolean yields false when the key is absent, so an old bundle restores as
        // content rather than as an ad.
        final boolean isAd = isAdFromBundle(bundle);

        // Stays null when the info is missing, and that null is what the method returns.
        YVideoStateWithBitmap state = null;

        if (videoInfo != null) {
            state = new YVideoStateWithBitmap(-1, videoInfo, playerSessionState, adSessionState, isAd, bitmap, videoPlayList);
            // Input options are applied after construction because no constructor takes them.
            state.setInputOptions(getInputOptionsFromBundle(bundle));
        }

        return state;
    }

    /**
     * Writes the info, the two session states, the playlist, the ad flag and the input options. The flag is read only by
     * the bitmap-backed override, which uses it to decide whether to write EXTRA_BITMAP.
     */
    public void toBundle(final Bundle bundle, final boolean behavior) {
        // putParcelable stores each value under its key, and null fields are stored as null
        // entries. The matching private helpers below read them back.
        bundle.putParcelable(EXTRA_VIDEO_INFO, mVideoInfo);
        bundle.putParcelable(EXTRA_VIDEO_SESSION, mContentSessionState);
        bundle.putParcelable(EXTRA_AD_SESSION, mAdSessionState);
        bundle.putParcelable(EXTRA_VIDEO_PLAYLIST, mYVideoPlayList);
        bundle.putBoolean(EXTRA_ISAD, mIsCurrentStreamAnAd);
        bundle.putParcelable(EXTRA_INPUT_OPTIONS, inputOptions);

        // we handle the outstate bundle creating for bitmap in the subclass
    }

    /**
     * Private, so only the two nested subclasses can extend the class, and only the factories and
     * fromBundle create instances. Both session states go through
     * YPlayerSessionState.createPlayerSessionState even when the argument is null, and the getters
     * read whatever it returns.
     */
    private YVideoState(final long playerID, final YVideoInfo videoInfo, final YPlayerSessionState contentPlayerState,
                        final YPlayerSessionState adPlayerSessionState, final boolean isAd, final YVideoPlayList playList) {
        mPlayerID = playerID;
        mVideoInfo = videoInfo;
        mYVideoPlayList = playList;
        mContentSessionState = YPlayerSessionState.createPlayerSessionState(contentPlayerState);
        mAdSessionState = YPlayerSessionState.createPlayerSessionState(adPlayerSessionState);

        // As an anonymous inner class, the listener holds a reference to this state. Any fetch
        // task that keeps the listener therefore keeps the state reachable as well.
        mListener = new BitmapFetchTask.Listener() {
            @Override
            public void onBitmapAvailable(Bitmap bitmap) {
                YVideoState.this.setCurrentBitmap(bitmap);
            }
        };

        mIsCurrentStreamAnAd = isAd;
    }

    public boolean hasUuidChanged(String newUuid) {
        // Returns false when the current uuid is null, so a state without a uuid never reports a
        // change. Otherwise it returns true for any different value. Example: current "a" with new
        // null gives true, and current "a" with new "a" gives false.
        return getUuid() != null && !getUuid().equals(newUuid);
    }

    public boolean hasUrlChanged(String newUrl) {
        // Same rule as hasUuidChanged, applied to the streaming URL.
        return getUrl() != null && !getUrl().equals(newUrl);
    }

    public long getPlayerID() {
        return mPlayerID;
    }

    public YPlayerSessionState getContentSessionState() {
        return mContentSessionState;
    }

    public YPlayerSessionState getAdSessionState() {
        return mAdSessionState;
    }

    public boolean isCurrentStreamAnAd() {
        return mIsCurrentStreamAnAd;
    }

    public long getAdPlayPosition() {
        // The ad getters and setters use only the ad session, and the content ones use only the
        // content session. A preroll position or flag therefore never overwrites the content
        // playhead.
        return mAdSessionState.getPlaybackSession().getPlayPosition();
    }

    public YVideoPlayList getVideoPlayList() {
        return mYVideoPlayList;
    }

    public long getContentPlayPosition() {
        return mContentSessionState.getPlaybackSession().getPlayPosition();
    }

    public boolean getIsContentPlaying() {
        return mContentSessionState.getPlaybackSession().isPlaying();
    }

    public boolean getIsContentComplete() {
        return mContentSessionState.getPlaybackSession().isComplete();
    }

    public boolean getIsContentMute() {
        return mContentSessionState.getPlaybackSession().isMute();
    }

    public boolean isAdPlaying() {
        return mAdSessionState.getPlaybackSession().isPlaying();
    }

    public boolean isAdComplete() {
        return mAdSessionState.getPlaybackSession().isComplete();
    }

    public boolean isAdMute() {
        return mAdSessionState.getPlaybackSession().isMute();
    }

    public BitmapFetchTask.Listener getBitmapListener() {
        return mListener;
    }

    public String getUuid() {
        // This and the following info getters dereference mVideoInfo without a check. They rely on
        // the factories and fromBundle, which never construct a state with null info.
        return mVideoInfo.getUuid();
    }

    public String getUrl() {
        return mVideoInfo.getStreamingUrl();
    }

    public String getId() {
        return mVideoInfo.getVideoId();
    }

    public String getHlsMasterPlaylist() {
        // The HLS values come from the YVideo held by the info, not from the media item.
        return mVideoInfo.getYVideo().getHlsMasterPlaylist();
    }

    public Map getHlsMediaPlaylistCache() {
        return mVideoInfo.getYVideo().getHlsMediaPlaylistCache();
    }

    public String getTitle() {
        return mVideoInfo.getMediaItem().getMetaData().getTitle();
    }

    public String getThumbnail() {
        // Returns null unless the media item is a SapiMediaItem, and instanceof is also false for
        // null. The same guard repeats in the publisher, playlist, live state, rc mode,
        // instrumentation and segments getters.
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getMetaData().getThumbnailUrl();
        }
        return null;
    }

    public int getDuration() {
        // Falls back to 0 when the metadata is null. Otherwise the duration is narrowed to int by
        // the cast.
        return mVideoInfo.getMediaItem().getMetaData() != null ? (int) mVideoInfo.getMediaItem().getMetaData().getDuration() : 0;
    }

    @Deprecated
    public int getVideoType() {
        return mVideoInfo.getYVideo().getEventType();
    }

    public YVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public String getPublisherName() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getMetaData().getProviderName();
        }
        return null;
    }

    public String getPublisherAge() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            // Returns the metadata's publish time as stored; no age is computed from it.
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getMetaData().getPublishTime();
        }
        return null;
    }

    public String getDescription() {
        return mVideoInfo.getMediaItem().getMetaData().getDescription();
    }

    public String getPlaylistId() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getPlaylistId();
        }
        return null;
    }

    public String getLiveState() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getLiveState();
        }
        return null;
    }

    public String getRcMode() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getRcMode();
        }
        return null;
    }

    public JsonObject getPlaylistInstrumentation() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            return ((SapiMediaItem) mVideoInfo.getMediaItem()).getPlaylistInstrumentation();
        }
        return null;
    }

    public String getUniqueId() {
        // Prefers the playlist id over the video id whenever a playlist is set, even if that id is
        // null. Example: video "v1" in playlist "p1" gives "p1", and with no playlist it gives
        // "v1".
        String uuid = mVideoInfo.getVideoId();
        if (mYVideoPlayList != null) {
            uuid = mYVideoPlayList.getPlaylistId();
        }
        return uuid;
    }

    public List<MarkerMetadata> getSegments() {
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem() instanceof SapiMediaItem) {
            SapiMediaItem sapiMediaItem = ((SapiMediaItem) mVideoInfo.getMediaItem());
            return sapiMediaItem.getSegments();
        }
        return null;
    }

    /**
     * Obtain the LightrayData object associated with the current video being played.
     */
    public LightrayData getLightrayData() {
        // Returns null unless the media item's source is a LightraySource. The data comes from the
        // source, not from the media item's metadata.
        if (mVideoInfo != null
                && mVideoInfo.getMediaItem() != null
                && mVideoInfo.getMediaItem().getSource() != null
                && mVideoInfo.getMediaItem().getSource() instanceof LightraySource) {
            return ((LightraySource) mVideoInfo.getMediaItem().getSource()).getLightrayData();
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // These accessors here are not intended to be consumed by apps and
    // are internally accessed only.
    ///////////////////////////////////////////////////////////////////////////
    @Deprecated
    int getMimetype() {
        return mVideoInfo.getMimeType();
    }

    YAdBreaksManager getAdBreaksManager() {
        return mVideoInfo.getAdBreaksManager();
    }

    public void setContentMute(boolean mute) {
        // This and the other setters change the playback session held by this state in place.
        // Anything else holding the same session object sees the change.
        mContentSessionState.getPlaybackSession().setMute(mute);
    }

    public void setContentPlayPosition(long playPosition) {
        mContentSessionState.getPlaybackSession().setPlayPosition(playPosition);
    }

    public void setContentPlaying(boolean isPlaying) {
        mContentSessionState.getPlaybackSession().setPlaying(isPlaying);
    }

    public void setAdPlayPosition(long playPosition) {
        mAdSessionState.getPlaybackSession().setPlayPosition(playPosition);
    }

    public void setAdPlaying(boolean isPlaying) {
        mAdSessionState.getPlaybackSession().setPlaying(isPlaying);
    }

    public void setAdMute(boolean mute) {
        mAdSessionState.getPlaybackSession().setMute(mute);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Below are helper methods for the creation of YVideoState object from bundle.
    ///////////////////////////////////////////////////////////////////////////
    private static Bitmap bitmapFromBundle(final Bundle inState) {
        // Bundle.getParcelable returns null for an absent key. A state saved with bitmapLoaded
        // false therefore restores with no bitmap.
        return inState.getParcelable(EXTRA_BITMAP);
    }

    private static YVideoInfo videoInfoFromBundle(final Bundle inState) {
        return inState.getParcelable(EXTRA_VIDEO_INFO);
    }

    private static YPlayerSessionState contentSessionFromBundle(final Bundle inState) {
        return inState.getParcelable(EXTRA_VIDEO_SESSION);
    }

    private static YPlayerSessionState adSessionFromBundle(final Bundle inState) {
        return inState.getParcelable(EXTRA_AD_SESSION);
    }

    private static InputOptions getInputOptionsFromBundle(final Bundle inState) {
        return inState.getParcelable(EXTRA_INPUT_OPTIONS);
    }

    private static boolean isAdFromBundle(final Bundle inState) {
        return inState.getBoolean(EXTRA_ISAD);
    }

    private static YVideoPlayList videoPlayListFromBundle(final Bundle inState) {
        return inState.getParcelable(EXTRA_VIDEO_PLAYLIST);
    }

    public void setInputOptions(InputOptions inputOptions) {
        // Only stored here and written back by toBundle. fromBundle calls this to restore the
        // options.
        this.inputOptions = inputOptions;
    }

    public InputOptions getInputOptions() {
        return inputOptions;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //  These are abstract methods that each subclass needs to implement its own.
    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    //  This class serves as both a container to hold the state of the mediaitem
    //  which includes videoinfo, playhead, and the artwork (bitmap). If the app
    //  does provide an Image Manager, we will leverage that to fetch and cache.
    ///////////////////////////////////////////////////////////////////////////
    public abstract Bitmap getCurrentBitmap();

    /**
     * Package-private, so only the bitmap listener and code in this package change the artwork.
     * Each subclass chooses where the bitmap is kept.
     */
    abstract void setCurrentBitmap(Bitmap bitmap);


    ///////////////////////////////////////////////////////////////////////////
    /// These two sub classes are used to handle the situation of the app
    /// provides its own image manager or just use the built-in bitmap.
    ///////////////////////////////////////////////////////////////////////////
    static final class YVideoStateWithImageManager extends YVideoState {
        /**
         * Artwork lives in the stash, not in this object, so toBundle never writes it. A state
         * restored by fromBundle comes back bitmap-backed, without this stash.
         */
        private YImageStash mImageManager;

        private YVideoStateWithImageManager(final long playerID,
                                            final YVideoInfo videoInfo,
                                            final YPlayerSessionState contentPlayerState,
                                            final YPlayerSessionState adPlayerState,
                                            final boolean isAd,
                                            final YImageStash imageStash,
                                            final YVideoPlayList videoPlayList) {
            super(playerID, videoInfo, contentPlayerState, adPlayerState, isAd, videoPlayList);
            mImageManager = imageStash;
        }

        @Override
        final public Bitmap getCurrentBitmap() {
            Log.debug(TAG, "getting current bitmap for state");
            // No bitmap is cached in this object, so every call reads from the stash.
            return mImageManager.get();
        }

        @Override
        final void setCurrentBitmap(Bitmap bitmap) {
            Log.debug(TAG, "setting current bitmap for state");
            // Writes go straight to the stash, so a later getCurrentBitmap returns whatever the
            // stash holds at that time.
            mImageManager.put(bitmap);
        }
    }

    static final class YVideoStateWithBitmap extends YVideoState {
        /**
         * Starts as null from the factories, or as the saved bitmap when rebuilt by fromBundle.
         */
        private Bitmap mCurrentBitmap;

        private YVideoStateWithBitmap(final long playerID,
                                      final YVideoInfo videoInfo,
                                      final YPlayerSessionState contentPlayerState,
                                      final YPlayerSessionState adPlayerState,
                                      final boolean isAd,
                                      final YVideoPlayList videoPlayList) {
            super(playerID, videoInfo, contentPlayerState, adPlayerState, isAd, videoPlayList);
            // Used by the factories, where no artwork exists yet. It waits for the bitmap listener
            // to fill the field.
            mCurrentBitmap = null;
        }

        private YVideoStateWithBitmap(final long playerID,
                                      final YVideoInfo videoInfo,
                                      final YPlayerSessionState contentPlayerState,
                                      final YPlayerSessionState adPlayerState,
                                      final boolean isAd,
                                      final Bitmap bitmap,
                                      final YVideoPlayList videoPlayList) {
            super(playerID, videoInfo, contentPlayerState, adPlayerState, isAd, videoPlayList);
            // Used only by fromBundle, to seed the artwork read from the saved state.
            mCurrentBitmap = bitmap;
        }

        @Override
        final public Bitmap getCurrentBitmap() {
            return mCurrentBitmap;
        }

        @Override
        final void setCurrentBitmap(Bitmap bitmap) {
            Log.debug(TAG, "setting current bitmap for state");
            mCurrentBitmap = bitmap;
        }

        @Override
        final public void toBundle(final Bundle bundle, final boolean bitmapLoaded) {
            // the parent class puts the common extras
            super.toBundle(bundle, bitmapLoaded);

            // The bitmap is written only when the caller passes true, which keeps the bitmap out
            // of the saved state otherwise. In that case fromBundle reads null under this key.
            if (bitmapLoaded) {
                bundle.putParcelable(EXTRA_BITMAP, mCurrentBitmap);
            }
        }
    }
}
