package com.yahoo.android.vemodule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.concurrent.TimeUnit;

/** Location provider backed by Google Play services. */
public final class PlayServicesLocationProvider extends LocationProvider2 {

  private com.google.android.gms.location.d_2 fusedClient;
  private LocationRequest locationRequest;
  boolean awaitingFirstFix;
  private com.google.android.gms.location.g_2 callback;

  /**
   * Setup and the first settings check happen only when a context is given.
   */
  public PlayServicesLocationProvider(Context context) {
    super(context);
    if (fusedClient == null && context != null) {
      fusedClient = com.google.android.gms.location.i_2.b(this.context);
      locationRequest = LocationRequest.create();
      locationRequest.a(102);
      locationRequest.c(TimeUnit.MINUTES.toMillis(1));
      locationRequest.a(TimeUnit.MINUTES.toMillis(15));
      locationRequest.b(TimeUnit.HOURS.toMillis(1));
      startUpdates();
    }
    awaitingFirstFix = false;
  }

  @Override
  public void startUpdates() {
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
    //check the device location settings against the request
    com.google.android.gms.f.g_2 task = com.google.android.gms.location.i_2.a(context).a(builder.build());
    task.a((com.google.android.gms.f.e_2<com.google.android.gms.location.j_2>) this::onSettingsResult);
    task.a((com.google.android.gms.f.d_2) this::onSettingsFailure);
  }

  /**
   * The callback reads this field rather than a copy, so every later successful check re-arms
   * first-fix handling.
   */
  private void onSettingsResult(com.google.android.gms.location.j_2 locationSettingsResponse) {
    awaitingFirstFix = true;
    //only request updates when the settings allow it
    if (locationSettingsResponse.a().a()) {
      // Each successful check replaces the stored callback; a failure can only remove the one
      // stored last.
      callback = new com.google.android.gms.location.g_2() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
          super.onLocationResult(locationResult);
          // The first result after each successful check is sent as cleared before it is sent as
          // changed.
          if (awaitingFirstFix) {
            awaitingFirstFix = false;
            notifyLocationCleared(locationResult.getLastLocation());
          }
          notifyLocation(locationResult.getLastLocation());
        }
      };
      // The callback is stored even without permission, so a later failure still attempts its
      // removal.
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
          == PackageManager.PERMISSION_GRANTED) {
        fusedClient.a(locationRequest, callback);
      }
    }
  }

  /**
   * Removal happens only for this exception type, and only once a callback exists.
   */
  private void onSettingsFailure(Exception ex) {
    //the settings check failed, so stop any updates requested earlier
    if (ex instanceof com.google.android.gms.common.api.j_2) {
      if (callback != null) {
        fusedClient.a(callback);
      }
    }
  }
}
