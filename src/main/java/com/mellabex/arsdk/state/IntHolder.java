package com.mellabex.arsdk.state;

import androidx.annotation.Nullable;

/**
 * A wrapper for a nullable int field
 */
public final class IntHolder {
    @Nullable
    public final Integer value;

    /**
     * A null argument stays null and is not turned into zero.
     */
    public IntHolder(@Nullable Integer x) {
        super();
        value = x;
    }

}
