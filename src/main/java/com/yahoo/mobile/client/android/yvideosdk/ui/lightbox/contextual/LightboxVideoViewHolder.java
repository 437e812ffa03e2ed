/*
 * Binds one lightbox item: lays out the title, publish line, video area and a horizontal
 * contextual list for the current orientation, hands the video view to AutoPlayManager to get a
 * VideoPresentation, and fills the contextual list once the model delivers its adapters. onBind
 * must undo the previous bind first: it unregisters the playback and sink listeners from the old
 * presentation, empties the contextual list and cancels the pending adapter callback, then
 * registers everything for the new model. setupMediaItem runs on bind and again on each content
 * change the playback listener reports, and SinkListener moves the playback listener on and off
 * the player as sinks connect and disconnect.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiTimeUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.TextUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;

/**
 * View holder for {@link LightboxVideoRecyclerViewAdapter}
 */

public class LightboxVideoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Playback listener for the currently bound model; kept in a field so the next bind can
     * unregister it from the old player and SinkListener can re-register it.
     */
    private PlaybackEventListener listener;
    private static final String TAG = LightboxVideoViewHolder.class.getSimpleName();
    private static final float ITEM_HEIGHT_PERCENT_LESS = 0.55f;
    /**
     * Portrait item height as a fraction of screen height when contextual managers exist, e.g.
     * 0.80 of a 2000 px screen gives 1600 px.
     */
    private static final float ITEM_HEIGHT_PERCENT_MORE = 0.80f;

    /**
     * Fallback width-to-height ratio of about 1.78 for the video area.
     */
    private static final float WIDESCREEN_RATIO = 16f / 9;

    private final TextView portraitTitle;
    private final ProgressBar progressBar;
    private final TextView publishInfo;
    private final AspectRatioFrameLayout videoView;
    private final FrameLayout contextualArea;
    private final ContextualRecyclerViewAdapter contextualRecyclerViewAdapter;

    private final LightboxVideoFactory lightboxVideoFactory;
    private final AutoPlayManager autoPlayManager;
    private VideoPresentation videoPresentation;

    /**
     * Non-null once adapters have been requested for the current model; setupMediaItem only
     * registers with the model while this is null, so repeated content changes do not issue
     * repeated requests.
     */
    private CancellableAdapterListener cancellableAdapterListener;

    public LightboxVideoViewHolder(View itemView, AutoPlayManager autoPlayManager,
                            RecyclerView.RecycledViewPool recycledViewPool,
                            LightboxVideoFactory lightboxVideoFactory) {
        super(itemView);
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.autoPlayManager = autoPlayManager;
        portraitTitle = itemView.findViewById(R.id.video_title);
        progressBar = itemView.findViewById(R.id.progress_bar);
        publishInfo = itemView.findViewById(R.id.publish_info);
        videoView = itemView.findViewById(R.id.video_view);
        contextualArea = itemView.findViewById(R.id.contextual_area);
        contextualRecyclerViewAdapter = new ContextualRecyclerViewAdapter();

        // The contextual list shares the recycled view pool passed in by the outer adapter, so
        // contextual item views can be reused across video items, and scrolls horizontally.
        RecyclerView contextualRecyclerView = (RecyclerView) itemView.findViewById(R.id.contextual_recycler_view);
        contextualRecyclerView.setAdapter(contextualRecyclerViewAdapter);
        contextualRecyclerView.setRecycledViewPool(recycledViewPool);
        contextualRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        SnapHelper snapHelper = lightboxVideoFactory.createTopSnapHelper();
        snapHelper.attachToRecyclerView(contextualRecyclerView);
    }

    /**
     * A single instance is registered on both sinks so the exact same object can be unregistered
     * from them on the next bind.
     */
    private VideoSink.Listener.Base sinkListener = new SinkListener();

    public void onBind(LightboxVideoModel lightboxVideoModel) {
        // When no Activity is found the previous layout is kept unchanged.
        Activity activity = ActivityUtil.scanForActivity(itemView.getContext());

        if (activity != null) {
            reconfigureView(activity.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE, lightboxVideoModel.getMediaItem());
        }

        // Clear out listeners from previous set video
        if (videoPresentation != null && videoPresentation.getPlayer() != null && listener != null) {
            videoPresentation.getPlayer().unregisterPlaybackEventListener(listener);
        }
        // Both the main content sink and getAttachedSink(2) received sinkListener on the previous
        // bind, so both must drop it here.
        if (videoPresentation != null && videoPresentation.getMainContentSink() != null) {
            videoPresentation.getMainContentSink().unregisterListener(sinkListener);
            videoPresentation.getMainContentSink().getAttachedSink(2).unregisterListener(sinkListener);
        }

        SapiMediaItem mediaItem = lightboxVideoModel.getMediaItem();
        InputOptions inputOptions = lightboxVideoFactory.createLightboxInputOptionsObject(mediaItem);

        // The returned presentation replaces the field before any new listener is registered, so
        // later unregistration on the next bind targets this presentation.
        videoPresentation = autoPlayManager.startManagingPresentation(videoView, inputOptions, mediaItem);
        // Only a FULLSCREEN window state yields "fullscreen"; every other state is reported as
        // "lightbox_mode".
        String experienceMode = videoPresentation.getWindowState().equals(YVideoPlayer.WindowState.FULLSCREEN) ? "fullscreen" : "lightbox_mode";
        videoPresentation.setExperienceMode(experienceMode);

        // A fresh listener per bind captures this model, so content changes set up items against
        // the right model.
        listener = createContentListener(lightboxVideoModel);

        // The player may not exist yet; in that case SinkListener registers the listener when a
        // sink connects.
        if (videoPresentation.getPlayer() != null) {
            videoPresentation.getPlayer().registerPlaybackEventListener(listener);
        }

        videoPresentation.getMainContentSink().registerListener(sinkListener);
        videoPresentation.getMainContentSink().getAttachedSink(2)
            .registerListener(sinkListener);

        // The spinner stays visible until adapters arrive or setupMediaItem finds no metadata with
        // a status code other than "100".
        progressBar.setVisibility(View.VISIBLE);

        // Reset the RV adapter as we may be recycling a view that once had contextual data attached
        // If the data attached to the item is correct this list will be repopulated once the
        // model's adapters are returned
        contextualRecyclerViewAdapter.setData(Collections.<ContextualAdapter>emptyList(), videoPresentation);
        // Cancel any in flight callbacks for the previous media item
        if (cancellableAdapterListener != null) {
            // Done before setupMediaItem below, so it sees a null listener and registers afresh
            // with the new model.
            cancellableAdapterListener.cancel();
            cancellableAdapterListener = null;
        }
        // Passes the presentation just created so the adapter callback binds contextual items to
        // it.
        setupMediaItem(lightboxVideoModel, mediaItem, videoPresentation);
    }

    /**
     * Creates a {@link PlaybackEventListener} that updates this item when the content changes.
     *
     * @param lightboxVideoModel The model bound to this item.
     * @return A {@link PlaybackEventListener} that sets up the new media item on content changes.
     */
    private PlaybackEventListener createContentListener(final LightboxVideoModel lightboxVideoModel) {
        return new PlaybackEventListener() {
            @Override
            public void onContentChanged(int newPosition, MediaItem mediaItem, BreakItem breakItem) {
                // Items that are not SapiMediaItem are ignored; videoPresentation is read from the
                // field when the event fires.
                if (mediaItem instanceof SapiMediaItem) {
                    setupMediaItem(lightboxVideoModel, (SapiMediaItem) mediaItem, videoPresentation);
                }
            }
        };
    }

    private void setupMediaItem(final LightboxVideoModel lightboxVideoModel,
                                final SapiMediaItem mediaItem,
                                final VideoPresentation videoPresentation) {
        // With no item or no metadata the texts are blanked and no adapters are requested.
        if (mediaItem == null || mediaItem.getMetaData() == null) {
            portraitTitle.setText("");
            publishInfo.setText("");

            // Hide the spinner unless the status code is "100"
            if (mediaItem != null
                && mediaItem.getStatusCode() != null
                && !"100".equalsIgnoreCase(mediaItem.getStatusCode())) {
                // A null status code keeps the spinner visible; any code other than "100",
                // compared case-insensitively, hides it.
                progressBar.setVisibility(View.INVISIBLE);
            }
            // Abort if there's no metadata available
            return;
        }

        // The title is HTML-decoded before display.
        portraitTitle.setText(TextUtil.decodeHTML(mediaItem.getMetaData().getTitle()));
        publishInfo.setText(formatPublishInfo(mediaItem.getMetaData().getProviderName(),
            mediaItem.getMetaData().getPublishTime()));

        // Only the first successful setup after a bind requests adapters; later content changes
        // only refresh the title and publish line.
        if (cancellableAdapterListener == null) {
            cancellableAdapterListener = new CancellableAdapterListener() {
                @Override
                void onAllAdapters(List<ContextualAdapter> contextualAdapters) {
                    // Hides the spinner and replaces the contextual list with the delivered
                    // adapters, bound to the presentation captured at setup.
                    progressBar.setVisibility(View.INVISIBLE);
                    contextualRecyclerViewAdapter.setData(contextualAdapters, videoPresentation);
                }
            };
            progressBar.setVisibility(View.VISIBLE);
            // The model calls back at once when it already holds adapters, otherwise after every
            // manager has answered on the main thread.
            lightboxVideoModel.register(cancellableAdapterListener);
        }
    }

    /**
     * @param isPortrait whether in portrait or not.
     */
    private void reconfigureView(boolean isPortrait, SapiMediaItem mediaItem) {
        if (isPortrait) {
            // Without contextual managers the portrait item wraps its content; with them it takes
            // a fixed share of screen height.
            boolean hasContextualManagers = !YVideoSdk.getInstance()
                .getContextualManagers().isEmpty();
            if (!hasContextualManagers) {
                setViewHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                setHeightPercent(ITEM_HEIGHT_PERCENT_MORE);
            }

            // E.g. 1280x720 gives about 1.78 and 720x1280 gives 0.5625.
            float mediaItemAspectRatio = (float) mediaItem.getWidth() / (float) mediaItem.getHeight();

            // Widescreens and square look best without contextual data, otherwise default to
            // a 16:9 aspect ratio
            if (mediaItemAspectRatio >= 1 && !hasContextualManagers) {
                // Only with no contextual managers and a ratio of at least 1 is the item's own
                // ratio used; a 720x1280 item, or any item when managers exist, gets 16:9.
                videoView.setAspectRatio(mediaItemAspectRatio);
            } else {
                videoView.setAspectRatio(WIDESCREEN_RATIO);
            }
        } else {
            // Landscape fills the parent and hides the title, publish line and contextual area
            // below.
            setViewHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            videoView.setAspectRatio(0);
        }
        portraitTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        publishInfo.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        contextualArea.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the default display's height in pixels and truncates the product, e.g. 1920 * 0.80 =
     * 1536.
     */
    private void setHeightPercent(float percent) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        setViewHeight((int) (screenHeight * percent));
    }

    private void setViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Joins provider and relative time with a bullet, e.g. provider "News" and a parsed time yield
     * "News • <time>"; an empty or unparseable time returns the provider alone, and an empty
     * provider with a valid time leaves the result starting with " • ".
     */
    private String formatPublishInfo(String providerName, String publishTime) {
        if (TextUtils.isEmpty(providerName)) {
            providerName = "";
        }
        if (TextUtils.isEmpty(publishTime)) {
            publishTime = "";
        } else {
            publishTime = formatPublishTime(publishTime);
        }
        if (publishTime.isEmpty()) {
            return providerName;
        }
        return providerName + " \u2022 " + publishTime;
    }

    /**
     * A ParseException yields an empty string, which makes formatPublishInfo drop the bullet.
     */
    private String formatPublishTime(String formattedTime) {
        try {
            long timeMillis = FujiTimeUtils.getTimeInMilliSec(formattedTime);
            formattedTime = FujiTimeUtils.getTimeAgoInFujiFormat(timeMillis, itemView.getContext());
        } catch (ParseException e) {
            Log.debug(TAG, "Incorrect time format for publisher time " + formattedTime);
            formattedTime = "";
        }
        return formattedTime;
    }

    /**
     * Keeps the playback listener attached only while a sink is connected to the player.
     */
    class SinkListener extends VideoSink.Listener.Base {
        private SinkListener() {
        }

        @Override
        public void onConnected(final VideoSink videoSink) {
            super.onConnected(videoSink);
            YVideoToolbox player = getPlayer();
            if (player != null) {
                player.registerPlaybackEventListener(listener);
            }
        }

        @Override
        public void onDisconnected(VideoSink videoSink) {
            super.onDisconnected(videoSink);
            YVideoToolbox player = getPlayer();

            if (player != null) {
                player.unregisterPlaybackEventListener(listener);
            }
        }

        /**
         * Reads the field at call time, so it always refers to the most recently bound
         * presentation.
         */
        private YVideoToolbox getPlayer() {
            return videoPresentation.getPlayer();
        }
    }

}
