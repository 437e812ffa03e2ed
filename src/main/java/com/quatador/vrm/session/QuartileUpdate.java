/*
 * Holds the quartile passed at construction and returns a copy of a BeaconSendState with
 * adQuartile replaced by it; mask 15 (1+2+4+8) keeps all four boolean flags unchanged.
 */
package com.quatador.vrm.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class QuartileUpdate extends Lambda implements Function1 {
    final int $quartile;

    QuartileUpdate(int quartile) {
        super(1);
        this.$quartile = quartile;
    }

    @Override
    public final Object invoke(Object obj) {
        BeaconReducer.BeaconSendState beaconSendState = (BeaconReducer.BeaconSendState) obj;
        Intrinsics.checkParameterIsNotNull(beaconSendState, "it");
        return BeaconReducer.BeaconSendState.copy$default(beaconSendState, false, false, false, false, Integer.valueOf(this.$quartile), 15);
    }
}
