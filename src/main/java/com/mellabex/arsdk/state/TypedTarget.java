package com.mellabex.arsdk.state;

import e.g.b.Intrinsics;

/**
 * Pairs a uid with the kind of entity it names.
 */
public final class TypedTarget {
    
    public final TargetType type;
    
    public final String uid;

    public TypedTarget(String uid, TargetType type) {
        Intrinsics.b(uid, "uid");
        Intrinsics.b(type, "type");
        this.uid = uid;
        this.type = type;
    }
}
