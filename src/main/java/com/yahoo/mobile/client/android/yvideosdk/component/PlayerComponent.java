/*
 * Declares one injection point that fills the dependencies of a VDMSPlayerImpl instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

public interface PlayerComponent {
    void inject(VDMSPlayerImpl vdmsPlayer);
}
