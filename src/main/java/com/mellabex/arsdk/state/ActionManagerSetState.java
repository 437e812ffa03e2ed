/*
 * Immutable value that pairs a uid with a boolean, compared and hashed by both fields so equal
 * pairs match in lists and hash sets. ActionPrompt and ActionRule hold lists of these values.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ActionManagerSetState {
    
    public final String uid;
    
    public final boolean value;

    public ActionManagerSetState(String uid, boolean value) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        this.uid = uid;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof ActionManagerSetState)) {
                ActionManagerSetState actionManagerSetState = (ActionManagerSetState) obj;
                if (Intrinsics.areEqual(this.uid, actionManagerSetState.uid)) {
                    // This is plain boolean equality; the 1/null wrapping only turns the
                    // comparison into a non-null test.
                    if ((this.value == actionManagerSetState.value ? 1 : null) != null) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String uid = this.uid;
        // Example: uid "a" hashes to 97, times 31 gives 3007, and a true value adds 1 for 3008.
        int hashCode = (uid != null ? uid.hashCode() : 0) * 31;
        int valueHash = this.value ? 1 : 0;
        if (valueHash != 0) {
            valueHash = 1;
        }
        return hashCode + valueHash;
    }

    @Override
    public final String toString() {
        return "ActionManagerSetState(uid=" + this.uid + ", value=" + this.value + ")";
    }
}
