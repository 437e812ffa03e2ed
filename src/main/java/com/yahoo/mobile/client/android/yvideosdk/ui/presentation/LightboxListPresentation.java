/*
 * Passes a player on to LightboxActivity: when the transition runs, it registers itself under the
 * video's uuid and starts the activity with that uuid and its settings. The surfaces are then
 * swapped and the transition is ended whether or not the activity was started.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/**
 * Moves a player into the lightbox screen: pushing it opens the lightbox on the player's video,
 * which takes the player over from this presentation.
 */
public class LightboxListPresentation extends VideoPresentation {

    /**
     * The lightbox layout passed to the activity in its intent.
     */
    private final LightboxActivity.LightBoxActivityUi ui;

    public LightboxListPresentation(Context context, boolean autoPlay, String experienceName) {
        // By default the lightbox uses the "related-videos" mode and the LIST layout.
        this(context, autoPlay, experienceName, "related-videos", LightboxActivity.LightBoxActivityUi.LIST);
    }

    public LightboxListPresentation(Context context, boolean autoPlay, String experienceName,
                                    String lightboxVideosMode, LightboxActivity.LightBoxActivityUi ui) {
        super(context, experienceName);
        this.ui = ui;
        setWillAutoplay(autoPlay);
        setLightboxVideosMode(lightboxVideosMode);
    }

    @Override
    public void performTransition(TransitionController ctrl) {
        ctrl.start();
        YVideoInfo videoInfo = getPlayer() != null ? getPlayer().getVideoInfo() : null;
        // The activity starts only when the transition direction is 1 and the player's video has a
        // uuid. Otherwise the surfaces are still swapped and the transition still ends.
        if (getTransitionDirection() == 1 && videoInfo != null && videoInfo.getUuid() != null) {
            // Registration comes before the intent is built, so the uuid the intent carries
            // already points to this presentation.
            LightboxActivity.registerPresentation(videoInfo.getUuid(), this);
            Intent intent = LightboxActivity.getIntent(getContext(), videoInfo.getUuid(), getExperienceName(),
                    isAutoPlay(), getLightboxVideosMode(), ui);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as the application context.
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
        ctrl.swapSurfaces();
        ctrl.end();
    }
}
