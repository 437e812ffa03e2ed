/*
 * Reads the video's description and hands back, through the callback and before returning, a
 * DescriptionAdapter that shows it as one TextView row with its HTML decoded. The adapter has no
 * rows when the description is missing or empty, so the video gets nothing below it.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.TextUtil;

/**
 * The lightbox's contextual manager when the app registers none: under each video, its
 * description (none when the video has no description).
 */
public class ContextualDescriptionManager implements ContextualManager {

    @Override
    public void getContextualAdapterFor(YVideoInfo videoInfo, Callback callback) {
        // The description is null when the info is null, when its media item is not a
        // SapiMediaItem, or when that item has no metadata.
        String description = videoInfo != null && videoInfo.getMediaItem() instanceof SapiMediaItem
                && ((SapiMediaItem) videoInfo.getMediaItem()).getMetaData() != null
                ? ((SapiMediaItem) videoInfo.getMediaItem()).getMetaData().getDescription() : null;
        // An adapter is passed back even for a null description, so the callback is called exactly
        // once per request.
        callback.onContextualAdapter(new DescriptionAdapter(description));
    }

    static final class DescriptionAdapter implements ContextualAdapter {

        private final String description;

        DescriptionAdapter(String description) {
            this.description = description;
        }

        @Override
        public int getItemCount() {
            // A null or "" description gives zero rows, so onCreateViewHolder and onBindViewHolder
            // are never asked for this adapter.
            return description == null || description.isEmpty() ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // There is one kind of row, so every position shares view type 0.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // RecyclerView.LayoutParams makes the row as wide as the list and as tall as its text.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        /**
         * The cast holds because every holder comes from onCreateViewHolder, whose item view is a
         * TextView.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, VideoPresentation presentation, int position) {
            ((TextView) holder.itemView).setText(TextUtil.decodeHTML(description));
        }
    }
}
