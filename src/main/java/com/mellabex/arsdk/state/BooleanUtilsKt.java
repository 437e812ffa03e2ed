/*
 * Tests a nullable Boolean three ways: for null, isFalseOrNull and isNullOrTrue return true and
 * isTrue returns false.
 */
package com.mellabex.arsdk.state;

public final class BooleanUtilsKt {

    public static final boolean isFalseOrNull(Boolean where) {
        return ((where == null)  || !where.booleanValue());
    }

    public static final boolean isNullOrTrue(Boolean where) {
        return where == null || where.booleanValue();
    }

    public static final boolean isTrue(Boolean where) {
        return where != null && where.booleanValue();
    }
}
