/*
 * Pairs a failed response's HTTP status code and optional body with the message; callers read code
 * directly.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.io.IOException;

/**
 * Exception indicating that the response is unsuccessful.
 */
public final class ApiException extends IOException {
    String body;
    int code;
    public ApiException(int code, String message, String body) {
        super(message);
        this.body = body;
        this.code = code;
    }
    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * A null message is skipped and a missing body prints as "null": code 401, message "Denied"
     * and no body give "Denied, response code: 401, response body: null".
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String message = getMessage();
        if (message != null) {
            sb.append(message)
                    .append(", ");
        }
        sb.append("response code: ")
                .append(code)
                .append(", ")
                .append("response body: ")
                .append(body == null ? "null" : body);
        return sb.toString();
    }
}
