package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter which dispatches work to a list of {@link ContextualAdapter}
 *
 * NOTE: does not handle inserting/removing items.
 */
public class ContextualRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ContextualAdapter> adapters;
    private VideoPresentation videoPresentation;

    public ContextualRecyclerViewAdapter() {
        adapters = new ArrayList<>();
    }

    /**
     * Returns the view holder created by the first {@link ContextualAdapter} that handles the
     * view type, or null if none does.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (ContextualAdapter adapter : adapters) {
            RecyclerView.ViewHolder viewHolder = adapter.onCreateViewHolder(parent, viewType);
            if (viewHolder != null) {
                return viewHolder;
            }
        }
        return null;
    }

    /**
     * Binds the holder through the {@link ContextualAdapter} that owns the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (ContextualAdapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, videoPresentation, position);
                return;
            }
            // This position isn't from this adapter, decrement the position by the size of this
            // adapter, so that we pass along the right position to the next adapter
            position -= adapter.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        for (ContextualAdapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            // This position isn't from this adapter, decrement the position by the size of this
            // adapter, so that we pass along the right position to the next adapter
            position -= adapter.getItemCount();
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the total number of items between all of the adapters
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (ContextualAdapter adapter : adapters) {
           count += adapter.getItemCount();
        }
        return count;
    }

    /**
     * Sets the data on this adapter and all of its children.
     *
     * @param adapters the new data to set
     * @param videoPresentation the video presentation associated with this adapter
     */
    public void setData(List<ContextualAdapter> adapters,
                        VideoPresentation videoPresentation) {
        this.adapters.clear();
        this.adapters.addAll(adapters);
        this.videoPresentation = videoPresentation;
        notifyDataSetChanged();
    }
}
