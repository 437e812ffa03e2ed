package com.yahoo.android.vemodule;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

/** At the core a location provider is responsible for notifying observers when the user
 * changes locations. */
public abstract class LocationProvider extends ListenerRegistry<LocationObserver> {

  final Context context;

  public LocationProvider(Context context) {
    this.context = context;
  }

  //create an abstraction over permissions
  public final boolean hasLocationPermission() {
    // Checks only the coarse permission, the same one the providers check before requesting
    // updates.
    return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  //strategy specific method for requesting location updates from a provider
  public abstract void startUpdates();

  /** notify methods. */

  protected final void notifyLocation(Location location) {
    for (LocationObserver listener : listeners) {
      listener.onLocationChanged(location);
    }
  }

  /**
   * The providers call this only for the first fix after a successful settings check, followed by
   * notifyLocation with the same location.
   */
  protected final void notifyLocationCleared(Location location) {
    for (LocationObserver listener : listeners) {
      listener.onLocationCleared(location);
    }
  }
}
