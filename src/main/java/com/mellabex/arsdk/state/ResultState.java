/*
 * Models a closed result: either the Unavailable singleton or Available carrying a Size. The
 * private constructor, reached only through the byte overload, limits subclasses to the nested
 * ones.
 */
package com.mellabex.arsdk.state;

import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultState {
    private ResultState() {
    }

    public static final class Unavailable extends ResultState {
        public static final Unavailable INSTANCE = new Unavailable();

        private Unavailable() {
            super((byte) 0);
        }
    }

    public static final class Available extends ResultState {
        public final Size size;

        public Available(Size size) {
            super((byte) 0);
            this.size = size;
        }

        /**
         * Value equality on size, with two null sizes counted as equal; Unavailable keeps identity
         * equality, which holds because it has one instance.
         */
        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof Available) && kotlin.jvm.internal.Intrinsics.areEqual(this.size, ((Available) obj).size);
            }
            return true;
        }

        /**
         * A null size hashes to 0, consistent with equals.
         */
        public final int hashCode() {
            Size size = this.size;
            if (size != null) {
                return size.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "Available(size=" + this.size + ")";
        }
    }

    public ResultState(byte b) {
        this();
    }
}
