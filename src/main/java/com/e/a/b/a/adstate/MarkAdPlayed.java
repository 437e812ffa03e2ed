/*
 * Shared stateless update that copies an AdPlayback with its seventh value argument set to true
 * (mask 1983 clears bit 6); the reducer applies it on AdSkip.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MarkAdPlayed extends Lambda implements Function1 {
    public static final MarkAdPlayed INSTANCE = new MarkAdPlayed();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, false, false, false, false, true, null, null, null, null, 1983);
    }

    MarkAdPlayed() {
        super(1);
    }
}
