package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view adapter for the data powering {@link LightboxVideoViewHolder}s
 */
@LightboxActivityScope
public class LightboxVideoRecyclerViewAdapter extends RecyclerView.Adapter<LightboxVideoViewHolder> {

    private final AutoPlayManager autoPlayManager;
    private final List<ContextualManager> contextualManagers;
    private final ArrayList<LightboxVideoModel> data = new ArrayList<>();
    private final RecyclerView.RecycledViewPool recycledViewPool;
    private final LightboxVideoFactory lightboxVideoFactory;

    public LightboxVideoRecyclerViewAdapter(AutoPlayManager autoPlayManager,
                                     List<ContextualManager> contextualManagers,
                                     LightboxVideoFactory lightboxVideoFactory) {
        this.autoPlayManager = autoPlayManager;
        this.contextualManagers = contextualManagers;
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public LightboxVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yahoo_videosdk_lightbox_video, parent, false);
        return new LightboxVideoViewHolder(view, autoPlayManager,
            recycledViewPool, lightboxVideoFactory);
    }

    @Override
    public void onBindViewHolder(LightboxVideoViewHolder holder, int position) {
        LightboxVideoModel model = data.get(position);
        holder.onBind(model);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Converts the media items into the model objects and appends to the end of the data list and
     * notifies this adapter of the changes.
     *
     * Videos that are already added will be ignored.
     *
     * @param mediaItems videos to add
     */
    public void addVideos(List<SapiMediaItem> mediaItems) {
        mediaItems.removeAll(getMediaItems());
        int lastItem = data.size();

        for (SapiMediaItem mediaItem : mediaItems) {
            data.add(new LightboxVideoModel(mediaItem, contextualManagers));
        }

        notifyItemRangeInserted(lastItem, mediaItems.size());
    }

    /**
     * {@link SapiMediaItem} for each of the current data set objects.
     *
     * @return Currently used {@link SapiMediaItem}s
     */
    public List<SapiMediaItem> getMediaItems() {
        List<SapiMediaItem> mediaItems = new ArrayList<>();
        for (LightboxVideoModel model : data) {
            mediaItems.add(model.getMediaItem());
        }
        return mediaItems;
    }

    /**
     * Searches through the current data for the video that matches this video id.
     *
     * @param videoId Id to search the dataset for.
     * @return Position where the video is located, otherwise 0.
     */
    public int getItemPosition(String videoId) {
        for (int i = 0; i < data.size(); i++) {
            if (videoId.equals(data.get(i).getMediaItem().getMediaItemIdentifier().getId())) {
                return i;
            }
        }
        return 0;
    }

}
