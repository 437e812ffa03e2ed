/*
 * Records a slot outcome as one of three cases: an ad with an integer item id, a failure with an
 * ErrorReason, or the shared Empty marker. State keeps these values in its resultBySlotId map. The
 * private constructor stops any other subclass.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public abstract class SlotResult {
    public static final class Ad extends SlotResult {
        /**
         * Equality and hash depend only on itemId. Integer.hashCode returns the value itself, so
         * Ad(7) hashes to 7.
         */
        public final int itemId;

        public Ad(int itemId) {
            this.itemId = itemId;
        }

        public final int getItemId() {
            return this.itemId;
        }

        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Ad) {
                    Ad ad = (Ad) o;
                    if (this.itemId == ad.itemId) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return Integer.hashCode(this.itemId);
        }

        public final String toString() {
            return "Ad(itemId=" + this.itemId + ")";
        }
    }

    public static final class Failure extends SlotResult {
        /**
         * This field is private with no getter, so the reason is visible only through toString and
         * equality.
         */
        private final ErrorReason reason;

        public Failure(ErrorReason errorReason) {
            Intrinsics.checkParameterIsNotNull(errorReason, "reason");
            this.reason = errorReason;
        }

        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Failure) {
                    Failure failure = (Failure) o;
                    if (Intrinsics.areEqual(this.reason, failure.reason)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public final int hashCode() {
            ErrorReason errorReason = this.reason;
            return errorReason != null ? errorReason.hashCode() : 0;
        }

        public final String toString() {
            return "Failure(reason=" + this.reason + ")";
        }
    }

    public static final class Empty extends SlotResult {
        /**
         * Empty does not override equals, so it compares by identity. The private constructor
         * keeps INSTANCE the only instance, which makes that identity check correct.
         */
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }

    private SlotResult() {
    }
}
