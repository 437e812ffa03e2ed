package com.quatador.mobile.platform.phoenix.core;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the providers that answer a request of the sign-in page from the device. Each answer
 * is a small JSON body such as {"status":"waiting"}.
 */
public abstract class StatusWebResponse {
    public static final Companion Companion = new Companion();

    final String type;
    final String tag;

    StatusWebResponse(String type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    /** The device has started asking the user; the page polls again. */
    final WebResourceResponse waitingResponse() {
        return Companion.response("status", "waiting");
    }

    /** The picker is shown to the user. */
    final WebResourceResponse pickerResponse() {
        return Companion.response("status", "picker");
    }

    /** The device could not provide the value. */
    final WebResourceResponse failedResponse() {
        return Companion.response("status", "failed");
    }

    /** The request could not be started on the device. */
    final WebResourceResponse errorResponse() {
        return Companion.response("status", "error");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * {"key":"value"}, or "" when the body cannot be built.
         */
        public final String toJsonBody(String key, String value) {
            try {
                return new JSONObject().put(key, value).toString();
            } catch (JSONException e) {
                return "";
            }
        }

        final WebResourceResponse response(String key, String value) {
            return new WebResourceResponse("application/json", "UTF-8",
                    new ByteArrayInputStream(toJsonBody(key, value).getBytes(StandardCharsets.UTF_8)));
        }
    }
}
