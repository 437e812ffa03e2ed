/*
 * Base for list view holders that show videos. Subclasses must implement bind to fill the item
 * view from a stream item and an int.
 */
package com.yahoo.apps.yahooapp.view.video;

import android.view.View;

import com.yahoo.apps.yahooapp.view.base.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Abstract base view holder class for videos.
 */

public abstract class VideoViewHolder extends BaseViewHolder {

    @Override
    public abstract void bind(StreamItem item, int i);

    public VideoViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }
}
