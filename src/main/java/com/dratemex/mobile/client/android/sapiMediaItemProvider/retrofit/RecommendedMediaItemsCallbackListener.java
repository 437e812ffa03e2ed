/*
 * Handles a related-videos response. It sends telemetry with the body's instrument string,
 * extracts the related videos list, reports items whose status is not "100", and passes the list
 * to the media item listener. On a non-2xx code only telemetry is sent and the listener is not
 * called.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class RecommendedMediaItemsCallbackListener extends CallbackListener<RecommendedMediaItemResponse> {

    RecommendedMediaItemResponse mRecommendedMediaItemResponse;

    public RecommendedMediaItemsCallbackListener(SapiMediaItem sapiMediaItem,
                                                 VideoAPITelemetryListener videoAPITelemetryListener,
                                                 MediaItemResponseListener mediaItemResponseListener,
                                                 String url) {
        super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
    }

    @Override
    public void response(Call<RecommendedMediaItemResponse> call, Response<RecommendedMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mRecommendedMediaItemResponse = response.body();
            // Telemetry is sent before the list is read and carries no media item.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mRecommendedMediaItemResponse != null ? mRecommendedMediaItemResponse.getInstrumentString() : null);
            // A null body gives a null list, not an empty one. logInvalidSapiMediaItemsFromList
            // ignores it, and the listener is then handed null.
            List<SapiMediaItem> sapiMediaItemList = mRecommendedMediaItemResponse != null
                    ? mRecommendedMediaItemResponse.getRelatedVideosList() : null;
            logInvalidSapiMediaItemsFromList(sapiMediaItemList);
            getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItemList);
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
