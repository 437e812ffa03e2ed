/*
 * Returns a copy of a BeaconSendState with adFinished set to true; mask 27 (1+2+8+16) keeps
 * started, adViewed, adError and adQuartile unchanged.
 */
package com.quatador.vrm.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FinishedUpdate extends Lambda implements Function1 {
    public static final FinishedUpdate INSTANCE = new FinishedUpdate();

    FinishedUpdate() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        BeaconReducer.BeaconSendState beaconSendState = (BeaconReducer.BeaconSendState) obj;
        Intrinsics.checkParameterIsNotNull(beaconSendState, "it");
        return BeaconReducer.BeaconSendState.copy$default(beaconSendState, false, false, true, false, null, 27);
    }
}
