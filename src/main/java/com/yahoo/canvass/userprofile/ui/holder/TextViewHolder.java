/*
 * Wraps a single TextView as the item view of a RecyclerView row; the holder keeps no field of its
 * own, so callers reach the text view through itemView.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewHolder extends RecyclerView.ViewHolder {
  public TextViewHolder(TextView textView) {
    super((View) textView);
    Intrinsics.checkParameterIsNotNull(textView, "textView");
  }
}
