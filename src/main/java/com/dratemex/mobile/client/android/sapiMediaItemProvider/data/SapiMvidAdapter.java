/*
 * Wraps a media item's id, ad breaks and ad response and writes them as a one-entry JSON payload
 * shaped {"videos":{"result":[{...}]}}. fromVideo copies the three values from a SapiMediaItem,
 * and toMvidJsonObject then builds the nested objects from the outside in.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AutoValue
public abstract class SapiMvidAdapter {

    public static final String LOG_TAG = SapiMvidAdapter.class.getSimpleName();

    abstract String getId();

    abstract String getAdBreaks();

    abstract String getAdResponse();

    public static Builder builder() {
        return new AutoValue_SapiMvidAdapter.Builder();
    }

    public static SapiMvidAdapter fromVideo(SapiMediaItem item) {
        return builder()
                .id(item.getMediaItemIdentifier().getId())
                .adResponse(item.getYvapAdResponse())
                .adBreaks(item.getYvapAdBreaks())
                .build();
    }

    /**
     * Each child is attached before it is filled; org.json keeps the reference, so later puts
     * still appear in contentJson.
     */
    public JSONObject toMvidJsonObject() {
        JSONObject contentJson = new JSONObject();
        try {
            JSONObject videosJson = new JSONObject();
            contentJson.put("videos", videosJson);
            JSONArray resultsArray = new JSONArray();
            videosJson.put("result", resultsArray);
            JSONObject videoJson = new JSONObject();
            resultsArray.put(0, videoJson);
            // No null check here; org.json's put with a null value removes the key instead of
            // storing null, so a null ad response leaves the key out.
            videoJson.put("adResponse", getAdResponse());
            // id and adBreaks are written only when present, so the entry has one to three keys.
            if (getId() != null) {
                videoJson.put("id", getId());
            }
            if (getAdBreaks() != null) {
                videoJson.put("adBreaks", getAdBreaks());
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return contentJson;
    }

    @AutoValue.Builder
    abstract public static class Builder {
        public abstract Builder id(@Nullable String value);
        public abstract Builder adBreaks(@Nullable String value);
        public abstract Builder adResponse(@NonNull String value);
        public abstract SapiMvidAdapter build();
    }
}
