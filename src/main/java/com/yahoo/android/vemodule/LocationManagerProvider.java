/*
 * Supplies locations from the framework LocationManager when Play services is unavailable.
 * Construction builds a balanced-power request and calls startUpdates(), which checks the device
 * settings through the Play services settings client. On success, updates are requested from the
 * network provider if coarse-location permission is granted. On a resolvable failure, updates are
 * removed. The first fix after a settings success is announced as cleared before the normal
 * location notification, so observers can react once to a fresh position.
 */
package com.yahoo.android.vemodule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

/** Location provider backed by the framework {@link LocationManager}. */
@SuppressWarnings("MissingPermission")
public final class LocationManagerProvider extends LocationProvider implements LocationListener {

  private LocationManager locationManager;
  private LocationRequest locationRequest;
  private boolean awaitingFirstFix;

  public LocationManagerProvider(Context context) {
    super(context);
    // The field is always null here, so the setup runs whenever a context is supplied; with a null
    // context, no request is built and no updates start.
    if (locationManager == null && context != null) {
      locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
      locationRequest = LocationRequest.create();
      // Updates come at most once a minute, are wanted every 15 minutes and may be batched for up
      // to an hour.
      locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
      locationRequest.setFastestInterval(TimeUnit.MINUTES.toMillis(1));
      locationRequest.setInterval(TimeUnit.MINUTES.toMillis(15));
      locationRequest.setMaxWaitTime(TimeUnit.HOURS.toMillis(1));
      startUpdates();
    }
    // The flag starts false; only a successful settings check in onSettingsResult sets it to true.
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
    // Set before the usability and permission checks, so it is raised even when no updates are
    // requested.
    awaitingFirstFix = true;
    //only request updates when the settings allow it and the permission is granted
    if (locationSettingsResponse.getLocationSettingsStates().isLocationUsable()
        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      String fusedLocationProvider = LocationManager.NETWORK_PROVIDER;
      // Requests updates at most once a minute and only after a move of at least 500 meters,
      // delivered to this object's onLocationChanged.
      locationManager.requestLocationUpdates(
          fusedLocationProvider,
          TimeUnit.MINUTES.toMillis(1), 500, this);
    }
  }

  private void onSettingsFailure(Exception ex) {
    //the settings check failed, so stop any updates requested earlier
    if (ex instanceof ResolvableApiException) {
      if (locationManager != null) {
        locationManager.removeUpdates(this);
      }
    }
  }

  /** LocationListener methods */

  @Override
  public void onLocationChanged(Location location) {
    // On the first fix after a settings success, the flag is cleared, so observers get
    // onLocationCleared once and then onLocationChanged for this and every later fix.
    if (awaitingFirstFix) {
      awaitingFirstFix = false;
      notifyLocationCleared(location);
    }
    notifyLocation(location);
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
