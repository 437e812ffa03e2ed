package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

/**
 * The popout that holds the player while it casts. Presentations that handed it their player show
 * the cast overlay with the success message and the placeholder image; items that can't be cast
 * show the error message.
 */
public class CastPopoutManager extends PopOutManager {

    private final Context appContext;
    private final CastManager castManager;
    /**
     * The inline sink's fallback image, shown behind the cast overlay.
     */
    private Bitmap placeHolderImage;

    public CastPopoutManager(final Context appContext,
            final AutoPlayManagerRegistry autoPlayManagerRegistry,
            final CastManager castManager,
            final FeatureManager featureManager) {
        super(appContext, autoPlayManagerRegistry, featureManager);
        this.appContext = appContext;
        this.castManager = castManager;
    }

    public boolean isCasting() {
        return castManager != null && castManager.isCasting();
    }

    /**
     * Ends the cast session, then hands the player back to the presentation it came from.
     */
    public void popAfterStopCasting() {
        if (castManager != null) {
            castManager.disconnect();
        }
        pop();
        placeHolderImage = null;
    }

    /**
     * The overlay's stop button: ends casting and drops the popout, then the autoplay managers
     * clear their cast overlays.
     */
    public void dismissAfterStopCasting() {
        popAfterStopCasting();
        updateAutoPlayManagers();
    }

    public String getCastSuccessMsg() {
        return appContext.getString(R.string.cast_casting_to_device,
                castManager != null ? castManager.getCastDeviceName() : "");
    }

    public String getCastErrorMessage() {
        return appContext.getString(R.string.yahoo_videosdk_cast_error);
    }

    public void setFallbackPlaceHolderImage(@Nullable final Bitmap image) {
        placeHolderImage = image;
    }

    @Nullable
    public Bitmap getPlaceHolderImage() {
        return placeHolderImage;
    }
}
