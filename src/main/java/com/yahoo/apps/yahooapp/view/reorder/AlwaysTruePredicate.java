/*
 * Kotlin one-argument function that accepts any ModuleItem: invoke casts its argument to
 * ModuleItem, rejects null through the Kotlin parameter check, and otherwise returns true.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTruePredicate extends Lambda implements Function1 {

    public static final AlwaysTruePredicate INSTANCE = new AlwaysTruePredicate();

    @Override
    public final Object invoke(Object item) {
        Intrinsics.checkParameterIsNotNull((ModuleItem) item, "it");
        return Boolean.TRUE;
    }

    AlwaysTruePredicate() {
        super(1);
    }
}
