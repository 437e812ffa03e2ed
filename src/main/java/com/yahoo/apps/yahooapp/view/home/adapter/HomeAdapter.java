/*
 * Drives the home feed list: it holds StreamItem objects, maps each item's view type to a holder
 * and layout, and hands items to holders for binding. getItemViewType returns the item's own
 * getViewType value, and onCreateViewHolder compares that value with ModuleType ordinals. Single
 * videos get a video card, My Channel gets its sectioned holder, and any other type gets a holder
 * on the coupon layout. updateMyChannel finds the My Channel row with a linear scan and either
 * replaces it or inserts it at the top. For a replacement, it uses the RecyclerView captured on
 * attach to push fresh playlist sections into the visible row.
 */
package com.yahoo.apps.yahooapp.view.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.InteractionListener;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.view.base.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.base.EmptyModuleViewHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.apps.yahooapp.view.video.VideoViewHolder;
import com.yahoo.apps.yahooapp.view.video.autoplay.InlineVideoAutoPlay;
import com.yahoo.apps.yahooapp.view.video.autoplay.MyChannelViewHolder;
import com.yahoo.apps.yahooapp.view.video.autoplay.VideoSectionsItem;
import com.yahoo.apps.yahooapp.view.video.topheadervideo.VideoSectionedLayout;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import java.util.ArrayList;
import java.util.List;

public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion COMPANION = new Companion();

    private final AutoPlayManager<?> autoPlayManager;
    private final VEModuleManager videoManager;
    private final InlineVideoAutoPlay channelAutoPlayManager;
    private final InteractionListener interactionListener;
    /**
     * Public and mutable; code that changes it from outside must also call the matching notify
     * method, because getItemCount and binding read it directly.
     */
    public List<StreamItem> items;

    /**
     * Set on attach and cleared on detach, so it is non-null only while the adapter is attached;
     * updateMyChannel reads it to reach the visible My Channel row.
     */
    private RecyclerView recyclerView;

    public HomeAdapter(AutoPlayManager<?> autoPlayManager,
                       InlineVideoAutoPlay channelAutoPlayManager,
                       InteractionListener interactionListener) {
        this.autoPlayManager = autoPlayManager;
        this.channelAutoPlayManager = channelAutoPlayManager;
        this.interactionListener = interactionListener;
        // Resolved once at construction from the app component, so the component must be ready
        // before this adapter is created.
        videoManager = ComponentHolder.COMPANION.getComponent().getVideoManager();
        items = new ArrayList<>();
    }

    // inflate inflates the given xml view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        BaseViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types arrive as enum ordinals from getItemViewType; for example, a HomeVideoItem reports
        // SINGLE_VIDEO.ordinal() and lands in this branch.
        if (viewType == ModuleManager.ModuleType.SINGLE_VIDEO.ordinal()) {
            View view = LayoutInflater.from(
                parent.getContext()).inflate(
                    R.layout.item_video_home_list, parent, false);
            holder = new VideoCardViewHolder(view, interactionListener, autoPlayManager);
        } else if (viewType == ModuleManager.ModuleType.MY_CHANNEL.ordinal()) {
            View view = LayoutInflater.from(
                parent.getContext()).inflate(
                    R.layout.item_my_channel_layout, parent, false);
            holder = new MyChannelViewHolder(view, channelAutoPlayManager);
        } else {
            View view = inflater.inflate(R.layout.item_coupon, parent, false);
            holder = new EmptyModuleViewHolder(view);
        }

        return holder;
    }

    // bind corresponding data to the xml views
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        ((VideoViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        return items.get(position).getViewType();
    }

    /**
     * Update My channel sections to holder
     *
     * @param myChannelItem My channel view item
     */
    public void updateMyChannel(VideoSectionsItem myChannelItem) {
        int position = findMyChannelPosition(ModuleManager.ModuleType.MY_CHANNEL.ordinal());
        // The update happens in place whenever a My Channel item already exists, at any index.
        // When there is none, the new item is inserted at 0.
        if (position != RecyclerView.NO_POSITION) {
            // The in-place path calls no notify method: the list entry is swapped and, if the row
            // is on screen, its section layout is updated directly. When the adapter is detached
            // or the row is not laid out, only the list changes, and the new item is used on that
            // row's next bind.
            items.set(position, myChannelItem);

            if (recyclerView != null) {
                MyChannelViewHolder verticalVideoViewHolder = findMyChannelViewHolder(recyclerView);

                if (verticalVideoViewHolder != null && verticalVideoViewHolder.itemView != null) {
                    VideoSectionedLayout sectionedLayout = verticalVideoViewHolder.itemView.findViewById(R.id.videoSectionLayout);
                    if (sectionedLayout != null) {
                        sectionedLayout.setSections(videoManager.getPlaylistSections());
                    }
                }

                if (verticalVideoViewHolder != null && verticalVideoViewHolder.itemView != null) {
                    VideoSectionedLayout sectionedLayout = verticalVideoViewHolder.itemView.findViewById(R.id.videoSectionLayout);
                    if (sectionedLayout != null) {
                        sectionedLayout.setSections(videoManager.veModule.getPlaylistSections());
                    }
                }
            }
        } else {
            items.add(0, myChannelItem);
            notifyItemInserted(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * To find a MyChannelViewHolder via the recyclerView
     *
     * @return the MyChannelViewHolder, or null if none is shown
     */
    MyChannelViewHolder findMyChannelViewHolder(final RecyclerView recyclerView) {
        // Returns null when detached; otherwise it looks up the first My Channel position and
        // accepts the holder only if it is a MyChannelViewHolder, a check that also rejects a null
        // lookup result.
        if (recyclerView == null) return null;
        RecyclerView.ViewHolder viewHolder = recyclerView
            .findViewHolderForAdapterPosition(
                findMyChannelPosition(
                    ModuleManager.ModuleType.MY_CHANNEL.ordinal()));
        if (viewHolder instanceof MyChannelViewHolder) {
            return (MyChannelViewHolder) viewHolder;
        } else return null;
    }

    /**
     * Returns the index of the first item whose view type equals the argument, or NO_POSITION when
     * none does; for items [SINGLE_VIDEO, MY_CHANNEL, MY_CHANNEL] and the MY_CHANNEL ordinal it
     * returns 1. Cost is linear in the list size.
     */
    private int findMyChannelPosition(int viewType) {
        for (int i = 0, size = items.size(); i < size; i++) {
            StreamItem item = items.get(i);
            if (item.getViewType() == viewType) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
