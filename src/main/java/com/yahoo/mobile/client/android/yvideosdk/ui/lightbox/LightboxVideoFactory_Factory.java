/*
 * Dagger factory that builds a LightboxVideoFactory from an experience name, a videos mode and a
 * location, each supplied by its own provider, and creates a new instance on every get(). create
 * wraps the providers, and newLightboxVideoFactory takes the values directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.location.Location;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxVideoFactory_Factory implements Factory<LightboxVideoFactory> {
  /**
   * The two String providers are passed by position, so exchanging experienceNameProvider and
   * lightboxVideosModeProvider would exchange the values without any type error.
   */
  private final Provider<String> experienceNameProvider;

  private final Provider<String> lightboxVideosModeProvider;

  private final Provider<Location> locationProvider;

  public LightboxVideoFactory_Factory(Provider<String> experienceNameProvider,
      Provider<String> lightboxVideosModeProvider, Provider<Location> locationProvider) {
    this.experienceNameProvider = experienceNameProvider;
    this.lightboxVideosModeProvider = lightboxVideosModeProvider;
    this.locationProvider = locationProvider;
  }

  @Override
  public final LightboxVideoFactory get() {
    return provideInstance(experienceNameProvider, lightboxVideosModeProvider, locationProvider);
  }

  public static LightboxVideoFactory provideInstance(Provider<String> experienceNameProvider,
      Provider<String> lightboxVideosModeProvider, Provider<Location> locationProvider) {
    // The Location is passed on as given. LightboxVideoFactory reads its coordinates whenever it
    // checks for a valid location, so the provider must return a Location object.
    return new LightboxVideoFactory(experienceNameProvider.get(), lightboxVideosModeProvider.get(), locationProvider.get());
  }

  public static LightboxVideoFactory_Factory create(Provider<String> experienceNameProvider,
      Provider<String> lightboxVideosModeProvider, Provider<Location> locationProvider) {
    return new LightboxVideoFactory_Factory(experienceNameProvider, lightboxVideosModeProvider, locationProvider);
  }

  public static LightboxVideoFactory newLightboxVideoFactory(String experienceName,
      String lightboxVideosMode, Location location) {
    return new LightboxVideoFactory(experienceName, lightboxVideosMode, location);
  }
}
