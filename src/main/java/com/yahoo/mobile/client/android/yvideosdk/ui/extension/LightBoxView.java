/*
 * Shows a full-screen list of video player items: a frame holds a black recycler list fed by
 * LightBoxAdapter and, when no source is given, a centered spinner that setMediaItems removes. In
 * portrait the list runs vertically, is padded by the system window insets, spaces items apart and
 * fades each item's overlay by its distance from the top. In landscape it runs horizontally with
 * vertical scrolling off. A configuration change swaps item layout and direction, rebinds all
 * items and scrolls back to the playing item, found by scanning visible players for a playing
 * state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import java.util.List;

public class LightBoxView {
    private final FrameLayout view;
    private final CustomRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LightBoxAdapter lightboxAdapter;
    /**
     * Item layout resources handed to the adapter; onConfigurationChanged switches between them on
     * every rotation, so both are kept for the view's lifetime.
     */
    private final int portraitLayoutId;
    private final int landscapeLayoutId;
    /**
     * Created only when the constructor's source is null, so it stays null otherwise and
     * setMediaItems checks it before removing.
     */
    private ProgressBar progressBar;
    /**
     * Pending listener that settles a scroll request; it is set back to null once the target is
     * reached, and scrollToPosition removes any earlier one first so requests do not overlap.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public LightBoxView(final Activity activity, NetworkAutoPlayConnectionRule.Type contentType, String source,
                        int portraitLayoutId, final int landscapeLayoutId) {
        this.view = new FrameLayout(activity);
        this.recyclerView = new CustomRecyclerView(activity);
        this.layoutManager = new LinearLayoutManager(activity);
        this.portraitLayoutId = portraitLayoutId;
        this.landscapeLayoutId = landscapeLayoutId;

        recyclerView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(layoutManager);

        ViewCompat.setOnApplyWindowInsetsListener(recyclerView,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        // Orientation is read from the activity on each inset dispatch, so padding
                        // follows rotations: portrait pads by all four system window insets,
                        // landscape clears padding to zero.
                        boolean isPortraitOrientation = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                        if (isPortraitOrientation) {
                            view.setPadding(insets.getSystemWindowInsetLeft(),
                                    insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                                    insets.getSystemWindowInsetBottom());
                        } else {
                            view.setPadding(0, 0, 0, 0);
                        }
                        return insets;
                    }
                });

        //Item spacing decorator
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private Rect contentRect = new Rect();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {

                boolean isPortraitOrientation = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

                // In landscape, or whenever the SDK reports any contextual managers, the base
                // decoration sets zero offsets and items sit flush.
                if (!isPortraitOrientation
                        || !YVideoSdk.getInstance().getContextualManagers().isEmpty()) {
                    super.getItemOffsets(outRect, view, parent, state);
                    return;
                }

                if (contentRect.isEmpty()) {
                    WindowUtils.getContentGlobalVisibleRect(activity, contentRect);
                }

                // Worked case with five items: positions 0 to 3 get 16 dp below them and position
                // 4 gets half its own height; position 0 always takes the 16 dp branch, so a
                // single-item list never gets the half-height gap.
                int position = parent.getChildAdapterPosition(view);

                //fixed bottom spacing between items, half the item height below the last one
                if (position == 0
                        || position + 1 != lightboxAdapter.getItemCount()) {
                    outRect.set(0, 0, 0,
                            com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                } else {
                    outRect.set(0, 0, 0, view.getHeight() / 2);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                int screenHeight = recyclerView.getHeight();

                for (int index = firstVisibleIndex; index <= lastVisibleIndex; index++) {
                    View viewHolderItem = layoutManager.findViewByPosition(index);
                    if (viewHolderItem != null) {
                        View overlay = viewHolderItem.findViewById(R.id.fade_overlay);
                        if (overlay != null) {
                            // Alpha is the item's top as a fraction of the list height, capped at
                            // 0.9: in a 1000 px list an item at top 300 gets 0.3, one at 950 gets
                            // 0.9, and the item at top 0 is fully clear.
                            float alpha = Math.min((float) viewHolderItem.getTop() / (float) screenHeight, 0.9f);
                            overlay.setAlpha(alpha);
                        }
                    }
                }
            }
        });

        // Initial layout and direction come from the configuration at construction; landscape
        // switches to a horizontal list and turns off vertical scrolling, portrait keeps the
        // layout manager's default vertical direction.
        int layoutId = isPortraitOrientation(activity.getResources().getConfiguration())
                ? portraitLayoutId
                : landscapeLayoutId;
        if (!isPortraitOrientation(activity.getResources().getConfiguration())) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.enableVerticalScrolling(false);
        }

        lightboxAdapter
                = new LightBoxAdapter(contentType, layoutId, source);
        recyclerView.setAdapter(lightboxAdapter);


        view.addView(recyclerView);
        // A null source gets a centered indeterminate spinner layered over the list until
        // setMediaItems supplies items.
        if (source == null) {
            progressBar = new ProgressBar(activity);
            ViewGroup.LayoutParams params
                    = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            progressBar.setLayoutParams(params);
            progressBar.setIndeterminate(true);
            this.view.addView(progressBar);
        }
    }

    /**
     * Does nothing before an adapter is set. Otherwise it scrolls the item to the list's start,
     * and because later layout passes can move the list again, a global layout listener repeats
     * that scroll on each pass until the item is the first completely visible one, then removes
     * itself.
     */
    void scrollToPosition(final int itemPosition) {
        if (recyclerView.getAdapter() == null) {
            return;
        }

        System.out.println("###: Scrolling to position: " + String.valueOf(itemPosition));

        if (layoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutListener == null) {
                    return;
                }

                int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (index == itemPosition) {
                    layoutListener = null;
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The scroll is applied once more even on the matching pass, pinning the item at
                // offset 0.
                layoutManager.scrollToPositionWithOffset(itemPosition, 0);
            }
        };

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutManager.scrollToPositionWithOffset(itemPosition, 0);
    }

    /**
     * Returns the view at the current playing position, or null when no view is attached there;
     * the cast requires the item root at that position to be a PlayerView.
     */
    public PlayerView getCurrentPlayerView() {
        int position = getCurrentPlayingPosition();
        return (PlayerView) layoutManager.findViewByPosition(position);
    }

    /**
     * Returns the first visible index whose item is a PlayerView with a player in playing state,
     * else the first visible index: items 2 to 4 visible with only 3 playing gives 3, none playing
     * gives 2, nothing visible gives -1.
     */
    public int getCurrentPlayingPosition() {
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();

        for (int index = firstVisibleIndex; index <= lastVisibleIndex; index++) {
            View view = layoutManager.findViewByPosition(index);
            if (view instanceof PlayerView) {
                VDMSPlayer player = ((PlayerView) view).getPlayer();
                if (player != null && player.getEngineState().inPlayingState()) {
                    return index;
                }
            }
        }

        int index = layoutManager.findFirstVisibleItemPosition();
        return index == -1 ? firstVisibleIndex : index;
    }

    public View getView() {
        return this.view;
    }

    private boolean isPortraitOrientation(Configuration config) {
        return config.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        lightboxAdapter.setMediaItems(mediaItems);
        if (progressBar != null) {
            this.view.removeView(progressBar);
        }
    }

    /**
     * Controls are hidden first, while the old layout still shows the current player.
     * getCurrentPlayingPosition then runs before the next layout pass, so it still reads the items
     * on screen from the previous orientation, and scrollToPosition keeps re-scrolling to it as
     * the new layout settles.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        hideControls();

        if (isPortraitOrientation(newConfig)) {
            lightboxAdapter.setPlayerLayoutRes(portraitLayoutId);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.enableVerticalScrolling(true);
        } else {
            lightboxAdapter.setPlayerLayoutRes(landscapeLayoutId);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.enableVerticalScrolling(false);
        }

        lightboxAdapter.notifyDataSetChanged();
        scrollToPosition(getCurrentPlayingPosition());
    }

    void showControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.showControls(true);
        }

    }

    void hideControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.hideControls();
        }
    }

    public List<MediaItem> getMediaItems() {
        return lightboxAdapter.getMediaItems();
    }
}
