/*
 * Every update call adds to one running SHA-1 state. Because MessageDigest.digest resets that
 * state, each digest call returns the 20-byte hash of only the bytes added since the previous
 * digest call.
 */
package com.yahoo.mobile.client.share.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 over the bytes given to update; null input adds nothing. */
public final class Hasher {
    private final MessageDigest md;

    public Hasher() {
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] bytes) {
        if (bytes != null) {
            md.update(bytes);
        }
    }

    public byte[] digest() {
        return md.digest();
    }
}
