/*
 * Item decoration that draws a divider drawable beneath list items, inset on both sides by a
 * padding. getItemOffsets reserves the divider's height below each item, and onDraw then paints
 * the divider inside that reserved strip for each attached child, optionally leaving out the first
 * and the last.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;

public final class PaddedDividerDecoration extends RecyclerView.ItemDecoration {
  /**
   * Scratch rect filled for each child in onDraw and reused across calls.
   */
  private final Rect bounds;
  private final Drawable divider;
  private final int padding;
  private final boolean drawLast;
  private final boolean skipFirst;

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    Drawable drawable = this.divider;
    outRect.set(0, 0, 0, drawable != null ? drawable.getIntrinsicHeight() : 0);
  }

  @Override
  public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (parent.getLayoutManager() != null && this.divider != null) {
      c.save();
      int right;
      int left;
      // When the list clips to its padding, dividers are kept to the content area and not drawn
      // over the padding.
      if (parent.getClipToPadding()) {
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();
        c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
      } else {
        left = 0;
        right = parent.getWidth();
      }

      // Counts attached children, not adapter items, so drawLast false leaves out the divider of
      // the last visible child.
      int itemCount = this.drawLast ? parent.getChildCount() : parent.getChildCount() - 1;

      for(int i = 0; i < itemCount; ++i) {
        if (!this.skipFirst || i != 0) {
          View child = parent.getChildAt(i);
          parent.getDecoratedBoundsWithMargins(child, this.bounds);
          int bottom = this.bounds.bottom;
          // Adding the translation makes the divider follow a child while it animates. Here top is
          // the divider's lower edge and bottomMargin its upper edge: for bounds.bottom 200,
          // translationY 10 and a divider height of 2, top is 210 and bottomMargin 208.
          int top = bottom + Math.round(child.getTranslationY());
          Drawable drawable = this.divider;
          int bottomMargin = top - (drawable != null ? drawable.getIntrinsicHeight() : 0);
          Drawable boundedDrawable = this.divider;
          if (boundedDrawable != null) {
            boundedDrawable.setBounds(left + this.padding, bottomMargin, right - this.padding, top);
          }

          drawable = this.divider;
          if (drawable != null) {
            drawable.draw(c);
          }
        }
      }

      // Restoring undoes the clipRect so later drawing on this canvas is not clipped.
      c.restore();
    }
  }

  /**
   * Bits 2, 4 and 8 of defaultsMask replace padding, drawLast and skipFirst with their defaults.
   */
  public PaddedDividerDecoration(Context context, int padding, boolean drawLast, boolean skipFirst, int defaultsMask) {
    // For example, defaultsMask 6 uses the default padding and sets drawLast to false but keeps
    // the given skipFirst.
    this(context,
        (defaultsMask & 2) != 0
            ? context.getResources().getDimensionPixelSize(R.dimen.default_padding) : padding,
        (defaultsMask & 4) != 0 ? false : drawLast, (defaultsMask & 8) != 0 ? false : skipFirst);
  }

  public PaddedDividerDecoration(Context context, int padding, boolean drawLast, boolean skipFirst) {
    super();
    this.padding = padding;
    this.drawLast = drawLast;
    this.skipFirst = skipFirst;
    this.divider = ContextCompat.getDrawable(context, R.drawable.padded_divider_item_decoration);
    this.bounds = new Rect();
  }

}
