/*
 * Shared stateless update that copies an AdPlayback with its tenth value argument set to null
 * (mask 1535 clears bit 9), undoing the icon click; applied on AdIconClickOff.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResetAdBreak extends Lambda implements Function1 {
    public static final ResetAdBreak INSTANCE = new ResetAdBreak();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false, null, null, null, null, 1535);
    }

    ResetAdBreak() {
        super(1);
    }
}
