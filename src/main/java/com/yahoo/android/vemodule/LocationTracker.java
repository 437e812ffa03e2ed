/*
 * Process-wide singleton that picks a location provider and rebroadcasts its events. When Play
 * services reports success, it uses the fused provider; otherwise it uses the framework
 * LocationManager provider. It registers itself as the provider's observer, stores each reported
 * location in lastLocation and forwards it to its own listeners. DataManager listens here to
 * refetch when a location is cleared, and AlertManager asks isLocationAvailable to skip
 * location-request alerts.
 */
package com.yahoo.android.vemodule;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.android.vemodule.di.VEModuleHolder;

public class LocationTracker extends ListenerRegistry<LocationObserver> implements LocationObserver {

  private static final String TAG = LocationTracker.class.getSimpleName();

  private static LocationTracker instance;

  private final Context context;
  public Location lastLocation;
  public LocationProvider provider;

  private LocationTracker() {
    context = VEModuleHolder.getAppContext();
    // Any result other than SUCCESS, such as a missing or outdated Play services, selects the
    // framework provider.
    boolean playServicesFound = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    if (playServicesFound) {
      // delegate to the play services location provider
      provider = new PlayServicesLocationProvider(context);
    } else {
      // without play services fall back to the framework LocationManager provider
      provider = new LocationManagerProvider(context);
    }
    // Without this registration, provider events would never reach lastLocation or this tracker's
    // listeners.
    provider.addListener(this);
  }

  public static LocationTracker getInstance() {
    // Created lazily on first use, which builds the provider and starts its settings check.
    if (instance == null) {
      instance = new LocationTracker();
    }
    return instance;
  }

  /**
   * Reports only whether coarse-location permission is granted, not whether a fix has been
   * received.
   */
  public boolean isLocationAvailable() {
    if (provider != null) {
      return provider.hasLocationPermission();
    }
    return false;
  }

  /**
   * LocationObserver Methods.
   */
  @Override
  public void onLocationChanged(Location location) {
    // Both callbacks overwrite lastLocation before notifying, so listeners reading it see the
    // location being delivered.
    lastLocation = location;
    for (LocationObserver listener : listeners) {
      listener.onLocationChanged(lastLocation);
    }
  }

  @Override
  public void onLocationCleared(Location location) {
    lastLocation = location;
    for (LocationObserver listener : listeners) {
      listener.onLocationCleared(lastLocation);
    }
  }
}
