/*
 * Immutable description of a change to one node's property: the node by name, which NodeProperty,
 * a values pair, and an optional label and threshold.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ActionModifier {
    
    public final String label;
    
    public final String nodeName;
    
    public final NodeProperty property;
    
    public final Double threshold;
    
    private final String uid;
    
    public final ObjectPair values;

    public ActionModifier(String uid, String nodeName, NodeProperty property, String label, ObjectPair values, Double threshold) {
        // uid, nodeName, property and values must be non-null or construction throws, and the
        // nodeName failure reports the name "node_name"; label and threshold may be null.
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(nodeName, "node_name");
        Intrinsics.checkParameterIsNotNull(property, "property");
        Intrinsics.checkParameterIsNotNull(values, "values");
        this.uid = uid;
        this.nodeName = nodeName;
        this.property = property;
        this.label = label;
        this.values = values;
        this.threshold = threshold;
    }
}
