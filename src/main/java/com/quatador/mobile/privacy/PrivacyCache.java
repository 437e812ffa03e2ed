package com.quatador.mobile.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static class which stores the cached privacy data.
 */
public final class PrivacyCache {


    /**
     * The number of seconds in one day
     */
    static final long DAY_IN_SECONDS = TimeUnit.HOURS.toSeconds(24);

    /**
     * The number of milliseconds in ten days
     */
    static final long TEN_DAYS_IN_MILLIS = TimeUnit.DAYS.toMillis(10);


    /**
     * Set gucCookie cached to SharedPreference
     *
     * @param context    android context
     * @param gucCookie guc cookie
     * @param guid       The user. If null or empty, the 'device' key is used.
     */
    static void setGucCookie(final Context context, final PrivacyRequest guid, final String gucCookie) {
        // The key is "<user key>_guc_cookie". A null request or empty region writes under
        // "device", so region "eu" gives "eu_guc_cookie" and no region gives "device_guc_cookie".
        PrivacyCache.putString(context, PrivacyCache.joinKey(getUserKey(guid), "guc_cookie" ), gucCookie);
    }

    /**
     * Clears gucCookie cached to SharedPreference
     *
     * @param context android context
     * @param guid    user guid
     */
    static void clearGucCookie(final Context context, final String guid) {
        // The guid string is used directly as the key prefix, not passed through getUserKey.
        // Callers must pass the same user key the setter produced, such as a region or "device".
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "guc_cookie" ));
    }

    /**
     * Stores the next timestamp when the cached gucCookie should be rechecked
     *
     * @param context android context
     * @param guid    user guid
     * @param timestamp  timestamp
     */
    static void setGucCookieRecheckTimestamp(final Context context, final PrivacyRequest guid, final long timestamp) {
        // No more than ten days into the future.
        long maxTimestamp = System.currentTimeMillis() + TEN_DAYS_IN_MILLIS;
        // Values more than ten days ahead are capped at now plus ten days. Past or nearer values
        // are stored unchanged. Example: now = 1,000 ms and input 900,000,000 gives 1,000 +
        // 864,000,000 = 864,001,000.
        final long actualTimestamp = timestamp > maxTimestamp ? maxTimestamp : timestamp;
        PrivacyCache.putLong(context, PrivacyCache.joinKey(getUserKey(guid), "guccookie_recheck_timestamp"), actualTimestamp);
    }

    /**
     * Returns the next timestamp when the cached gucCookie should be rechecked
     *
     * @param context android context
     * @param guid    user guid
     * @return  timestamp, 0 if none is stored
     */
    static long getGucCookieRecheckTimestamp(final Context context, final PrivacyRequest guid) {
        // An absent entry reads as 0.
        return PrivacyCache.getLong(context, PrivacyCache.joinKey(getUserKey(guid), "guccookie_recheck_timestamp"));
    }

    /**
     * Remove gucCookie with recheck timestamp key
     *
     * @param context android context
     * @param guid    user guid
     */
    static void clearGucCookieRecheckTimestamp(final Context context, final String guid) {
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "guccookie_recheck_timestamp"));
    }


    /**
     *Stores trap uri for user
     * @param context mobile Context
     * @param guid user guid
     * @param trapUri trap uri
     */
    static void setTrapUri(final Context context, final PrivacyRequest guid, final String trapUri) {
        // Two entries are written: user key to URI here, and URI to user key below. clearTrapCache
        // depends on the second one to find the user's entries.
        PrivacyCache.putString(context, PrivacyCache.joinKey(getUserKey(guid), "trap_uri"), trapUri);

        // keep an inverse lookup from the trap uri to the user key.
        PrivacyCache.putString(context, trapUri, getUserKey(guid));
    }

    /**
     *Returns trap uri for user
     * @param context mobile Context
     * @param guid user guid
     * @return trap uri
     */
    static String getTrapUri(final Context context, final PrivacyRequest guid) {
        return PrivacyCache.getString(context, PrivacyCache.joinKey(getUserKey(guid), "trap_uri"), null);
    }

    /**
     * Clears trap uri for user
     * @param context mobile Context
     * @param guid user guid
     */
    static void clearTrapUri(final Context context, final String guid) {
        // Only the per-user entry is removed here. The inverse entry keyed by the URI itself
        // remains until clearTrapCache runs.
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "trap_uri"));

    }

    /**
     *Stores trap uri recheck timestamp for user.
     * @param context mobile Context
     * @param guid user guid
     * @param timestamp recheck timestamp
     */
    static void setTrapUriRecheckTimestamp(final Context context, final PrivacyRequest guid, final long timestamp) {
        // Unlike the guc cookie recheck timestamp, this value is stored without the ten-day cap.
        PrivacyCache.putLong(context, PrivacyCache.joinKey(getUserKey(guid), "trap_uri_recheck_timestamp"), timestamp);
    }

    /**
     *Clears trap uri recheck timestamp for user.
     * @param context mobile Context
     * @param guid user guid
     */
    static void clearTrapUriRecheckTimestamp(final Context context, final String guid) {
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "trap_uri_recheck_timestamp"));
    }

    /**
     * Returns trap uri recheck timestamp for user
     * @param context mobile Context
     * @param guid user guid
     * @return trap uri recheck timestamp
     */
    static long getTrapUriRecheckTimestamp(final Context context, final PrivacyRequest guid) {
        return PrivacyCache.getLong(context, PrivacyCache.joinKey(getUserKey(guid), "trap_uri_recheck_timestamp"));
    }

    /**
     * Clears the trap cache for the give trap URI
     * @param context mobile Context
     * @param trapUri Trap Uri to be cleared
     * @return false if trapUri is null, true otherwise
     */
    static boolean clearTrapCache(final Context context, final Uri trapUri) {
        // A null URI removes nothing and sends no event.
        if (trapUri == null) {
            return false;
        }
        // Remove the cached sharedPrefs
        final SharedPreferences preferences = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // The user key is read before the inverse entry is removed. If there is no inverse entry,
        // guid is null, and Java concatenation produces keys such as "null_trap_uri".
        String guid = preferences.getString(trapUri.toString(), null);
        editor.remove(trapUri.toString());
        // These suffixes must stay identical to joinKey(guid, "trap_uri") and joinKey(guid,
        // "trap_uri_recheck_timestamp").
        editor.remove(guid + "_trap_uri");
        editor.remove(guid + "_trap_uri_recheck_timestamp");
        // All three removals go into one editor, so they are applied together.
        editor.apply();

        // withGuid reports only "device" or "user", never the actual key.
        PrivacyTracker
                .newEvent()
                .withTrapUri(trapUri)
                .withGuid(guid)
                .send(context, PrivacyTracker.clearCachedTrap);
        return true;
    }


    /**
     * Checks if user has a consent record
     * @param context mobile Context
     * @param guid user guid
     * @return true if user has consent data
     */
    static boolean hasConsentRecord(final Context context, final PrivacyRequest guid) {
        final Map<String, String> consentRecord = getConsentRecord(context, guid);
        // The result is null when expired and empty when absent or unparseable. Either way this
        // returns false. Checking may also delete an expired record and send an event.
        return consentRecord != null && !consentRecord.isEmpty();
    }

    /**
     *Sets current user
     * @param context mobile Context
     * @param guid user guid
     */
    static void setCurrentUser(final Context context, final PrivacyRequest guid) {
        // Stores the derived user key (region or "device"), not the request itself.
        PrivacyCache.putString(context, "current_user", getUserKey(guid));
    }

    /**
     * Get the current user
     *
     * @param context mobile Context
     * @return the current user key, "device" if none is stored
     */
    static String getCurrentUser(final Context context) {
        return PrivacyCache.getString(context, "current_user", "device");
    }

    /**
    * Clears consent record for the user
    * @param context mobile Context
    * @param guid user guid
    */
    static void clearConsentRecord(final Context context, final String guid) {
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "consent_record"));
    }

    /**
     * Updates the consent data for the user to store in local cache
     * @param context mobile Context
     * @param guid user guid
     * @param data consent data for user
     * @return true if data is updated, false otherwise
     */
    static synchronized boolean updateConsentRecord(final Context context, final PrivacyRequest guid, final PrivacyApi.PrivacyStatus data) {
        boolean updated = false;
        // Only writes when the record differs, so an unchanged record returns false. The class
        // lock is shared with parseConsentRecord and setIabUspString, which serializes
        // compare-and-write against reads.
        if (consentRecordChanged(context, guid, data.values)) {
            updated = true;
            // Serialized with JSONObject.toString(). parseConsentRecord reads it back.
            PrivacyCache.putString(context, PrivacyCache.joinKey(getUserKey(guid), "consent_record"), data.values.toString());
        }
        return updated;
    }

    /**
     * Stores the IAB US privacy string in the app's preferences if it is non-empty and has changed
     * @param context mobile Context
     * @param uspString IAB US privacy string
     */
    static synchronized void setIabUspString(final Context context, final String uspString) {
        // This writes to the app's package-named preferences, not the privacy file. A null or
        // empty string leaves the existing value untouched, and an equal value causes no write.
        if (!TextUtils.isEmpty(uspString) && !getAppPreferences(context).getString("IABUSPrivacy_String", "").equals(uspString)) {
            final SharedPreferences.Editor editor = getAppPreferences(context).edit();
            editor.putString("IABUSPrivacy_String", uspString);
            editor.apply();
        }
    }

    /**
     * Fetches the consent data for the user
     * @param context mobile Context
     * @param guid user guid
     * @return consent data for user, null if it has expired
     */
    static Map<String, String> getConsentRecord(final Context context, final PrivacyRequest guid) {
        // The expiry check runs first and may delete the stored record as a side effect.
        if (isConsentRecordExpired(context, guid)) {
            return null;
        } else {
            return parseConsentRecord(context, guid);
        }
    }

    /**
     * Parses the locally cached consent data
     * @param context mobile Context
     * @param guid user guid
     * @return the cached consent data, empty if it cannot be parsed
     */
    private static synchronized Map<String, String> parseConsentRecord(final Context context, final PrivacyRequest guid) {

        final Map<String, String> result = new HashMap<>();

        // An absent record defaults to "", which JSONObject rejects. So a missing record yields an
        // empty map and also sends the error event.
        final String serializedSnapshot =
                PrivacyCache.getString(context, PrivacyCache.joinKey(getUserKey(guid), "consent_record"), "");
        try {
            JSONObject snapshot = new JSONObject(serializedSnapshot);
            final Iterator<String> iterator = snapshot.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // Every stored value must be a JSON string for this cast.
                result.put(key, (String) snapshot.get(key));
            }
        } catch (final JSONException e) {
            // sendError takes no context, so source params and locale are not attached to this
            // error.
            PrivacyTracker
                .newEvent()
                .withGuid(getUserKey(guid))
                    .withResponse(serializedSnapshot)
                    .sendError(PrivacyTracker.cachedConsentRecordError);
        }
        // Empty when the stored text could not be parsed.
        return result;
    }

    /**
     * Checks whether the cached consent data has expired, and removes it if so
     * @param context mobile Context
     * @param guid user guid
     * @return true if data has expired, false otherwise
     */
    private static boolean isConsentRecordExpired(final Context context, final PrivacyRequest guid) {
        final long consentRecordExpiryTimestamp =
                context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).getLong(PrivacyCache.joinKey(getUserKey(guid), "consentRecordExpiryTimestamp"), 0L);
        // A missing expiry timestamp reads as 0, so a user without stored timestamps always counts
        // as expired.
        if (System.currentTimeMillis() >= consentRecordExpiryTimestamp) {
            final SharedPreferences.Editor editor = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit();
            // Only the record is removed and the timestamps stay. Every later check therefore
            // returns true and sends the event again until new timestamps are stored.
            editor.remove(PrivacyCache.joinKey(getUserKey(guid), "consent_record"));
            editor.apply();
            PrivacyTracker
                    .newEvent()
                    .withGuid(getUserKey(guid))
                    .send(context, PrivacyTracker.cachedConsentRecordExpired);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns expiry timestamp for data
     *
     * @return the current time in seconds plus one day
     */
    static long getExpiryTimeSeconds() {
        // The result is in seconds, not milliseconds. Example: 5,000 ms gives 5 + 86,400 = 86,405.
        return System.currentTimeMillis() / 1000 + PrivacyCache.DAY_IN_SECONDS;
    }

    /**
     * Stores the consent record recheck and expiry timestamps for the user
     * @param context mobile Context
     * @param guid user guid
     * @param privacyApi holder of the recheck and expiry timestamps
     */
    static void setConsentTimestamps(final Context context, final PrivacyRequest guid, final PrivacyApi.PrivacyObserver privacyApi) {
        // Both values are stored as given, with no unit conversion or capping.
        PrivacyCache.putLong(context, PrivacyCache.joinKey(getUserKey(guid), "consentRecordRecheckTimestamp"), privacyApi.recheckTimestamp);
        PrivacyCache.putLong(context, PrivacyCache.joinKey(getUserKey(guid), "consentRecordExpiryTimestamp"), privacyApi.expiryTimestamp);
    }

    /**
     * Like the other clear methods, guid is used directly as the key prefix.
     */
    static void clearConsentTimestamps(final Context context, final String guid) {
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "consentRecordRecheckTimestamp"));
        PrivacyCache.removeKey(context, PrivacyCache.joinKey(guid, "consentRecordExpiryTimestamp"));
    }

    /**
     * True only when a non-empty guc cookie exists and either the record has expired or the
     * recheck time has been reached.
     */
    static boolean needsConsentRecheck(final Context context, final PrivacyRequest guid) {
        // The cookie check comes first, so without a cookie the expiry check, with its deletion
        // and event, is skipped. A missing recheck timestamp reads as 0 and is always due.
        return !TextUtils.isEmpty(getGucCookie(context, guid)) &&
                (isConsentRecordExpired(context, guid) ||
                        (System.currentTimeMillis() >= context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).getLong(PrivacyCache.joinKey(getUserKey(guid), "consentRecordRecheckTimestamp"), 0L)));
    }

    private static String joinKey(final String guid, final String key) {
        // Example: ("eu", "trap_uri") gives "eu_trap_uri".
        return guid + "_" + key;
    }

    /**
     * Only the request's region forms the user key. A null request and an empty region both
     * collapse to the shared "device" key.
     */
    static String getUserKey(final PrivacyRequest guid) {
        if (guid == null) {
            return "device";
        } else if (TextUtils.isEmpty(guid.getRegion())) {
            return "device";
        } else {
            return guid.getRegion();
        }
    }

    static String getGpaid(final Context context) {
        // Returns "" when nothing is stored.
        return getString(context, "gpaid", "");
    }

    static void setGpaid(final Context context, final String gpaid) {
        putString(context, "gpaid", gpaid);
    }

    /**
     * Checks if record has to be updated
     * @param context mobile Context
     * @param guid user guid
     * @param values new consent values
     * @return true if the values differ from the cached ones or the cache cannot be parsed
     */
    private static boolean consentRecordChanged(final Context context, final PrivacyRequest guid, final JSONObject values) {
        // Starts true, so a missing or corrupt cached record counts as changed and the first
        // update always writes.
        boolean hasChanged = true;
        try {
            String str = PrivacyCache.getString(context, PrivacyCache.joinKey(getUserKey(guid), "consent_record"), "");
            final JSONObject oldValues = new JSONObject(str);
            hasChanged = !AppUtils.jsonEquals(oldValues, values);
        } catch (final JSONException e) {
            // The cached values are corrupt.
            return hasChanged;
        }
        return hasChanged;
    }

    /**
     * Method to retrieve SharedPreferences
     * @param context mobile Context
     * @return the preferences named after the app's package
     */
    private static SharedPreferences getAppPreferences(final Context context) {
        // A separate preferences file named after the app package, distinct from the privacy file
        // used by the wrappers.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /* Wrapper methods */
    public static void putString(final Context context, final String key, final String value) {
        // All wrappers share the "com_quatador_mobile_privacy_shared_prefs" file. apply() updates
        // memory at once and writes to disk asynchronously.
        final SharedPreferences.Editor editor = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
    static String getString(final Context context, final String key, final String defaultValue) {
        return context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).getString(key, defaultValue);
    }
    private static void removeKey(final Context context, final String key) {
        context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit().remove(key).apply();
    }
    private static void putLong(final Context context, final String key, final long value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    private static long getLong(final Context context, final String key) {
        // Absent keys read as 0.
        return context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs", Context.MODE_PRIVATE).getLong(key, 0);
    }

    static String getGucCookie(final Context context, final PrivacyRequest guid) {
        // Returns null when no cookie is stored.
        return PrivacyCache.getString(context, PrivacyCache.joinKey(getUserKey(guid), "guc_cookie"), null);
    }
}
