/*
 * Wraps a RecyclerView row view and adds no binding logic. The constructor only checks that both
 * arguments are non-null, and it does not keep the context.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    /**
     * An empty holder class with a private constructor; the Companion field below holds its one
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
}
