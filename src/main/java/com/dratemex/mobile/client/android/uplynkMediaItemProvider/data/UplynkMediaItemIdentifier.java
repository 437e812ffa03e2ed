/*
 * Describes a media item as an immutable AutoValue identifier from which the preplay request URL
 * and an expiry time are derived. getMediaPrePlayUrl chooses between an explicit base URL with
 * query string, a bare base URL, or a URL built from the source type plus either the id or the
 * user and external ids. calculateEpochExpirationTime reads the exp query parameter of that chosen
 * URL. withQueryString returns a changed copy and leaves this instance as it is.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.net.Uri;
import android.util.Log;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;

@AutoValue
public abstract class UplynkMediaItemIdentifier implements MediaItemIdentifier {

    private static final String TAG = UplynkMediaItemIdentifier.class.getSimpleName();

    private static final String PREPLAY_VOD_BASE_URL = "https://content.uplynk.com/api/v3/preplay/";

    private static final String PREPLAY_LIVE_BASE_URL = "https://content.uplynk.com/api/v3/preplay/channel/";

    private static final String PREPLAY_EXT_SUBSTR = "ext/";

    private static final String JSON_EXT = ".json";

    /**
     * Presets the three booleans to false so callers need not set them before build().
     */
    public static Builder builder() {
        return new $AutoValue_UplynkMediaItemIdentifier.Builder()
                .isProtected(false)
                .usePreplay(false)
                .usePing(false);
    }

    public abstract String getSourceType();

    public abstract boolean getUsePreplay();

    @Override
    public abstract String getId();

    @Override
    public abstract String getBaseUrl();

    @Override
    public abstract String getQueryString();

    public abstract String getUserId();

    public abstract String getExternalId();

    public abstract boolean getIsProtected();

    public abstract boolean getUsePing();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder sourceType(String sourceType);

        public abstract Builder usePing(boolean usePing);

        public abstract Builder usePreplay(boolean usePreplay);

        public abstract Builder id(String id);

        public abstract Builder baseUrl(String baseUrl);

        public abstract String getQueryString();

        public abstract Builder queryString(String queryString);

        public abstract Builder userId(String userId);

        public abstract Builder externalId(String externalId);

        public abstract Builder isProtected(boolean isProtected);

        public abstract UplynkMediaItemIdentifier build();
    }

    /**
     * Copies every property into a new builder; withQueryString relies on it to change only the
     * query string.
     */
    abstract Builder toBuilder();

    public UplynkMediaItemIdentifier withQueryString(String queryString) {
        return toBuilder().queryString(queryString).build();
    }

    /**
     * Branches are tested in order and the first match wins, so a base URL with query string beats
     * every other setting, even preplay.
     */
    public String getMediaPrePlayUrl() {
        // Base url and query string are both set
        if (!isEmpty(getBaseUrl()) && !isEmpty(getQueryString())) {
            return getBaseUrl() + "?" + getQueryString();
        }
        // For non protected url, the base url is used as it is
        else if (!isEmpty(getBaseUrl()) && !getIsProtected()) {
            return getBaseUrl();
        }
        // Protected preplay url needs both base url and query string
        else if (getIsProtected() && getUsePreplay() && (isEmpty(getBaseUrl()) || isEmpty(getQueryString()))) {
            Log.e(TAG, "Protected Url, Provide baseUrl and queryString ");
            return null;
        }
        else if (!getUsePreplay()) {
            if (!isEmpty(getId())) {
                return createPrePlayUrlFromId();
            }
            else if (!isEmpty(getUserId()) && !isEmpty(getExternalId())) {
                return createPrePlayUrlFromExternalId();
            }
        }
        // Reached when preplay is on, the item is not protected and no base URL is set, or when
        // preplay is off and neither an id nor a full user and external id pair exists.
        return null;
    }

    /**
     * Builds prefix + id + ".json" with the vod or liveChannel prefix; e.g. type vod and id abc
     * give the vod prefix followed by abc.json. Any other or empty source type, or a null id,
     * gives null.
     */
    String createPrePlayUrlFromId() {
        final String sourceType = getSourceType();
        final String id = getId();

        if (!isEmpty(sourceType) && id != null) {
            switch (sourceType) {
                case "vod":
                    return PREPLAY_VOD_BASE_URL + id + JSON_EXT;
                case "liveChannel":
                    return PREPLAY_LIVE_BASE_URL + id + JSON_EXT;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Like createPrePlayUrlFromId but inserts ext/ then userId/externalId; e.g. userId u and
     * externalId e give the chosen prefix followed by ext/u/e.json.
     */
    String createPrePlayUrlFromExternalId() {
        final String sourceType = getSourceType();
        final String userId = getUserId();
        final String externalId = getExternalId();
        if (!isEmpty(sourceType) && userId != null && externalId != null) {
            switch (sourceType) {
                case "vod":
                    return PREPLAY_VOD_BASE_URL + PREPLAY_EXT_SUBSTR + userId + "/" + externalId + JSON_EXT;
                case "liveChannel":
                    return PREPLAY_LIVE_BASE_URL + PREPLAY_EXT_SUBSTR + userId + "/" + externalId + JSON_EXT;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns epoch milliseconds as now plus the exp value read as seconds; e.g. exp=60 gives now
     * + 60,000. It returns -1 when there is no URL, no exp parameter, or exp is not a whole
     * number.
     */
    long calculateEpochExpirationTime() {
        final String rawUrl = getMediaPrePlayUrl();
        if (rawUrl != null) {
            final Uri uri = Uri.parse(rawUrl);
            // getQueryParameter gives the decoded value of the first exp parameter, or null when
            // there is none.
            final String expiration = uri.getQueryParameter("exp");
            if (!isEmpty(expiration)) {
                // calculate epoch time in milliseconds
                try {
                    long expTs = Long.parseLong(expiration);
                    return System.currentTimeMillis() + (expTs * 1000); // expiration is in seconds, so multiply by 1000 to add it to the epoch time in millis
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Server returned a bad expiration string " + expiration, e);
                }
            }
        }

        return -1;
    }

    /**
     * Treats null and the empty string alike.
     */
    private boolean isEmpty(String input) {
        return input == null || input.isEmpty();
    }
}
