/*
 * Supplies locations through the Play services fused location client. Construction builds a
 * balanced-power request and calls startUpdates(), which checks the device settings. When location
 * is usable, onSettingsResult replaces any earlier callback and requests fused updates if
 * coarse-location permission is granted. Each result notifies observers with its last location,
 * preceded once by a cleared notification after every settings success. A resolvable settings
 * failure removes the current callback's updates.
 */
package com.yahoo.android.vemodule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

/** Location provider backed by Google Play services. */
public final class PlayServicesLocationProvider extends LocationProvider {

  private FusedLocationProviderClient fusedClient;
  private LocationRequest locationRequest;
  /**
   * Package-private and read by the anonymous callback; true from a settings success until the
   * next delivered result.
   */
  boolean awaitingFirstFix;
  private LocationCallback callback;

  public PlayServicesLocationProvider(Context context) {
    super(context);
    // The client is always null at this point, so setup depends only on a non-null context; a null
    // context leaves the client and request unset.
    if (fusedClient == null && context != null) {
      fusedClient = LocationServices.getFusedLocationProviderClient(this.context);
      locationRequest = LocationRequest.create();
      locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
      locationRequest.setFastestInterval(TimeUnit.MINUTES.toMillis(1));
      locationRequest.setInterval(TimeUnit.MINUTES.toMillis(15));
      locationRequest.setMaxWaitTime(TimeUnit.HOURS.toMillis(1));
      startUpdates();
    }
    awaitingFirstFix = false;
  }

  @Override
  public void startUpdates() {
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
    //check the device location settings against the request
    Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
    task.addOnSuccessListener((OnSuccessListener<LocationSettingsResponse>) this::onSettingsResult);
    task.addOnFailureListener((OnFailureListener) this::onSettingsFailure);
  }

  private void onSettingsResult(LocationSettingsResponse locationSettingsResponse) {
    // Set before checking usability, so a later result is treated as the first fix even if this
    // check finds location unusable.
    awaitingFirstFix = true;
    //only request updates when the settings allow it
    if (locationSettingsResponse.getLocationSettingsStates().isLocationUsable()) {
      // Removing the old callback first keeps repeated startUpdates calls from stacking several
      // active update streams.
      if (callback != null) {
        fusedClient.removeLocationUpdates(callback);
      }
      // getLastLocation returns the most recent location in the result, which matters when updates
      // are batched up to the one-hour max wait.
      callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
          super.onLocationResult(locationResult);
          if (awaitingFirstFix) {
            awaitingFirstFix = false;
            notifyLocationCleared(locationResult.getLastLocation());
          }
          notifyLocation(locationResult.getLastLocation());
        }
      };
      // The callback is stored even without permission, so a later settings failure or success can
      // still remove it.
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED) {
        fusedClient.requestLocationUpdates(locationRequest, callback, null);
      }
    }
  }

  private void onSettingsFailure(Exception ex) {
    //the settings check failed, so stop any updates requested earlier
    if (ex instanceof ResolvableApiException) {
      if (callback != null) {
        fusedClient.removeLocationUpdates(callback);
      }
    }
  }
}
