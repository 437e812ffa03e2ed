/*
 * Carries a parse outcome in one of two forms: a list of items with no error, or a single error
 * with an empty item list. Each constructor sets one side and fixes the other, so error is
 * non-null only when items is empty.
 */
package com.dalvitra.rule;

import java.util.Collections;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class ParseResult {
    public final ParseItem.Error error;
    public final List<ParseItem> items;

    public ParseResult(List<? extends ParseItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "items");
        // Wraps the given list in a read-only view, so readers of items cannot add or remove
        // entries through it.
        List<ParseItem> unmodifiableList = Collections.unmodifiableList(list);
        Intrinsics.checkExpressionValueIsNotNull(unmodifiableList, "Collections.unmodifiableList(items)");
        this.items = unmodifiableList;
        this.error = null;
    }

    public ParseResult(ParseItem.Error error2) {
        Intrinsics.checkParameterIsNotNull(error2, "error");
        List<ParseItem> unmodifiableList = Collections.unmodifiableList((List) EmptyList.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(unmodifiableList, "Collections.unmodifiableList(emptyList())");
        this.items = unmodifiableList;
        this.error = error2;
    }
}
