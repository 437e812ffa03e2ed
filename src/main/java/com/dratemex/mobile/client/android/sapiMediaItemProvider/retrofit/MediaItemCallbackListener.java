/*
 * Handles a media item fetch response. It turns the body into SapiMediaItem objects, reports
 * invalid items and telemetry, and always hands a list to the media item listener, an empty one on
 * a non-2xx code.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MediaItemCallbackListener extends CallbackListener<SapiMediaItemResponse> {

    SapiMediaItemResponse mSapiMediaItemResponse;

    /**
     * Takes the response listener before the telemetry listener, the reverse of the superclass and
     * sibling callbacks, and swaps them back for super.
     */
    public MediaItemCallbackListener (SapiMediaItem sapiMediaItem,
                                      MediaItemResponseListener mediaItemResponseListener,
                                      VideoAPITelemetryListener videoAPITelemetryListener,
                                      String url) {
        super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
    }

    @Override
    public void response(Call<SapiMediaItemResponse> call, Response<SapiMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mSapiMediaItemResponse = response.body();
            // A null body yields an empty list rather than null; the requested item and the config
            // are passed to getMediaItemList.
            List<SapiMediaItem> sapiMediaItemList = mSapiMediaItemResponse != null
                    ? mSapiMediaItemResponse.getMediaItemList(getMediaItem(), getConfig()) : new ArrayList<SapiMediaItem>();
            logInvalidSapiMediaItemsFromList(sapiMediaItemList);
            // Telemetry carries only the first item. An empty list, such as one from a null body,
            // sends no telemetry on success.
            if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
                instrumentResponse(sapiMediaItemList.get(0), getLatency(), getStatusCode(), getResponseLength(),
                        mSapiMediaItemResponse.getInstrumentString());
            }
            getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItemList);
        } else {
            // The listener gets an empty list before telemetry is sent for the failed status code.
            getMediaItemResponseListener().onMediaItemsAvailable(new ArrayList<SapiMediaItem>());
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }
}
