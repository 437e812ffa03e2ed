/*
 * Checked exception for ad errors that carries only a message.
 */
package com.quatador.mobile.ads.sponsoredmoments.exception;

public final class AdException extends Exception {
    public AdException(String str) {
        super(str);
    }
}
