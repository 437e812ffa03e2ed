package com.yahoo.apps.yahooapp.view.sports;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of the sports scoreboard adapter. There are two types, score and footer.
 * {@link ScoreViewHolder} and {@link FooterViewHolder} are the implementations of it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Common supertype, so one adapter can create and bind both score and footer rows.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
