/*
 * Retrofit callback base that records stats for each response and routes results to a media item
 * listener and a telemetry listener. response() stores the HTTP status, body length and Latency
 * header in fields. Subclasses call super.response() first and then read those fields through the
 * getters, so that order must hold. failure() reports encoding and JSON parse errors to telemetry;
 * any other throwable is only logged. The telemetry listener is held through a WeakReference, and
 * each use in this class checks get() for null; results reach the media item listener through a
 * wrapper that posts to a handler.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.share.concurrent.MainThreadUtil;
import com.yahoo.mobile.client.share.logging.Log;

import retrofit2.Call;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

public class CallbackListener<T> extends RetrofitCallback<T> {

    private static final String TAG = CallbackListener.class.getSimpleName();
    private final MediaItemResponseListener mMediaItemResponseListener;
    private int mStatusCode;
    private String mResponseLength;
    /**
     * Parsed from the Latency header, -1 when the header is absent, and 0 until response() runs.
     */
    private long mLatency;
    private SapiMediaItem mSapiMediaItem;
    /**
     * Held weakly so this callback does not keep the telemetry listener alive; get() can return
     * null at any call.
     */
    private WeakReference<VideoAPITelemetryListener> mVideoAPITelemetryListenerRef;
    private String mUrl;

    public CallbackListener(SapiMediaItem sapiMediaItem,
                            VideoAPITelemetryListener videoAPITelemetryListener,
                            MediaItemResponseListener mediaItemResponseListener,
                            String url) {
        mSapiMediaItem = sapiMediaItem;
        mMediaItemResponseListener = mediaItemResponseListener;
        mVideoAPITelemetryListenerRef = new WeakReference<>(videoAPITelemetryListener);
        mUrl = url;
    }

    @Override
    void response(Call<T> call, Response<T> response) {
        mStatusCode = response.code();
        // Stays null when the raw response has no body; "-1" when the body length is unknown.
        mResponseLength = response.raw() != null && response.raw().body() != null
                ? Long.toString(response.raw().body().contentLength()) : null;
        // Example: a header "Latency: 120" stores 120; with no such header the value is -1.
        mLatency = response.headers() != null && response.headers().get("Latency") != null
                        ? Long.parseLong(response.headers().get("Latency")) : -1;
        // Only logs here; what to deliver on a non-2xx code is decided by the subclasses.
        if (!response.isSuccessful()) {
            Log.error(TAG, "onResponse response code: " + mStatusCode + " error: " + response.errorBody().toString());
        }
    }

    @Override
    void failure(Call<T> call, Throwable t) {
        // The media item listener is never called from this path, so a failed call delivers no
        // list.
        Log.error(TAG, "onFailure call " + call + " throwable: " + t);
        if (t instanceof UnsupportedEncodingException) {
            Log.errorWithThrowable(TAG, "Encoding unsupported", t);
            if (getVideoAPITelemetryListener().get() != null) {

                getVideoAPITelemetryListener().get().onVideoApiError(mSapiMediaItem, "20", ErrorCodeUtils.createErrorString(t));
            }
            // For a failed call mLatency still holds its default 0, unless this instance handled
            // an earlier response. The call is recorded as HTTP 200 with a null body and an empty
            // instrument string.
            instrumentResponse(mLatency, HttpURLConnection.HTTP_OK, null, "");
        } else if (t instanceof JsonSyntaxException) {
            Log.errorWithThrowable(TAG, "ERROR parsing JSON", t);
            if (getVideoAPITelemetryListener().get() != null) {

                getVideoAPITelemetryListener().get().onVideoApiError(mSapiMediaItem, "22", ErrorCodeUtils.createErrorString(t));
            }
            instrumentResponse(mLatency, HttpURLConnection.HTTP_OK, null, "");
        }
    }

    protected void logInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiMediaItemList) {
        // A null or empty list does nothing. Each item whose status code is not "100", a null code
        // included, is reported with its own code and id, as long as the telemetry listener is
        // still alive.
        if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
            for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
                if (!"100".equals(sapiMediaItem.getStatusCode())
                        && getVideoAPITelemetryListener().get() != null) {
                    String errorMessage = "Sapi returned error for " + sapiMediaItem.getId();
                    getVideoAPITelemetryListener().get().onVideoApiError(sapiMediaItem, sapiMediaItem.getStatusCode(), errorMessage);
                }
            }
        }
    }

    public Location getLocation() {
        return mSapiMediaItem != null ? mSapiMediaItem.getLocation() : null;
    }

    public SapiMediaItemProviderConfig getConfig() {
        return SapiMediaItemProviderConfig.getInstance();
    }

    public MediaItemResponseListener getMediaItemResponseListener() {
        // Returns a fresh wrapper on each call. Its onMediaItemsAvailable posts the list through
        // MainThreadUtil.getHandler(), so the stored listener runs later on that handler's thread,
        // not inside this Retrofit callback.
        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(final List mediaItemList) {
                MainThreadUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMediaItemResponseListener.onMediaItemsAvailable(mediaItemList);
                    }
                });
            }
        };
    }

    public WeakReference<VideoAPITelemetryListener> getVideoAPITelemetryListener() {
        return mVideoAPITelemetryListenerRef;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseLength() {
        return mResponseLength;
    }

    public long getLatency() {
        return mLatency;
    }

    public SapiMediaItem getMediaItem() {
        return mSapiMediaItem;
    }

    /**
     * Reports without a media item; subclasses pass getResponseLength() as the responseBody
     * argument. Nothing is sent once the telemetry listener has been collected.
     */
    protected void instrumentResponse(long latency, int responseCode, String responseBody, String instruments) {
        if (mVideoAPITelemetryListenerRef.get() != null) {
            mVideoAPITelemetryListenerRef.get().onVideoApiCalled(null, mUrl, latency, responseCode, responseBody, instruments);
        }
    }

    protected void instrumentResponse(SapiMediaItem mediaItem, long latency, int responseCode, String responseBody,
                                      String instruments) {
        if (mVideoAPITelemetryListenerRef.get() != null) {
            mVideoAPITelemetryListenerRef.get().onVideoApiCalled(mediaItem, mUrl, latency, responseCode, responseBody, instruments);
        }
    }

}
