/*
 * Combiner that decides whether the refresh spinner shows: true when loading is true and the
 * initial load is not done. A null loading value counts as false and a null initialLoadDone as not
 * done, so (true, null) gives true and (true, true) gives false.
 */
package com.yahoo.canvass.userprofile.ui.activitystream;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class RefreshingPredicate extends Lambda<Boolean> implements Function2<Object, Object, Boolean> {
    /**
     * Stateless, so one shared instance serves every combination.
     */
    public static final RefreshingPredicate INSTANCE = new RefreshingPredicate();

    RefreshingPredicate() {
        super(2);
    }

    @Override
    public final Boolean invoke(Object obj, Object obj2) {
        Boolean loading = (Boolean) obj;
        Boolean initialLoadDone = (Boolean) obj2;
        return Boolean.valueOf((loading != null ? loading.booleanValue() : false) && (initialLoadDone != null ? !initialLoadDone.booleanValue() : true));
    }
}
