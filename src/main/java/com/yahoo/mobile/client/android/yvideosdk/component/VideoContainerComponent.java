package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Child component of YVideoSdkComponent for one player: made by plus(VideoContainerModule), it
 * injects the player's shared services and its own ads logger.
 */
public interface VideoContainerComponent {

    void inject(VideoController videoController);

    void inject(YVideoToolbox toolbox);
}
