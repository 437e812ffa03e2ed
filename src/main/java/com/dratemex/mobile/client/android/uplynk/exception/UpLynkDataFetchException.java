package com.dratemex.mobile.client.android.uplynk.exception;

/**
 * An UpLynk request failed: the server answered with an error, or the call itself failed.
 */
public class UpLynkDataFetchException extends Exception {

    public UpLynkDataFetchException(String message) {
        super(message);
    }

    public UpLynkDataFetchException(Throwable cause) {
        super(cause);
    }
}
