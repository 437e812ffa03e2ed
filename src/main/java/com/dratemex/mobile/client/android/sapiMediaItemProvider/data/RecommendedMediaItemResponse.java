package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.List;

/**
 * The video API's answer to a request for the videos related to one: the same media objects as a
 * video request returns, each becoming a new media item.
 */
public class RecommendedMediaItemResponse extends SapiMediaItemResponse {

    public List<SapiMediaItem> getRelatedVideosList() {
        return getMediaItemList(null, SapiMediaItemProviderConfig.getInstance());
    }
}
