/*
 * Shared stateless update that copies an AdPlayback with its fourth value argument set to true
 * (mask 2039 clears bit 3); the reducer applies it on AdClick.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MarkAdBuffering extends Lambda implements Function1 {
    public static final MarkAdBuffering INSTANCE = new MarkAdBuffering();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, false, true, false, false, false, null, null, null, null, 2039);
    }

    MarkAdBuffering() {
        super(1);
    }
}
