/*
 * Shows Message items as smart-top text comment rows that all use one layout and one view type.
 * Each bind packs the message, action listener, position, CanvassParams and a themed card
 * background into a ViewHolderBindData and hands it to the holder. A single Glide RequestManager
 * made from the constructor context is shared by every created holder. The theme config is read
 * once at construction.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.holders.TextCommentViewHolder;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.theme.ThemeConfig;

import kotlin.jvm.internal.Intrinsics;

public final class MessageAdapter extends ItemListAdapter<Message, TextCommentViewHolder> {
    /**
     * Both public fields are copied into every bind's data as they stand, so they should be set
     * before rows are bound.
     */
    public MessageActionListener actionListener;
    public CanvassParams canvassParams;
    private final Context context;
    private final RequestManager glide;
    private final ThemeConfig themeConfig;

    @Override
    public void onBindViewHolder(TextCommentViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Set on every bind because holders are recycled.
        holder.smartTop = true;
        // The card color is worked out again on each bind from the stored theme config and
        // context.
        ViewHolderBindData viewHolderData = new ViewHolderBindData.Builder().message(getItem(position)).actionIconsClickedListener(this.actionListener).position(position).canvassParams(this.canvassParams).backgroundColor(ThemeUtils.getCardBackgroundColor(this.themeConfig, this.context)).build();
        Intrinsics.checkExpressionValueIsNotNull(viewHolderData, "ViewHolderBindData.Build…xt))\n            .build()");
        holder.bind(viewHolderData);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single type lets any holder be reused for any
        // message.
        return 0;
    }

    public MessageAdapter(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // Read once from the shared service provider, so later config changes are not seen by this
        // adapter.
        this.themeConfig = StreamServiceProvider.getInstance().getCanvassConfig();
        // The request manager is bound to this context's lifecycle and shared with all holders.
        RequestManager with = Glide.with(this.context);
        Intrinsics.checkExpressionValueIsNotNull(with, "Glide.with(context)");
        this.glide = with;
    }

    @Override
    public TextCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.canvass_smart_top_text_comment, parent, false);
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new TextCommentViewHolder(context, view, this.glide);
    }
}
