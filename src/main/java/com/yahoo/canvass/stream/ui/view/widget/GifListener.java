package com.yahoo.canvass.stream.ui.view.widget;

import com.yahoo.canvass.stream.data.entity.gif.Gif;

import java.util.List;

/**
 * Receives loaded GIF results and the position of the GIF the user picks.
 */
public interface GifListener {
  void onGifsLoaded(boolean success, List<Gif> gifs);

  /** A load failed; message is the string resource to show */
  void onError(int message);
}
