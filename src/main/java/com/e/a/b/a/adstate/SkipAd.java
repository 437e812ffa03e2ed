/*
 * Shared stateless update that copies an AdPlayback with its sixth value argument set to true
 * (mask 2015 clears bit 5); the reducer applies it on AdFinish.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SkipAd extends Lambda implements Function1 {
    public static final SkipAd INSTANCE = new SkipAd();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, false, false, false, true, false, null, null, null, null, 2015);
    }

    SkipAd() {
        super(1);
    }
}
