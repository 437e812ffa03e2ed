/*
 * Drives the lightbox screen's scrolling list of videos. onCreate wires the recycler view, layout
 * manager, adapter, spacing, snap helper and scroll listeners, and the later methods rely on those
 * fields being set. The current item is the first adapter item whose presentation, looked up
 * through the auto-play manager, has a playing player; when none is playing, it is the first
 * visible row. Most methods start from that item. Rotation switches the list between vertical and
 * horizontal, and picture-in-picture hides the list while the current player moves into a separate
 * presentation, then moves it back.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.pip.PipVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link LightboxView} for handling contextual experience.
 *
 * This controller can be used to play videos
 * programmatically using {@link ContextualLightboxView#playCurrentVideo(String)} or to play next videos
 * in continuous play scenarios using {@link ContextualLightboxView#playNextVideo(String)}
 */
public class ContextualLightboxView implements LightboxView {
    private final FragmentActivity fragmentActivity;
    private final FeatureManager featureManager;
    private final AutoPlayManager autoPlayManager;
    private final LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter;
    private final LightboxVideoFactory lightboxVideoFactory;
    private final TopSnapHelper topSnapHelper;
    private final LightboxToolbar lightboxToolbar;

    /**
     * Fallback target in configurePipMode when no current presentation is found. It also decides
     * push versus swap there, and its auto-play flag is copied to the PiP presentation.
     */
    private final VideoPresentation seedPresentation;
    private final String experienceName;
    /**
     * Built in onCreate only when the PiP feature flag is on and the API level is 26 (O) or
     * higher; otherwise it stays null, and onPipModeChanged does nothing.
     */
    private PipVideoPresentation pipPresentation;

    /**
     * Assigned in onCreate; every method that reads the layout manager or recycler view needs
     * onCreate to have run first.
     */
    private LinearLayoutManager layoutManager;
    private CustomRecyclerView recyclerView;
    private FrameLayout pipContainer;
    private Toolbar toolbar;
    /**
     * The pending listener from scrollToPosition. A new scroll request removes it, and it clears
     * itself to null once the target row is the first visible one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Adapter index stored by playNextVideo or playCurrentVideo; hasNextVideo compares it with the
     * item count. It starts at 0 and does not follow manual scrolling.
     */
    private int currentVideoPosition;
    /**
     * True at start and after each configuration change. While it is true, every scroll frame
     * tries to bind the toolbar; it becomes false only after a bind succeeds, and after that only
     * the idle state rebinds.
     */
    private boolean forceRebindToolbar = true;


    public ContextualLightboxView(FragmentActivity fragmentActivity,
                                  FeatureManager featureManager,
                                  AutoPlayManager autoPlayManager,
                                  LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter,
                                  LightboxVideoFactory lightboxVideoFactory,
                                  LightboxToolbar lightboxToolbar,
                                  VideoPresentation seedPresentation,
                                  String experienceName) {


        this.fragmentActivity = fragmentActivity;
        this.featureManager = featureManager;
        this.autoPlayManager = autoPlayManager;
        this.lightboxVideoRecyclerViewAdapter = lightboxVideoRecyclerViewAdapter;
        this.lightboxVideoFactory = lightboxVideoFactory;
        // The snap helper is created once here and attached to the list at the end of onCreate.
        this.topSnapHelper = lightboxVideoFactory.createTopSnapHelper();
        this.lightboxToolbar = lightboxToolbar;
        this.seedPresentation = seedPresentation;
        this.experienceName = experienceName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getViewLayout() {
        return R.layout.yahoo_videosdk_lightbox_activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        // Any orientation other than landscape, including undefined, gives a vertical list;
        // landscape gives a horizontal one.
        int orientation =
                fragmentActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ?
                        RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;

        recyclerView = fragmentActivity.findViewById(R.id.yahoo_videosdk_lightbox_recycler_view);
        pipContainer = fragmentActivity.findViewById(R.id.pip_container);
        if (featureManager.isPipEnabled() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            pipPresentation = new PipVideoPresentation(fragmentActivity,
                    pipContainer, experienceName);
        }

        layoutManager = new LinearLayoutManager(fragmentActivity, orientation, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(lightboxVideoRecyclerViewAdapter);

        // The callback looks up the current presentation at each event instead of caching it, so
        // the listeners follow the list as it scrolls.
        LightboxListeners lightboxListeners = lightboxVideoFactory.createLightboxListeners(autoPlayManager, new LightboxListeners.Callback() {
            @Override
            public VideoPresentation getCurrentVideoPresentation() {
                return getCurrentPresentation();
            }
        });

        recyclerView.addOnScrollListener(lightboxListeners);

        recyclerView.addOnItemTouchListener(lightboxListeners);

        recyclerView.setHasFixedSize(true);

        toolbar = fragmentActivity.findViewById(R.id.lightbox_toolbar);
        // The flag is true when the list is horizontal, which means the device is in landscape.
        lightboxToolbar.updateToolbarOrientation(toolbar, (View) recyclerView.getParent(), orientation != RecyclerView.VERTICAL);

        //add padding to the bottom of the list if we have more than one item to allow the last
        //to scroll up and away
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Read once when the decoration is built, not on each offset call.
            private Point windowSize = WindowUtils.getWindowSize(fragmentActivity);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                boolean isPortrait = fragmentActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                // Spacing applies only in portrait when the SDK has no contextual managers; in
                // every other case the default zero offsets are used.
                if (isPortrait &&
                        YVideoSdk.getInstance().getContextualManagers().isEmpty()) {
                    int position = parent.getChildAdapterPosition(view);
                    // The last item gets a whole window height plus 16dp below it, unless it is
                    // also the first item, so it can scroll up past the top. Example: with 3
                    // items, positions 0 and 1 get 16dp and position 2 gets window height plus
                    // 16dp; a single item gets only 16dp.
                    if (position != 0 && (position + 1 == lightboxVideoRecyclerViewAdapter.getItemCount())) {
                        outRect.set(0, 0, 0, windowSize.y
                                + com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                    } else {
                        outRect.set(0, 0, 0,
                                com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        // Updates the presentations while scrolling and rebinds the toolbar to the current video.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                autoPlayManager.updatePresentations();
                // Fade in the overlay of each visible item by its distance from the top,
                // capped at 0.9 alpha
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int height = recyclerView.getHeight();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    View fadeOverlay = view.findViewById(R.id.fade_overlay);
                    if (null != fadeOverlay) {
                        // Example: a row whose top is at 540 in a list 1200 high gets alpha 0.45,
                        // and a row at 1200 is held at 0.9.
                        fadeOverlay.setAlpha(Math.min((float) view.getTop() / height, 0.9f));
                    }
                }

                // Rebinding on every frame happens only until the first successful bind after
                // start or rotation.
                if (forceRebindToolbar) {
                    bindToolbarPresentation();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each time scrolling settles, the toolbar is bound again to whatever is current
                // now.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bindToolbarPresentation();
                }
            }

            private void bindToolbarPresentation() {
                List<SapiMediaItem> sapiMediaItems = lightboxVideoRecyclerViewAdapter.getMediaItems();
                int currentPosition = getCurrentPosition();

                VideoPresentation currentPresentation = getCurrentPresentation();
                // Binding needs an in-range position and a found presentation; if either is
                // missing, the flag stays set and later scroll frames retry.
                boolean hasPresentation = currentPosition >= 0 && sapiMediaItems.size() > currentPosition;
                if (hasPresentation && (currentPresentation != null)) {
                    bindToolbarMediaItem(sapiMediaItems.get(currentPosition), currentPresentation);
                    forceRebindToolbar = false;
                }
            }
        });
        topSnapHelper.attachToRecyclerView(recyclerView);

        autoPlayManager.setContainer(recyclerView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addVideos(List<SapiMediaItem> videos) {
        // The activity finishes only when the new batch is empty and the list already holds
        // nothing. An empty batch for a non-empty list still goes on to the adapter.
        if (videos.isEmpty() && lightboxVideoRecyclerViewAdapter.getItemCount() == 0) {
            fragmentActivity.finish();
            return;
        }
        if (autoPlayManager instanceof LightboxAutoPlayManager) {
            LightboxAutoPlayManager lightboxAutoPlayManager = (LightboxAutoPlayManager) autoPlayManager;
            // The auto-play manager and the adapter each get their own ArrayList copy, so later
            // changes to the caller's list reach neither.
            lightboxAutoPlayManager.setContinuousPlayVideos(new ArrayList<>(videos));
            // While PiP is showing, the PiP presentation is handed back as the seed player before
            // the new videos reach the adapter.
            if (pipPresentation != null && pipPresentation.isPresenting()) {
                lightboxAutoPlayManager.swapSeedPlayer(pipPresentation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pipPresentation.updateSessionState();
                }
            }
        }
        lightboxVideoRecyclerViewAdapter.addVideos(new ArrayList<>(videos));
    }

    private void bindToolbarMediaItem(SapiMediaItem sapiMediaItem, VideoPresentation presentation) {
        lightboxToolbar.bind(sapiMediaItem, presentation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playNextVideo(String currentMediaId) {
        // Example: with 5 items and the current one at index 3, the list scrolls to 4; at index 4
        // nothing happens, but the index is still stored.
        currentVideoPosition = lightboxVideoRecyclerViewAdapter.getItemPosition(currentMediaId);
        if (currentVideoPosition + 1 < lightboxVideoRecyclerViewAdapter.getItemCount()) {
            smoothScrollToPosition(currentVideoPosition + 1);
        }
    }

    private void smoothScrollToPosition(int position) {
        // SNAP_TO_START lines the target's top up with the list's top in vertical mode. The
        // horizontal preference is left at the library default.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(fragmentActivity) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNextVideo() {
        // Reads the index last stored by playNextVideo or playCurrentVideo, not the row on screen
        // now.
        return currentVideoPosition + 1 < lightboxVideoRecyclerViewAdapter.getItemCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playCurrentVideo(String currentMediaId) {
        // This stores the position in the field that hasNextVideo reads.
        currentVideoPosition = lightboxVideoRecyclerViewAdapter.getItemPosition(currentMediaId);

        //Ensure current video is the top item
        if (Math.abs(layoutManager.findFirstVisibleItemPosition() - currentVideoPosition) > 1) {
            // Example: if the first visible row is 2 and the target is 6, the list jumps there; if
            // the target is 3, it scrolls smoothly.
            scrollToPosition(currentVideoPosition);
        } else {
            smoothScrollToPosition(currentVideoPosition);
        }
    }

    private void scrollToPosition(final int position) {

        // While PiP has detached the adapter, scroll requests are ignored.
        if (recyclerView.getAdapter() == null) {
            return;
        }

        // The list scrolls at once, then scrolls again after each layout pass until the target is
        // the first visible row. This lets later relayouts, such as the rebind after rotation,
        // still land on it.
        layoutManager.scrollToPositionWithOffset(position, 0);

        // Only one target is chased at a time; an earlier pending listener is dropped here.
        if (null != layoutListener) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On the pass where the target is reached, the listener removes itself but still
                // applies the scroll one last time below.
                if (layoutManager.findFirstVisibleItemPosition() == position) {
                    layoutListener = null;
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        };

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Position and presentation are read before the orientation changes, because the
        // visible-row fallback changes once the list is laid out again.
        int currentPosition = getCurrentPosition();
        int layoutManagerOrientation = getLayoutManagerOrientation(configuration.orientation);
        VideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation != null && currentPresentation.isPresenting() &&
                autoPlayManager instanceof LightboxAutoPlayManager) {
            // Make the presenting video's presentation the seed presentation
            ((LightboxAutoPlayManager) autoPlayManager).swapSeedPlayer(currentPresentation);
        }

        // Makes the toolbar rebind on the scroll frames that follow the relayout.
        forceRebindToolbar = true;

        layoutManager.setOrientation(layoutManagerOrientation);
        // Rebinds every item so the rows are laid out again for the new orientation.
        lightboxVideoRecyclerViewAdapter.notifyDataSetChanged();
        // NO_POSITION (-1) comes back when nothing is playing or visible, and the scroll is
        // skipped.
        if (currentPosition >= 0) {
            scrollToPosition(currentPosition);
        }

        // Vertical scrolling is allowed only when the list runs vertically.
        recyclerView.enableVerticalScrolling(layoutManagerOrientation == RecyclerView.VERTICAL);
        lightboxToolbar.updateToolbarOrientation(toolbar, (View) recyclerView.getParent(),
                layoutManagerOrientation == RecyclerView.HORIZONTAL);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showControls() {
        // Only inline presentations respond; for any other type, or when nothing is current,
        // nothing happens. Controls are enabled before they are shown.
        VideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation instanceof InlineVideoPresentation) {
            InlineVideoPresentation currentInlinePresentation = (InlineVideoPresentation)
                    currentPresentation;

            currentInlinePresentation.setControlsEnabled(true);
            currentInlinePresentation.showControls();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideControls() {
        // Hiding leaves the controls enabled; only showControls changes that setting.
        VideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation instanceof InlineVideoPresentation) {
            InlineVideoPresentation currentInlinePresentation = (InlineVideoPresentation)
                    currentPresentation;
            currentInlinePresentation.hideControls();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserLeave() {
        // Leaving the screen changes nothing unless the current presentation's player is playing.
        VideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation == null || currentPresentation.getPlayer() == null ||
                !currentPresentation.getPlayer().isPlaying()) {
            return;
        }

        // PiP starts only when the feature flag, API 26+, a LightboxAutoPlayManager and a
        // LightboxActivity host all line up. The playing presentation becomes the seed player
        // before its container and player are passed on.
        if (featureManager.isPipEnabled() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) &&
                autoPlayManager instanceof LightboxAutoPlayManager &&
                fragmentActivity instanceof LightboxActivity) {
            ((LightboxAutoPlayManager) autoPlayManager).swapSeedPlayer(currentPresentation);
            ((LightboxActivity)fragmentActivity).enterPipMode(currentPresentation.getContainer(),
                    currentPresentation.getPlayer());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPipModeChanged(boolean isPip) {
        // Without a PiP presentation, the list and container visibility are left as they are.
        if (pipPresentation == null) {
            return;
        }

        if (isPip) {
            // If PiP is already presenting, the method returns before the visibility updates
            // below.
            if (pipPresentation.isPresenting()) {
                return;
            }
            configurePipMode(pipPresentation);
        } else {
            configureLightboxMode(pipPresentation);
        }

        recyclerView.setVisibility(isPip ? View.GONE : View.VISIBLE);
        pipContainer.setVisibility(isPip ? View.VISIBLE : View.GONE);
    }

    /**
     * The current presentation is used when one exists; otherwise the seed presentation is. The
     * seed's player is pushed, while any other player is swapped. The adapter is detached last, so
     * the hidden list binds nothing while PiP runs.
     */
    private void configurePipMode(VideoPresentation pipPresentation) {
        VideoPresentation targetPresentation = getCurrentPresentation();
        if (targetPresentation == null) {
            targetPresentation = seedPresentation;
        }

        YVideoToolbox player = targetPresentation.getPlayer();
        if (player != null) {
            if (targetPresentation == seedPresentation) {
                pipPresentation.push(player);
            } else {
                pipPresentation.swap(player);
            }

            pipPresentation.setWillAutoplay(seedPresentation.isAutoPlay());
            player.play();
        }
        recyclerView.setAdapter(null);
    }

    /**
     * The player is read before pop. Auto-play resumes and the adapter is reattached, then the
     * list scrolls to the adapter item whose id matches the media item now playing. The method
     * stops early when there is no media player or no current item.
     */
    private void configureLightboxMode(VideoPresentation pipPresentation) {
        YVideoToolbox seedPlayer = pipPresentation.getPlayer();
        pipPresentation.pop();
        autoPlayManager.onResume();
        recyclerView.setAdapter(lightboxVideoRecyclerViewAdapter);
        if (seedPlayer != null) {
            seedPlayer.play();
            if (seedPlayer.getMediaPlayer() == null) {
                return;
            }
            MediaItem mediaItem = seedPlayer.getMediaPlayer().getCurrentMediaItem();
            if (mediaItem == null) {
                return;
            }
            String videoId = mediaItem.getMediaItemIdentifier().getId();
            scrollToPosition(lightboxVideoRecyclerViewAdapter.getItemPosition(videoId));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy (){
        // If PiP is presenting, its player becomes the seed player, and the player is destroyed
        // only when pop returns null; the PiP presentation itself is destroyed on API 26+.
        // Otherwise the current presentation, if any, becomes the seed player.
        if (pipPresentation != null && pipPresentation.isPresenting()) {
            YVideoToolbox pipPlayer = pipPresentation.getPlayer();
            if (pipPlayer != null) {
                if (autoPlayManager instanceof LightboxAutoPlayManager) {
                    ((LightboxAutoPlayManager) autoPlayManager).swapSeedPlayer(pipPresentation);
                }
                if (pipPresentation.pop() == null) {
                    pipPlayer.destroy();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipPresentation.destroy();
            }
        } else {
            VideoPresentation currentPresentation = getCurrentPresentation();
            if (currentPresentation != null && autoPlayManager instanceof LightboxAutoPlayManager) {
                ((LightboxAutoPlayManager) autoPlayManager).swapSeedPlayer(currentPresentation);
            }

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VideoPresentation getPipPresentation(){
        return pipPresentation;
    }

    private VideoPresentation getCurrentPresentation() {
        // Returns null when the list is empty, when the current position is out of range, or when
        // the auto-play manager has no presentation for that item's id.
        List<SapiMediaItem> mediaItems = lightboxVideoRecyclerViewAdapter.getMediaItems();
        if (!mediaItems.isEmpty()) {
            int currentVideoPosition = getCurrentPosition();

            if (currentVideoPosition >= 0 && currentVideoPosition < mediaItems.size()) {
                SapiMediaItem position = mediaItems.get(currentVideoPosition);
                return autoPlayManager.findPresentationFor(position.getMediaItemIdentifier().getId());
            }
        }

        return null;
    }

    /**
     * Gets the index of currently playing video in the contextual lightbox,
     * or the first (completely) visible position if none is playing
     * @return the index of the currently playing video
     */
    public int getCurrentPosition() {
        // Items are scanned in adapter order with one presentation lookup each, and the first
        // playing one wins. The fallback prefers the first completely visible row, then the first
        // partly visible one, which is NO_POSITION (-1) when nothing is laid out.
        List<SapiMediaItem> mediaItems = lightboxVideoRecyclerViewAdapter.getMediaItems();
        for (int i = 0; i< mediaItems.size(); i++) {
            SapiMediaItem position = mediaItems.get(i);
            VideoPresentation presentation = autoPlayManager.findPresentationFor(position.getMediaItemIdentifier().getId());

            if (presentation != null && presentation.getPlayer() != null && presentation.getPlayer().isPlaying()) {
                return i;
            }
        }
        int firstPositionVisible = layoutManager.findFirstVisibleItemPosition();
        int firstPositionCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();

        return firstPositionCompletelyVisible == RecyclerView.NO_POSITION ?
                firstPositionVisible : firstPositionCompletelyVisible;
    }

    /**
     * Uses the same rule as onCreate: landscape gives horizontal and every other orientation gives
     * vertical.
     */
    private int getLayoutManagerOrientation(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
    }
}
