/*
 * A value that pairs an int message with an optional Throwable and a priority, compared and hashed
 * on all three fields. The two-argument constructor fills in a priority of 5.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class SingleError {
    public final int message;
    /**
     * May be null; areEqual and the null guard in hashCode both handle that case.
     */
    private final Throwable error;
    /**
     * Not final and visible to the whole package, so code in this package can reassign it after
     * construction. equals and hashCode read whatever value it holds at call time.
     */
    int priority;
    
    public SingleError(int message, Throwable error, int priority) {
        this.message = message;
        this.error = error;
        this.priority = priority;
    }
    
    // Uses the default priority of 5.
    public SingleError(int message, Throwable error) {
        this(message, error, 5);
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SingleError) {
                SingleError singleError = (SingleError) other;
                if (this.message == singleError.message && Intrinsics.areEqual(this.error, singleError.error)
                        && this.priority == singleError.priority) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Example: message 3, no error and priority 5 give 3*31 = 93, then (93+0)*31 = 2883, then
        // 2883+5 = 2888.
        int result = Integer.hashCode(this.message) * 31;
        Throwable cause = this.error;
        result = (result + (cause != null ? cause.hashCode() : 0)) * 31;
        return result + Integer.hashCode(this.priority);
    }
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SingleError(message=");
        builder.append(this.message);
        builder.append(", error=");
        builder.append(this.error);
        builder.append(", priority=");
        builder.append(this.priority);
        builder.append(")");
        return builder.toString();
    }
}
