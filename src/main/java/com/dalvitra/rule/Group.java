/*
 * Immutable wrapper around a required list of integer item ids, with equality and hashing
 * delegated to that list.
 */
package com.dalvitra.rule;

import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class Group {
    public final List<Integer> itemIds;

    /**
     * Private, so only code in this class can build a Group holding Kotlin's shared empty list.
     */
    private Group() {
        this((List) EmptyList.INSTANCE);
    }

    public Group(List<Integer> itemIds) {
        Intrinsics.checkNotNullParameter(itemIds, "itemIds");
        this.itemIds = itemIds;
    }

    @Override
    public final boolean equals( Object object) {
        boolean result = true;
        if (this != object) {
            if (!(object instanceof Group) || !Intrinsics.areEqual(this.itemIds, ((Group) object).itemIds)) {
                result = false;
            }
        }

        return result;

    }

    @Override
    public final int hashCode() {
        // Same as the list's own hash; an empty list hashes to 1.
        List<Integer> ids = this.itemIds;
        return ids != null ? ids.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "Group(itemIds=" + this.itemIds + ")";
    }
}
