/*
 * Pairs an int value with an OffsetType tag, either SECOND or PERCENT. No range is enforced, so
 * any int is accepted.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public final class SkipOffset {
    public enum OffsetType {
        SECOND,
        PERCENT
    }

    /**
     * Both fields are private with no getters, so outside code sees them only through equals,
     * hashCode and toString.
     */
    private final OffsetType type;
    private final int value;

    public SkipOffset(OffsetType offsetType, int i) {
        Intrinsics.checkParameterIsNotNull(offsetType, "type");
        this.type = offsetType;
        this.value = i;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SkipOffset) {
                SkipOffset skipOffset = (SkipOffset) o;
                if (Intrinsics.areEqual(this.type, skipOffset.type) && this.value == skipOffset.value) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Multiplies the type's hash by 31 and adds the value, so the same number under different
     * types usually hashes differently.
     */
    public final int hashCode() {
        OffsetType offsetType = this.type;
        return ((offsetType != null ? offsetType.hashCode() : 0) * 31) + Integer.hashCode(this.value);
    }

    public final String toString() {
        return "SkipOffset(type=" + this.type + ", value=" + this.value + ")";
    }
}
