/*
 * Base for finance list view holders; it forwards itemView to RecyclerView.ViewHolder and throws
 * if itemView is null.
 */
package com.yahoo.apps.yahooapp.view.finance;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class FinanceViewHolder extends RecyclerView.ViewHolder {
    public FinanceViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }
}
