/*
 * Size helpers for the stream UI: cached display metrics, setting a view's layout size, and the
 * left inset for comment content.
 */
package com.yahoo.canvass.stream.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yahoo.canvass.R2;

public final class StreamUtils {

  private DisplayMetrics displayMetrics;
  public int position = -1;
  /** The comments screen's author image size in pixels, read once from the dimension; -1 until then */
  public int commentAuthorImageSize = -1;

  @NonNull
  public final DisplayMetrics getDisplayMetrics(@NonNull Context context) {
    // Cached on the first call from that context's resources; later calls return it whatever
    // context they pass.
    if (displayMetrics == null) {
      Resources res = context.getResources();
      displayMetrics = res.getDisplayMetrics();
    }
    return displayMetrics;
  }

  public static void setViewSize(@NonNull View view, int width, int height) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // The view must already have layout params; the new size applies at its next layout.
    params.width = width;
    params.height = height;
  }

  public static int getCommentLeftInset(@NonNull Context context) {
    // The three dimensions are summed in pixels and rounded once: 40 + 8 + 4.5 = 52.5 gives 53.
    return Math.round(context.getResources().getDimension(R2.dimen.canvass_comments_author_image_size) + context.getResources().getDimension(R2.dimen.canvass_comments_margin) + context.getResources().getDimension(R2.dimen.canvass_input_margin));
  }
}
