package com.yahoo.android.vemodule;

/** Wraps a boolean that can be updated by reference. */
public final class BooleanHolder {
    /**
     * Public and mutable, so everyone holding this instance sees each change.
     */
    public boolean value;
}
