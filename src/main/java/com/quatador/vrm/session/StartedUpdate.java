/*
 * Returns a copy of a BeaconSendState with started set to true; mask 30 (2+4+8+16) keeps adViewed,
 * adFinished, adError and adQuartile unchanged.
 */
package com.quatador.vrm.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartedUpdate extends Lambda implements Function1 {
    public static final StartedUpdate INSTANCE = new StartedUpdate();

    StartedUpdate() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        BeaconReducer.BeaconSendState beaconSendState = (BeaconReducer.BeaconSendState) obj;
        Intrinsics.checkParameterIsNotNull(beaconSendState, "it");
        return BeaconReducer.BeaconSendState.copy$default(beaconSendState, true, false, false, false, null, 30);
    }
}
