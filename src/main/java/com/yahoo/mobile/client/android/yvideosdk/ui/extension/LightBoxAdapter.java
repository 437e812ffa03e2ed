/*
 * Feeds a RecyclerView with one row per media item. Rows are inflated from the current player
 * layout, which also serves as the view type. Binding gives each player view an id built from the
 * source and position, the content type's autoplay network rule, and its media item. The list is
 * copied when set and replaced whole, followed by a full refresh.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the player-view lightbox: one player view per video, made from the layout of the
 * current orientation, that plays automatically on the networks the content type allows.
 */
class LightBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final NetworkAutoPlayConnectionRule.Type contentType;
    private final String source;
    private int playerLayoutRes;
    /**
     * Starts empty so getItemCount is 0 before any items are set.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();

    LightBoxAdapter(NetworkAutoPlayConnectionRule.Type contentType, int playerLayoutRes, String source) {
        this.contentType = contentType;
        this.playerLayoutRes = playerLayoutRes;
        this.source = source;
    }

    /**
     * Nothing is refreshed here; rows already shown keep the old layout until the adapter is told
     * of a change.
     */
    void setPlayerLayoutRes(int playerLayoutRes) {
        this.playerLayoutRes = playerLayoutRes;
    }

    void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems != null ? new ArrayList<>(mediaItems) : new ArrayList<MediaItem>();
        notifyDataSetChanged();
    }

    List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    /** The layout is part of the view type, so rows made for the other orientation are not reused. */
    @Override
    public int getItemViewType(int position) {
        return playerLayoutRes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the layout resource itself, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows whose root is not a PlayerView are left unbound.
        if (!(holder.itemView instanceof PlayerView)) {
            return;
        }
        PlayerView playerView = (PlayerView) holder.itemView;
        if (source != null) {
            // With source "feed", the row at position 2 gets player id "feed-2"; with no source,
            // the id is left as it is.
            playerView.setPlayerId(source + "-" + position);
        }
        if (playerView.getPlayerViewBehavior() instanceof BasicPlayerViewBehavior && contentType != null) {
            ((BasicPlayerViewBehavior) playerView.getPlayerViewBehavior()).updateNetworkConnectionRule(contentType);
        }
        // The position is always within mediaItems because getItemCount reports its size.
        playerView.setMediaSource(mediaItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }
}
