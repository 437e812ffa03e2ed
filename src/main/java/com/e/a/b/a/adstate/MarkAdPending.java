/*
 * Shared stateless update that copies an AdPlayback with its third value argument set to true
 * (mask 2043 clears bit 2), the inverse of ClearAdError; applied on AdResume.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MarkAdPending extends Lambda implements Function1 {
    public static final MarkAdPending INSTANCE = new MarkAdPending();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, true, false, false, false, false, null, null, null, null, 2043);
    }

    MarkAdPending() {
        super(1);
    }
}
