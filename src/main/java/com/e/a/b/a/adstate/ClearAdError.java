/*
 * Shared stateless update that copies an AdPlayback with its third value argument set to false
 * (mask 2043 clears bit 2); the reducer applies it on AdPause.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ClearAdError extends Lambda implements Function1 {
    public static final ClearAdError INSTANCE = new ClearAdError();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false, null, null, null, null, 2043);
    }

    ClearAdError() {
        super(1);
    }
}
