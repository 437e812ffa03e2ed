package com.yahoo.mobile.client.android.yvideosdk.manager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/** Checks across the SDK's autoplay managers, so two screens never autoplay at once. */
public final class VSDKUtils {

    public static final VSDKUtils INSTANCE = new VSDKUtils();

    private VSDKUtils() {
    }

    /** True when a manager other than the given one has a presentation whose player is playing. */
    public boolean isOtherAutoPlayManagerPlaying(AutoPlayManager current) {
        for (AutoPlayManager manager : YVideoSdk.getInstance().component().getAutoPlayManagerRegistry().getAllAutoPlayManagers()) {
            if (manager == current) {
                continue;
            }
            for (Object presentation : manager.getPresentations().iteratorStrong()) {
                YVideoToolbox player = ((VideoPresentation) presentation).getPlayer();
                if (player != null && player.isPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }
}
