package com.yahoo.bcookie.diskcache;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.yahoo.bcookie.core.common.BCookieResult;
import com.yahoo.cookie.callback.CookieCallbacks;
import com.yahoo.bcookie.core.common.CookieConfig;
import com.yahoo.cookie.util.CookieUtils;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.UUID;

/**
 *
 * Internal BCookie Provider class
 * Provides callback for bcookie consumer
 * Perform bcookie validation and filtering to decide ones need to be cached
 * Filter out invalid request
 */
public class BCookieProvider extends ReentrantSerialExecutor {
    /**
     * Cookie state for this actor. The tasks below read and write these fields from runnables
     * submitted to it, without locks.
     */
    String bcookieValue;
    String salt;
    String crumb;
    String deviceId;
    String extra;
    int sourceType;
    String androidId;
    final Context appContext; // Here only to generate an ANDROID_ID for valid use
    BCookieDiskCache workerQueue;

    BCookieProvider(BaseExecutor parent, BCookieDiskCache workerQueue, Context context) {
        super("BCookie Actor", parent);
        // Starts empty, which fails the 13-character minimum. refreshCookie therefore never treats
        // an incoming cookie as newer until one has been generated or loaded.
        this.bcookieValue = "";
        this.crumb = "";
        this.salt = "";
        // androidId and deviceId start null. BCookieSourceCallback resolves both the first time it
        // finds either still null.
        this.androidId = null;
        this.deviceId = null;
        this.extra = "";

        this.workerQueue = workerQueue;
        this.appContext = context;
    }

    /**
     * Refresh bcookie when receive a new bcookie
     * @param bcookie new bcookie that client received from server
     * @param callback result callback
     */
    protected final void refreshCookie(final HttpCookie bcookie, final CookieCallbacks.StatusCallback callback, final String crumb) {
        final BCookieProvider executor = this;

        // using background task to prevent concurrent issues for writing disk
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // let's check bcookie validate first
                boolean bcookieUpdated = false;
                // Valid means non-null, at least 13 characters from the allowed character set, and
                // accepted by CookieUtils.isCookieValid.
                boolean bcookieValid = bcookie != null && isValidFormat(bcookie.getValue()) && CookieUtils.isCookieValid(bcookie);
                if (bcookieValid) {
                    String newBCookieString = bcookie.getValue();
                    if (isNewerThan(newBCookieString, bcookieValue)) {
                        String oldBCookieString = bcookieValue;
                        // An equal value still counts as updated but is not written to disk again.
                        if (!bcookieValue.equals(newBCookieString)) {
                            bcookieValue = newBCookieString;
                            // The outer field is named explicitly because the crumb parameter
                            // shadows it.
                            BCookieProvider.this.crumb = crumb;
                            workerQueue.submit(new CacheBCookieTask(workerQueue, newBCookieString, crumb, deviceId, sourceType, salt));
                        }
                        bcookieUpdated = true;
                        Log.d("BCookieProvider", "Bcookie has been updated from " + oldBCookieString + " to " + String.valueOf(bcookie));
                    }
                } else {
                    Log.d("BCookieProvider", "Incoming bcookie is not valid. The bcookie is : " + ((bcookie != null) ? bcookie.getValue() : ""));
                }

                if (callback != null) {
                    // Status 0 when the cookie was accepted, 5 when valid but not newer, 4 when
                    // invalid. Each reports the value held after the check.
                    if (bcookieUpdated) {
                        callback.onStatus(0, bcookieValue);
                    } else if (bcookieValid) { // valid bcookie that is not newer than the current one
                        callback.onStatus(5, bcookieValue);
                    } else {
                        callback.onStatus(4, bcookieValue);
                    }
                }
            }
        });
    }

    /**
     * Generate bcookie/deviceid from given crumb
     * @param crumb to be encoded into bcookie
     * @return bcookie value
     */
    static private String encodeBcookie(String crumb) {
        StringBuilder encodedBuilder = new StringBuilder();
        // An empty crumb yields an empty string. Non-hex digits in the first 16 characters also
        // yield an empty string, through the catch below.
        if (CookieUtils.isNullOrEmpty(crumb)) {
            return "";
        }
        // Use first 16 digit to generate encode bcookie
        try {
            // Reads the first 16 hex digits as two 32-bit words. These are padded to 33 and 32
            // bits, and 65 / 5 = 13 table characters are emitted, one per 5-bit group. For a crumb
            // starting 00000000ffffffff the indices are 0 six times, then 3, then 31 six times.
            Long word1 = Long.parseLong(crumb.substring(0, 8), 16);
            Long word2 = Long.parseLong(crumb.substring(8, 16), 16);

            // The extra leading zero bit makes the total a multiple of 5. It also keeps the first
            // group's index at 15 or below.
            String paddedBinary1 = padBinary(Long.toBinaryString(word1).toString(), 33);
            String paddedBinary2 = padBinary(Long.toBinaryString(word2).toString(), 32);

            String allBinary = paddedBinary1 + paddedBinary2;

            // i runs from 1 to 13, taking bits (i-1)*5 up to i*5.
            for (int i = 1; i < 14; i++) {
                int base32Index = Integer.parseInt(allBinary.substring((i - 1) * 5, i * 5), 2);
                // Get corresponding character from base32 table
                encodedBuilder.append(CookieConfig.ENCODING_TABLE[base32Index]);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException exception) {
            return "";
        }

        return encodedBuilder.toString();
    }

    /**
     * Pending an input to the specified length
     * @param input to be padded
     * @param length the length of returned string
     * @return padded string
     */
    static private String padBinary(String input, int length) {
        StringBuilder outputBuilder = new StringBuilder();
        // Null or empty input yields a string of length zeros.
        if (CookieUtils.isNullOrEmpty(input)) {
            for (int i = 0; i < length; i++) {
                outputBuilder.append("0");
            }
            return outputBuilder.toString();
        }

        // Input already long enough is returned unchanged, never truncated.
        if (input.length() >= length) {
            return input;
        }

        int padding = length - input.length();
        for (int i = 0; i < padding; i++) {
            outputBuilder.append("0");
        }
        outputBuilder.append(input);
        return outputBuilder.toString();
    }

    /**
     * Check whether bcookie has valid format or not
     * @param bcookieValue to be test
     * @return valid or not
     */
    protected static boolean isValidFormat(String bcookieValue) {
        // check bcookie basic requirement, need has min length
        if (!hasMinLength(bcookieValue)) {
            return false;
        }

        // test bcookie with pattern
        String pattern = "[\\[\\]\\w-._~:/?#@!$&'()*+,;=]*";

        // matches requires the whole string to fit the pattern, not just a prefix.
        if (!bcookieValue.matches(pattern)) {
            return false;
        }

        return true;
    }

    /**
     * Check whether new bcookie is newer than old version or not
     * Rules:
     *  Validation: both bcookies must have the minimum length
     *  The first 13 char should be same with old bcookie
     *  The version code is read from the b= field. New bcookie should use a version code not lower than the old one
     *  Also, the new version code must be at least 4.
     * @param newBCookie to be tested
     * @param oldBCookie to be compared
     * @return new or not
     */
    private static boolean isNewerThan(String newBCookie, String oldBCookie) {
        // check new bcookie is at least the same length of old version
        boolean newBCookieIsNewer = false;
        // A null, empty or short current cookie always makes this false, whatever the new one is.
        if (hasMinLength(newBCookie) && hasMinLength(oldBCookie)) {
            String newBCookieHead = newBCookie.substring(0, 13);
            String oldBCookieHead = oldBCookie.substring(0, 13);

            // The first 13 characters must match exactly. A different head is never newer.
            if (newBCookieHead.equals(oldBCookieHead)) {
                try {
                    int newBCookieVersion = Integer.parseInt(extractVersion(newBCookie));
                    int oldBCookieVersion = Integer.parseInt(extractVersion(oldBCookie));
                    // Example: old b=3 and new b=4 passes. New b=3 fails even against old b=2,
                    // because of the floor of 4. Equal versions of 4 or more pass.
                    if (newBCookieVersion >= oldBCookieVersion && newBCookieVersion >= 4) {
                        newBCookieIsNewer = true;
                    }
                } catch (NumberFormatException ignored) {
                }

            }
        }
        return newBCookieIsNewer;

    }

    /**
     * Helper function to extract the value of the b= field from cookie as version code
     * @param bcookieValue to be extracted
     * @return version code
     */
    static private String extractVersion(String bcookieValue) {
        String bcookieVersion = "0";
        if (CookieUtils.isNullOrEmpty(bcookieValue)) {
            return bcookieVersion;
        }

        // The limit of -1 keeps trailing empty tokens. The first token containing b= wins, and its
        // value is the text between the first and second '='.
        String[] tokens = bcookieValue.split("&", -1);
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].contains("b=")) {
                String[] vTokens = tokens[i].split("=", -1);
                if (vTokens.length >= 2) {
                    return vTokens[1];
                }

            }
        }
        // With no b= field the version is 0, which never passes the floor of 4 for the new cookie.
        return bcookieVersion;
    }

    /**
     * Check minimum length of given bcookie value
     * @param bcookie to be tested
     * @return true if the bcookie is not empty and has the minimum length
     */
    static private boolean hasMinLength(String bcookie) {
        // 13 matches the head length compared in isNewerThan and the length encodeBcookie
        // produces.
        final int MIN_LENGTH = 13;

        if (CookieUtils.isNullOrEmpty(bcookie)) {
            return false;
        }

        if (bcookie.length() < MIN_LENGTH) {
            return false;
        }

        return true;
    }

    /**
     * Get Android ID from setting
     * @param context in use
     * @return generated android id
     */
    protected static String getAndroidId(Context context) {
        // check invalid return
        if (context.getContentResolver() == null) {
            // Without a content resolver there is nothing to query, so an empty ID is returned.
            return "";
        }

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Force refresh task
     */
    static final class BCookieRefreshTask implements Runnable {
        final BCookieProvider provider;
        final CookieCallbacks.CookieDataCallback callback;
        final String crumb;
        final String salt;

        BCookieRefreshTask(BCookieProvider provider, String crumb, String salt, CookieCallbacks.CookieDataCallback callback) {
            this.provider = provider;
            this.callback = callback;
            this.crumb = crumb;
            this.salt = salt;
        }

        @Override
        public void run() {
            // The generate task is built here but run later by BCookieSourceCallback, after the
            // disk read has filled result.
            Log.d("BCookieProvider", "BCookie force refresh is triggered");
            final BCookieResult result = new BCookieResult();

            BCookieGenerateTask bCookieGenerateTask = new BCookieGenerateTask(provider, result, crumb, salt);
            BCookieDiskCache diskWrapper = provider.workerQueue;
            CookieCallbacks.BCookieCallback bCookieCallback = new BCookieSourceCallback(provider, provider, result, bCookieGenerateTask, callback);
            // Reads the cached cookie on the disk queue. The callback then moves back to the
            // provider to continue.
            diskWrapper.submit(new GetBCookieTask(diskWrapper, bCookieCallback));
        }

    }

    /**
     * Get bcookie data from disk callback method
     */

    static final class BCookieSourceCallback implements CookieCallbacks.BCookieCallback {
        final BCookieProvider provider;
        final CookieCallbacks.CookieDataCallback callback;
        final BCookieResult result;
        final BCookieProvider executor;
        final Runnable generateTask;

        BCookieSourceCallback(BCookieProvider provider, BCookieProvider executor, BCookieResult result, Runnable generateTask, final CookieCallbacks.CookieDataCallback callback) {
            this.provider = provider;
            this.executor = executor;
            this.result = result;
            this.generateTask = generateTask;
            this.callback = callback;
        }

        @Override
        public void onResult(final String b, final int s, final String d, final String crumb, final String salt) {
            // metaData callback and cache setting to corresponding thread

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    result.crumb = crumb;
                    result.bcookieValue = b;
                    result.deviceId = d;
                    result.sourceType = s;
                    result.salt = salt;
                }
            });

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    assert ReentrantSerialExecutor.current() == executor;
                    // The device ID is resolved once. After both fields are set, later refreshes
                    // skip this block.
                    if (provider.androidId == null || provider.deviceId == null) {
                        provider.androidId = getAndroidId(provider.appContext);

                        String tempDeviceID = result.deviceId;
                        int tempSourceType = result.sourceType;

                        // A cached ID is used only when it is non-empty and has a nonzero source
                        // type. Otherwise ANDROID_ID is used (source 2), or a random UUID (source
                        // 3) when none is available.
                        if (CookieUtils.isNullOrEmpty(tempDeviceID) || (tempSourceType) == 0) {
                            ArrayList<String> tempResult = new ArrayList<>();
                            String androidId = getAndroidId(provider.appContext);
                            int resultSource = 3;
                            if (!CookieUtils.isNullOrEmpty(androidId)) {
                                resultSource = 2; // ANDROID ID source is 2
                                tempResult.add(CookieUtils.normalize(androidId));
                            } else {
                                // failed to get ANDROID ID, fall back to a random UUID
                                tempResult.add(CookieUtils.normalize(UUID.randomUUID().toString()));
                            }
                            tempResult.add(Integer.valueOf(resultSource).toString());

                            provider.deviceId = tempResult.get(0);
                            try {
                                provider.sourceType = Integer.parseInt(tempResult.get(1));
                            } catch (NumberFormatException e) {
                                provider.sourceType = 5;
                                Log.e("BCookieProvider", "CAN NOT PARSE BCOOKIE SOURCE VALUE : " + e.toString());
                            }
                        } else {
                            provider.deviceId = tempDeviceID;
                            provider.sourceType = tempSourceType;
                        }

                    }

                    // Generation runs before the callback, so the callback reports the updated
                    // bcookieValue and sourceType.
                    generateTask.run();
                    if (callback != null) {
                        callback.onCookieData(provider.bcookieValue, provider.deviceId, provider.androidId, provider.extra, provider.sourceType);
                    }
                }
            });
        }

    }

    /**
     * bcookie generation task
     */
    static final class BCookieGenerateTask implements Runnable {
        final BCookieProvider provider;
        final BCookieResult result;
        final String crumb;
        final String salt;

        BCookieGenerateTask(BCookieProvider provider, BCookieResult result, String crumb, String salt) {
            this.provider = provider;
            this.result = result;
            this.crumb = crumb;
            this.salt = salt;
        }

        @Override
        public void run() {
            // Regenerates when nothing is cached, or when a non-empty crumb or salt differs from
            // the cached one. An empty crumb or salt never forces regeneration.
            if (CookieUtils.isNullOrEmpty(result.bcookieValue) ||
                    !(crumb.equals(result.crumb) || CookieUtils.isNullOrEmpty(crumb)) ||
                    !(salt.equals(result.salt) || CookieUtils.isNullOrEmpty(salt))) {
                String newBCookie = "";

                // Priority is crumb (source 4), then salt (source 6), then the device ID, which
                // leaves sourceType unchanged.
                if (!CookieUtils.isNullOrEmpty(crumb)) {
                    newBCookie = BCookieProvider.encodeBcookie(CookieUtils.normalize(crumb));
                    provider.sourceType = 4; // 4 means this bcookie has a valid crumb
                } else if (!CookieUtils.isNullOrEmpty(salt)) {
                    newBCookie = BCookieProvider.encodeBcookie(CookieUtils.normalize(salt));
                    provider.sourceType = 6; // 6 means this bcookie has a valid salt
                } else {
                    // no crumb and no salt, encode the device id
                    newBCookie = BCookieProvider.encodeBcookie(provider.deviceId);
                }

                if (!CookieUtils.isNullOrEmpty(newBCookie)) {
                    // Disk is written only when the value changes, so repeated refreshes with the
                    // same inputs add no writes.
                    if (!provider.bcookieValue.equals(newBCookie)) {
                        provider.bcookieValue = newBCookie;
                        provider.crumb = crumb;
                        provider.salt = salt;
                        provider.workerQueue.submit(new CacheBCookieTask(provider.workerQueue, newBCookie, crumb, provider.deviceId, provider.sourceType, salt));
                    }
                } else {
                    Log.e("BCookieProvider", "SEVERE ERROR : FAILED TO GENERATE BCOOKIE");
                }

            } else {
                // The cached cookie still applies and is adopted into provider state.
                if (!provider.bcookieValue.equals(result.bcookieValue)) {
                    provider.bcookieValue = result.bcookieValue;
                    provider.crumb = result.crumb;
                    provider.salt = result.salt;
                    provider.workerQueue.submit(new CacheBCookieTask(provider.workerQueue, result.bcookieValue, result.crumb, provider.deviceId, provider.sourceType, result.salt));
                }
            }
        }
    }

}
