/*
 * Deprecated bridge that copies a YVideo's id, duration, ad response and ad breaks into a value
 * object and renders them as nested JSON. fromVideo fills the builder from the video's getters.
 * toMvidJsonObject then builds a videos object whose result array holds a single element with
 * those fields.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An adapter that will adapt a {@link com.yahoo.mobile.client.android.yvideosdk.data.YVideo} object to a SapiMvid json object.
 */
@Deprecated
public abstract class SapiMvidAdapter {
    public static final String LOG_TAG = SapiMvidAdapter.class.getSimpleName();

    /**
     * Presets duration to 0 because Builder.build throws when duration is unset, so callers may
     * leave it out.
     */
    public static Builder builder() {
        return new AutoValue_SapiMvidAdapter.Builder().duration(0);
    }

    /**
     * The argument must be non-null since its getters are called directly; id, ad response and ad
     * breaks may be null.
     */
    public static SapiMvidAdapter fromVideo(YVideo yVideo) {
        return builder().id(yVideo.getId())
                .adResponse(yVideo.getYvapAdResponse())
                .adBreaks(yVideo.getYvapAdBreaks())
                .duration(yVideo.getDuration())
                .build();
    }

    abstract String getId();
    abstract int getDuration();
    abstract String getAdBreaks();
    abstract String getAdResponse();

    /**
     * Builds the MVID json structure for this video.
     */
    public JSONObject toMvidJsonObject() {
        // Only hardcoded field names are used, so no JSONExceptions
        // should occur.
        JSONObject results = new JSONObject();
        try {

            JSONObject videos = new JSONObject();
            results.put("videos", videos);
            JSONArray videoArray = new JSONArray();
            videos.put("result", videoArray);

            JSONObject element0 = new JSONObject();
            // Uses index 0 of the new array, so the result array always has exactly one element.
            videoArray.put(0, element0);

            // Duration is always written. A null adResponse passed to put removes the key rather
            // than storing null, so it is simply absent.
            element0.put("duration", getDuration());
            element0.put("adResponse", getAdResponse());

            // Null id and adBreaks are skipped. For example, id "abc", duration 30 and the rest
            // null produce {"videos":{"result":[{"duration":30,"id":"abc"}]}}.
            if (getId() != null) {
                element0.put("id", getId());
            }

            if (getAdBreaks() != null) {
                element0.put("adBreaks", getAdBreaks());
            }

        } catch (JSONException e) {
            // We should never have JSONException issues
            Log.e(LOG_TAG, e.getMessage());

        }
        // If a JSONException occurs, whatever was filled in so far is returned rather than null.
        return results;
    }

    /**
     * Setters chain by returning the builder; build() is where the required-duration check
     * happens.
     */
    public static abstract class Builder {
        public abstract Builder id(String id);
        public abstract Builder duration(int duration);
        public abstract Builder adBreaks(String adBreak);
        public abstract Builder adResponse(String adResponse);
        public abstract SapiMvidAdapter build();
    }
}
