/*
 * Signals a failed network request. It holds a status code, an optional response body and an error
 * type, all of which are rendered by toString.
 */
package com.quatador.mobile.shadowfax;

import java.io.IOException;

final class NetworkException extends IOException {
    final int statusCode;
    String responseBody;
    private int errorType;

    NetworkException(int httpCode, String message, String responseBody) {
        super(message);
        this.responseBody = responseBody;
        this.statusCode = httpCode;
    }

    /**
     * The message-only form sets fixed statusCode and errorType values. The other constructors
     * leave errorType at 0.
     */
    NetworkException(String message) {
        super(message);
        this.errorType = 1;
        this.statusCode = 4;
    }

    NetworkException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * Example: message "timeout", code 500 and no body give "timeout, response code: 500, response
     * body: null, error type: 0".
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String message = getMessage();
        if (message != null) {
            builder.append(message).append(", ");
        }
        builder.append("response code: " + this.statusCode + ", ");
        builder.append("response body: ").append(this.responseBody == null ? "null" : this.responseBody);
        builder.append(", error type: " + this.errorType);
        return builder.toString();
    }
}
