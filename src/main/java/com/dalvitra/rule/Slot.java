/*
 * Closed set of three slot states: the Pending and Empty singletons, and Actual, which carries a
 * slot id, an optional group id and a last-group flag. The private constructor lets only the
 * nested classes extend Slot.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public abstract class Slot {
    private Slot() {
    }

    public static final class Pending extends Slot {
        /**
         * Pending and Empty keep Object's identity equality, so compare them against their
         * INSTANCE.
         */
        public static final Pending INSTANCE = new Pending();

        private Pending() {
            super();
        }
    }

    public static final class Actual extends Slot {
        public final int slotId;
        public final Integer groupId;
        public final boolean isOnLastGroup;

        public Actual(int slotId, Integer groupId, boolean isOnLastGroup) {
            super();
            this.slotId = slotId;
            this.groupId = groupId;
            this.isOnLastGroup = isOnLastGroup;
        }

        @Override
        public final boolean equals( Object object) {
            boolean result = true;
            if (this != object) {
                // groupId goes through areEqual, so two Actuals whose groupIds are both null can
                // be equal.
                if (!(object instanceof Actual) || this.slotId != ((Actual) object).slotId || !Intrinsics.areEqual(this.groupId, ((Actual) object).groupId) || this.isOnLastGroup != ((Actual) object).isOnLastGroup) {
                    result = false;
                }
            }

            return result;

        }

        @Override
        public final int hashCode() {
            // For Actual(3, null, true): 3*31 + 0 = 93, then 93*31 + 1 = 2884.
            int result = (Integer.hashCode(this.slotId) * 31) + (this.groupId != null ? this.groupId.hashCode() : 0);
            result = (result * 31) + (this.isOnLastGroup ? 1 : 0);
            return result;
        }

        @Override
        public final String toString() {
            return "Actual(slotId=" + this.slotId + ", groupId=" + this.groupId + ", isOnLastGroup=" + this.isOnLastGroup + ")";
        }
    }

    public static final class Empty extends Slot {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super();
        }
    }
}
