/*
 * Immutable rule that ties action uids to the trigger types and trigger node names that fire it,
 * with a delay, an order value, an optional label and nested lists of state conditions.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ActionRule {
    
    public final List<String> actions;
    public final double delay;
    public final String label;
    public final int order;
    public final List<List<ActionManagerSetState>> stateConditions;
    public final List<String> triggerNodes;
    public final List<TriggerType> triggeredBy;
    public final String uid;

    public ActionRule(String uid, List<String> actions, List<? extends TriggerType> triggeredBy, List<String> triggerNodes, double delay, int order, String label, List<? extends List<ActionManagerSetState>> stateConditions) {
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(actions, "actions");
        Intrinsics.checkParameterIsNotNull(triggeredBy, "triggeredBy");
        Intrinsics.checkParameterIsNotNull(triggerNodes, "triggerNodes");
        Intrinsics.checkParameterIsNotNull(stateConditions, "stateConditions");
        this.uid = uid;
        this.actions = actions;
        // The unchecked cast only narrows the wildcard type; the caller's list instance is stored
        // as it is.
        this.triggeredBy = (List<TriggerType>) triggeredBy;
        this.triggerNodes = triggerNodes;
        this.delay = delay;
        this.order = order;
        this.label = label;
        // The step through raw List lets the nested wildcard list be cast; no element is checked
        // or copied.
        this.stateConditions = (List<List<ActionManagerSetState>>) (List) stateConditions;
    }
}
