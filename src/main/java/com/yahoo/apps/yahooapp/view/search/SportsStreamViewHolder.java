/*
 * Specializes SubStreamNewsViewHolder by passing fixed values for every constructor argument
 * except the view and the ContentOptionListener, so all instances share those settings and differ
 * only in the view and listener they get.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.View;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.substream.SubStreamNewsViewHolder;

/**
 *  A view holder that inherits SubStreamNewsViewHolder for the sports stream.
 */
public final class SportsStreamViewHolder extends SubStreamNewsViewHolder {
    public SportsStreamViewHolder(@NonNull View itemView,
                                  @NonNull ContentOptionListener contentOptionListener) {
        super(itemView, "minihome", "sports",
                "sports-stream", contentOptionListener, true);
    }
}
