/*
 * Checked exception that holds an integer code and a wrapped exception, which getCause returns
 * instead of any superclass cause.
 */
package com.briterio.http;

public final class ReducerException extends Exception {

    private final int code;
    private final Exception cause;

    public ReducerException(int code, Exception cause) {
        this.code = code;
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }

}
