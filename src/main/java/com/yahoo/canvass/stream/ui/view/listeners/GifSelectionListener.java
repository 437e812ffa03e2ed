package com.yahoo.canvass.stream.ui.view.listeners;

import com.yahoo.canvass.stream.data.entity.gif.Gif;

/**
 * Receives the Gif the user picked; GifViewHolder's click listener calls it.
 */
public interface GifSelectionListener {
    void onGifSelected(Gif gif);
}
