/*
 * Shared stateless update that copies an AdPlayback with its fourth value argument set to false
 * (mask 2039 clears bit 3), undoing MarkAdBuffering; applied on AdClickOff.
 */
package com.e.a.b.a.adstate;

import com.dalvitra.rule.AdPlayback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResetAdState extends Lambda implements Function1 {
    public static final ResetAdState INSTANCE = new ResetAdState();

    @Override
    public final Object invoke(Object o) {
        AdPlayback it = (AdPlayback) o;
        return AdPlayback.copy(it, 0L, 0L, false, false, false, false, false, null, null, null, null, 2039);
    }

    ResetAdState() {
        super(1);
    }
}
