/*
 * Pairs a uid with its TargetType; both must be non-null, and since equals is not overridden,
 * instances compare by identity.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class TypedTarget {
    
    public final TargetType type;
    
    public final String uid;

    public TypedTarget(String uid, TargetType type) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.uid = uid;
        this.type = type;
    }
}
