package com.yahoo.apps.yahooapp.exception;

/**
 * Exception carrying a message.
 */
public final class AppException extends Exception {

    /**
     * Checked exception; the message is passed unchanged to Exception.
     */
    public AppException(final String message) {
        super(message);
    }

}
