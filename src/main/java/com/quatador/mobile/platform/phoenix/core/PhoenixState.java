/*
 * Holds a single process-wide int in a static field, read and replaced through static getValue and
 * setValue.
 */
package com.quatador.mobile.platform.phoenix.core;

public final class PhoenixState {

    private static int value = 0;

    public static final PhoenixState instance = new PhoenixState();

    private PhoenixState() {
    }

    public static final int getValue() {
        return value;
    }

    public static final void setValue(int v) {
        value = v;
    }

}
