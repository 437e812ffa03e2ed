/*
 * Holds no state; its constructor does nothing.
 */
package com.mellabex.arsdk.state;

public final class EmptyHolder {
    public EmptyHolder() {
    }
}
