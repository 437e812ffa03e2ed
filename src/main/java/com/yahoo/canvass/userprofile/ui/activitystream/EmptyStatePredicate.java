package com.yahoo.canvass.userprofile.ui.activitystream;

import e.g.a.m;
import e.g.b.l;

final class EmptyStatePredicate extends l implements m {
    public static final EmptyStatePredicate INSTANCE = new EmptyStatePredicate();

    EmptyStatePredicate() {
        super(2);
    }

    /**
     * True only for a count of exactly 0 once the initial load is done. A null count or null flag
     * gives false.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        Boolean bool = (Boolean) obj2;
        return Boolean.valueOf((num != null && num.intValue() == 0) && (bool != null ? bool.booleanValue() : false));
    }
}
