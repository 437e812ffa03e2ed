package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.IsOMEnabledProvider;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

/** Tells the player whether ad measurement is on, as the SDK's configuration says at each call. */
class IsOMEnabledProviderImpl implements IsOMEnabledProvider {

    private final FeatureManager featureManager;

    IsOMEnabledProviderImpl(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    @Override
    public boolean isOMEnabled() {
        return featureManager.isOMEnabled();
    }
}
