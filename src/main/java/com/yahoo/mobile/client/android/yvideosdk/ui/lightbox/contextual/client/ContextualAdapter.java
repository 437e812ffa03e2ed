package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * The rows one ContextualManager adds under a lightbox video; ContextualRecyclerViewAdapter lays
 * the rows of all managers one after the other.
 */
public interface ContextualAdapter {

    int getItemCount();

    int getItemViewType(int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, VideoPresentation presentation, int position);
}
