package com.yahoo.apps.yahooapp.view.finance;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import e.g.b.Intrinsics;

/**
 * Base for finance list holders; adds no state beyond itemView.
 */
public abstract class FinanceViewHolder extends RecyclerView.ViewHolder {
    public FinanceViewHolder(View itemView) {
        super(itemView);
        Intrinsics.b(itemView, "itemView");
    }
}
