/*
 * Immutable record of one prompt, holding its text, an index and a weight, the required and
 * enabled flags, and the modifiers and state settings attached to it.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ActionPrompt {
    
    public final boolean enabled;
    
    public final String hint;
    
    public final boolean required;
    
    public final List<ActionModifier> modifiers;
    
    private final String prompt;
    
    public final List<ActionManagerSetState> setStates;
    
    public final String title;
    
    public final String uid;
    
    public final int index;
    public final double weight;

    public ActionPrompt(String uid, String title, String prompt, int index, String hint, boolean required, double weight, boolean enabled, List<ActionModifier> modifiers, List<ActionManagerSetState> setStates) {
        // uid, prompt and both lists must be non-null or construction throws; title and hint may
        // be null.
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(prompt, "prompt");
        Intrinsics.checkParameterIsNotNull(modifiers, "modifiers");
        Intrinsics.checkParameterIsNotNull(setStates, "setStates");
        this.uid = uid;
        this.title = title;
        this.prompt = prompt;
        this.index = index;
        this.hint = hint;
        this.required = required;
        this.weight = weight;
        this.enabled = enabled;
        // Both lists are stored as the caller's own instances, so later changes to them show
        // through here.
        this.modifiers = modifiers;
        this.setStates = setStates;
    }
}
