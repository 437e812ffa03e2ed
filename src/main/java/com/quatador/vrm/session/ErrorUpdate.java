/*
 * Returns a copy of a BeaconSendState with adError set to true; mask 23 (1+2+4+16) keeps started,
 * adViewed, adFinished and adQuartile unchanged.
 */
package com.quatador.vrm.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorUpdate extends Lambda implements Function1 {
    public static final ErrorUpdate INSTANCE = new ErrorUpdate();

    ErrorUpdate() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        BeaconReducer.BeaconSendState beaconSendState = (BeaconReducer.BeaconSendState) obj;
        Intrinsics.checkParameterIsNotNull(beaconSendState, "it");
        return BeaconReducer.BeaconSendState.copy$default(beaconSendState, false, false, false, true, null, 23);
    }
}
