package com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.share.logging.Log;

public class YSystemClosedCaptionSupport {

    private static final String TAG = YSystemClosedCaptionSupport.class.getSimpleName();

    public boolean isSystemClosedCaptionsSupported() {

        // Settings.ACTION_CAPTIONING_SETTINGS exists only from API 19 (KitKat). Callers check this
        // before starting the settings activity.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    }

    /**
     *
     * UI component to bridge calls between the presentation and the activity.  This is called by the view to launch.
     * @param iActivityContext Context using this control.
     * @param iInstrumentationCallback listener for tracking instrumentation events.
     */
    public void startCaptionSettingsActivity(final Context iActivityContext, final VideoPresentationInstrumentationListener iInstrumentationCallback) {

        // Wraps the context so that both overloads share one launch path and one error handling
        // path.
        this.startCaptionSettingsActivity(
                new PresentationControlListener.ContextBase(iActivityContext),
                iInstrumentationCallback);

    }


    /**
     * UI component to send intent for viewing caption settings.
     * IMPORTANT: Requires API19 or above
     * @param iControlListener callback to launch the startActivity on the contract.
     * @param iInstrumentationCallback listener for tracking instrumentation events.
     */
    public void startCaptionSettingsActivity(PresentationControlListener iControlListener, final VideoPresentationInstrumentationListener iInstrumentationCallback) {
        // With a null listener nothing is launched and no error is reported.
        if (iControlListener != null) {
            try {
                iControlListener.onStartActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
            } catch (ActivityNotFoundException e) {
                iControlListener.onUserMessage("Failed to open captioning settings");
                if (iInstrumentationCallback != null) {
                    iInstrumentationCallback.logGeneralPlaybackError(
                            "6",
                            ErrorCodeUtils.createErrorString(e));
                }
                Log.error(TAG, e.toString());
                return;
            }

        }
    }



}
