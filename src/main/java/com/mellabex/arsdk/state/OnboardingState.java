/*
 * A value with three final fields: two flags and an optional current notification. Outside code
 * builds one only through the no-argument constructor or the static copy helpers, because the full
 * constructor is private. The no-argument constructor gives false, false and null. copy wraps the
 * private constructor, and copy$default merges a source state with new values by bit mask before
 * calling copy. equals, hashCode and toString cover all three fields, so two instances holding the
 * same values compare equal and hash alike.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class OnboardingState {
    public final boolean visible;
    public final boolean completed;
    /**
     * May be null. Being private, it is read only inside this class, by copy$default, equals,
     * hashCode and toString.
     */
    private final SequenceId currentNotification;
    
    private OnboardingState(boolean visible, boolean completed, SequenceId currentNotification) {
        this.visible = visible;
        this.completed = completed;
        this.currentNotification = currentNotification;
    }
    
    public OnboardingState() {
        this(false, false, (SequenceId)null);
    }
    
    // Each bit set in mask takes that field from the given state instead of the argument.
    public static OnboardingState copy$default(OnboardingState state, boolean visible, boolean completed, SequenceId currentNotification, int mask) {
        // Example: mask 5 (bits 1 and 4) keeps visible and currentNotification from state and
        // takes completed from the argument. Mask 0 ignores state entirely and uses all three
        // arguments.
        if ((mask & 1) != 0) {
            visible = state.visible;
        }
        
        if ((mask & 2) != 0) {
            completed = state.completed;
        }
        
        if ((mask & 4) != 0) {
            currentNotification = state.currentNotification;
        }
        
        return copy(visible, completed, currentNotification);
    }
    
    public static OnboardingState copy(boolean visible, boolean completed, SequenceId currentNotification) {
        return new OnboardingState(visible, completed, currentNotification);
    }
    
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OnboardingState) {
                OnboardingState state = (OnboardingState) other;
                if (this.visible == state.visible && this.completed == state.completed
                        && Intrinsics.areEqual(this.currentNotification, state.currentNotification)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Example: visible true, completed false and no notification give 1*31 = 31, then
        // (31+0)*31 = 961, then 961+0 = 961.
        int result = (this.visible ? 1 : 0) * 31;
        result = (result + (this.completed ? 1 : 0)) * 31;
        SequenceId notification = this.currentNotification;
        return result + (notification != null ? notification.hashCode() : 0);
    }
    
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("OnboardingState(visible=");
        builder.append(this.visible);
        builder.append(", completed=");
        builder.append(this.completed);
        builder.append(", currentNotification=");
        builder.append(this.currentNotification);
        builder.append(")");
        return builder.toString();
    }
}
