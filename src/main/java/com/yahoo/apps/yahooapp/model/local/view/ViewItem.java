/*
 * Base for list items: stores a non-null uniqueId, which the no-argument constructor sets to an
 * empty string.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewItem {
    public final String uniqueId;

    public ViewItem(String uniqueId) {
        Intrinsics.checkParameterIsNotNull(uniqueId, "uniqueId");
        this.uniqueId = uniqueId;
    }


    public ViewItem() {
        this("");
    }
}
