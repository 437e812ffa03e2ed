/*
 * Overlay shown on a playback error. It chooses its message and action from the fatal error status
 * code reported by the PlaybackInterface. updateUi resets the views and then picks one layout. A
 * geo-restricted code with no known location either shows a determining-location message and
 * retries, or asks for location permission. Listed codes map to a retry button or a plain message,
 * and any other code goes by isRetryable. updateUi runs on inflation, on reset and after a
 * permission request, and does nothing before inflation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

public class DefaultErrorVideoOverlay extends BaseDefaultVideoOverlay {

    private View view;
    protected TextView errorTextView;
    protected Button button;
    protected ProgressBar progressBar;
    private final YVideoErrorCodes sapiStatusCodes;
    private final LocationProvider locationProvider;

    public DefaultErrorVideoOverlay(final PlaybackInterface playbackInterface) {
        super(playbackInterface);

        // getVideoSdkComponent can be overridden and is called here while the object is still
        // being constructed, so an override cannot rely on its own subclass fields.
        YVideoSdkComponent component = getVideoSdkComponent();
        sapiStatusCodes = component.getYVideoErrorCodes();
        locationProvider = component.getLocationProvider();
    }

    protected YVideoSdkComponent getVideoSdkComponent() {
        return YVideoSdk.getInstance().component();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_error;
    }

    @Override
    public void onViewInflated(final View view) {
        // Kept so updateUi can tell whether the views exist yet.
        this.view = view;
        errorTextView = (TextView) view.findViewById(R.id.yahoo_videosdk_error_overlay_text_message);
        button = (Button) view.findViewById(R.id.yahoo_videosdk_overlay_button_retry);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        updateUi();
    }

    @Override
    public void onReset() {
        // The base call clears the result and moves the state to 4 before the views are rebuilt.
        super.onReset();
        updateUi();
    }

    private void updateUi() {
        if (view == null) {
            return;
        }
        // Every branch starts from a hidden button and spinner and empty text, so nothing from an
        // earlier pass stays visible.
        resetView();

        // The geo check runs first, so a geo-restricted code takes this branch even if it also
        // matches a listed code below, as long as no location is known.
        if (sapiStatusCodes.isGeoRestricted(getErrorStatusCode()) && !hasLocation()) {
            if(locationProvider.checkLocationPermission()) {
                showGeoRestrictedDeterminingLocation();
                // Retries right away when permission is already granted; the determining-location
                // text stays until the overlay is rebuilt.
                retryPlayback();
            } else {
                showGeoRestrictedMissingPermissions();
            }
        } else if ("-2".equals(getErrorStatusCode())) {
            // Only this code gets the retry button whose tap also switches to the
            // determining-location message.
            showGeoRestrictedRetry();
        } else if ("-3".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("-4".equals(getErrorStatusCode())) {
            showErrorWithRetry();
        } else if ("-5".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("203".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("214".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("215".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("216".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("33".equals(getErrorStatusCode())){
            showErrorWithRetry();
        } else if (sapiStatusCodes.isRetryable(getErrorStatusCode())) {
            showErrorWithRetry();
        } else {
            showErrorNoRetry();
        }
    }

    /**
     * Assumes inflation already happened; the views are dereferenced without null checks.
     */
    protected void resetView() {
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorTextView.setText("");
    }

    protected void showGeoRestrictedMissingPermissions() {
        errorTextView.setText(R.string.yahoo_videosdk_error_location_permission);
        button.setText(R.string.yahoo_videosdk_error_enable_location_button);
        button.setVisibility(View.VISIBLE);
        // A new listener is attached on each pass, replacing the one from an earlier pass on the
        // same button.
        button.setOnClickListener(new RequestPermissionsClickListner());
    }

    protected void showGeoRestrictedDeterminingLocation() {
        errorTextView.setText(R.string.yahoo_videosdk_error_determining_location);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showGeoRestrictedRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
        button.setText(R.string.yahoo_videosdk_retry);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new RetryClickListner());
    }

    protected void showErrorNoRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
    }

    protected void showErrorWithRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
        button.setText(R.string.yahoo_videosdk_retry);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new NonFatalRetryClickListner());
    }

    protected class RetryClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // retryPlayback first moves the state to 2; then the views are cleared and the
            // determining-location message and spinner are shown.
            retryPlayback();
            resetView();
            showGeoRestrictedDeterminingLocation();
        }
    }

    protected class NonFatalRetryClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only retries; the error text and button stay until another update rebuilds the view.
            retryPlayback();
        }
    }

    protected class RequestPermissionsClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            final Activity activity = ActivityUtil.scanForActivity(v.getContext());

            // If no Activity is found from the view's context, the tap does nothing.
            if (activity != null) {
                locationProvider.requestLocationPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Re-runs the full branch choice, so the outcome of the permission request
                        // picks the next layout.
                        updateUi();
                    }
                });
            }
        }
    }
}
