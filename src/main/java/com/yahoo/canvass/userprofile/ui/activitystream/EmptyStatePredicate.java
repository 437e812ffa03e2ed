/*
 * Combiner that decides whether the empty state shows. It is true only when the count is exactly 0
 * and the initial load is done; a null in either input yields false, so (0, null) gives false.
 */
package com.yahoo.canvass.userprofile.ui.activitystream;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class EmptyStatePredicate extends Lambda<Boolean> implements Function2<Object, Object, Boolean> {
    /**
     * Stateless, so one shared instance serves every combination.
     */
    public static final EmptyStatePredicate INSTANCE = new EmptyStatePredicate();

    EmptyStatePredicate() {
        super(2);
    }

    @Override
    public final Boolean invoke(Object obj, Object obj2) {
        Integer count = (Integer) obj;
        Boolean initialLoadDone = (Boolean) obj2;
        return Boolean.valueOf((count != null && count.intValue() == 0) && (initialLoadDone != null ? initialLoadDone.booleanValue() : false));
    }
}
