/*
 * Turns a NetworkException from a request into an ErrorInfo holding an SDK status code, a message,
 * an event name and analytics params. The codes 1 to 4 that RequestClient raises for transport
 * failures, no connection, TLS handshake failure and timeouts all collapse to code 1. A 400 or 403
 * is refined by the numeric errorCode that JsonUtils.getErrorCode reads from the JSON body, 5XX
 * maps to 2 and anything else to 6. A 400 whose body carries errorCode 400001 also clears the
 * stored reg id for the uri.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;

final class ErrorMapper {

    static ErrorInfo buildError(
            final String eventName,
            final String modifiedEventName,
            final Map<String, String> params,
            final NetworkException exception,
            final Context context,
            final Uri uri
    ) {
        ErrorInfo errorInfo = new ErrorInfo();
        // The caller's map is used directly, not copied, so every put below also changes the map
        // the caller passed in.
        errorInfo.params = params;
        errorInfo.eventName = eventName;
        // s_e_msg starts as the exception message; only the final fallback branch overwrites it
        // with the response body.
        errorInfo.params.put("s_e_msg", exception.getMessage());
        if ((exception.statusCode == 1)
                || (exception.statusCode == 2)
                || (exception.statusCode == 3)
                || (exception.statusCode == 4)) {
            // Rare cases request couldn't get sent out or rivendell doesn't response normally
            errorInfo.statusCode = 1;
            errorInfo.message = exception.getMessage();
            // Only these transport failures report under the modified event name; every other
            // branch keeps eventName.
            errorInfo.eventName = modifiedEventName;
            errorInfo.params.put("s_e_code", "1");
        } else if (exception.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
            // getErrorCode returns 0 for a body that is not JSON or has no errorCode, so such a
            // 400 lands in the code 3 branch.
            if (JsonUtils.getErrorCode(exception.getMessage()) == 400001) {
                // Backend does not know the reg id, so the stored one is cleared.
                PreferencesStore.clearRegId(context, uri);
                errorInfo.statusCode = 8;
                errorInfo.params.put("s_e_code", "8");
            } else {
                errorInfo.statusCode = 3;
                errorInfo.params.put("s_e_code", "3");
            }
            errorInfo.message = exception.getMessage();
        } else if (exception.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
            if (JsonUtils.getErrorCode(exception.getMessage()) == 403001) {
                errorInfo.statusCode = 9;
                errorInfo.message = exception.getMessage();
                errorInfo.params.put("s_e_code", "9");
            } else if (JsonUtils.getErrorCode(exception.getMessage()) == 403002) {
                errorInfo.statusCode = 10;
                errorInfo.message = exception.getMessage();
                errorInfo.params.put("s_e_code", "10");
            } else {
                // Other Bad Input 403 cases
                errorInfo.statusCode = 6;
                errorInfo.message = String.format(Locale.US, "%s code: %d, message:%s",
                        exception.getMessage(), exception.statusCode, exception.responseBody);
                errorInfo.params.put("s_e_code", "6");
            }
        } else if ((exception.statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR)
                && (exception.statusCode < 600)) {
            // All server 5XX errors
            errorInfo.statusCode = 2;
            errorInfo.message = String.format(Locale.US, "%s code: %d, message:%s",
                    exception.getMessage(), exception.statusCode, exception.responseBody);
            errorInfo.params.put("s_e_code", "2");
        } else {
            // other cases not handled
            errorInfo.statusCode = 6;
            errorInfo.message = String.format(Locale.US, "%s code: %d, message:%s",
                    exception.getMessage(), exception.statusCode, exception.responseBody);
            errorInfo.params.put("s_e_msg", exception.responseBody);
            errorInfo.params.put("s_e_code", "6");
        }
        return errorInfo;
    }
}
