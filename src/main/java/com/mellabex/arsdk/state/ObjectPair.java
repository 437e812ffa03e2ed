/*
 * Holds two untyped values; the first is declared non-null, and the second may be null.
 */
package com.mellabex.arsdk.state;

import androidx.annotation.NonNull;

public final class ObjectPair {
    @NonNull
    public final Object first;
    public final Object second;

    public ObjectPair(@NonNull Object first,
               Object second)
    {
        super();
        this.first = first;
        this.second = second;
    }

}
