/*
 * An IOException that also carries an HTTP status code (0 when there is none, as for connectivity
 * or transport failures) and the error body text, both of which toString includes.
 */
package com.quatador.mobile.network;

import java.io.IOException;

@SuppressWarnings("unused")
public final class NetworkException extends IOException {

    private final int statusCode;
    private String errorBody;

    public NetworkException(int statusCode, String message, String errorBody) {
        super(message);
        this.errorBody = errorBody;
        this.statusCode = statusCode;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    @Override
    public final String toString() {
        // For message "Timeout", code 408 and a null body the result is "Timeout, response code:
        // 408, response body: null"; a null message drops the leading part.
        StringBuilder sb = new StringBuilder();
        String message = getMessage();
        if (message != null) {
            sb.append(message).append(", ");
        }

        sb.append("response code: ").append(statusCode).append(", ");
        sb.append("response body: ").append(errorBody != null ? errorBody : "null");

        return sb.toString();
    }
}
