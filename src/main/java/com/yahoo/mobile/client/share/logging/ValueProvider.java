/*
 * Declares a single no-argument source of an arbitrary Object value.
 */
package com.yahoo.mobile.client.share.logging;

public interface ValueProvider {
    Object get();
}
