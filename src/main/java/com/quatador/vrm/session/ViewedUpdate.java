/*
 * Returns a copy of a BeaconSendState with adViewed set to true; mask 29 (1+4+8+16) keeps started,
 * adFinished, adError and adQuartile unchanged.
 */
package com.quatador.vrm.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewedUpdate extends Lambda implements Function1 {
    public static final ViewedUpdate INSTANCE = new ViewedUpdate();

    ViewedUpdate() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        BeaconReducer.BeaconSendState beaconSendState = (BeaconReducer.BeaconSendState) obj;
        Intrinsics.checkParameterIsNotNull(beaconSendState, "it");
        return BeaconReducer.BeaconSendState.copy$default(beaconSendState, false, true, false, false, null, 29);
    }
}
