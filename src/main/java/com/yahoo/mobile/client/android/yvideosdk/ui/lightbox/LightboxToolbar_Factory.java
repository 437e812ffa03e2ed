/*
 * Dagger factory for LightboxToolbar that constructs a new toolbar on each get() call from the
 * list of icon controllers its provider returns; create wraps a provider and newLightboxToolbar
 * takes a list directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class LightboxToolbar_Factory implements Factory<LightboxToolbar> {
  private final Provider<List<LightboxToolbar.IconController>> controllersProvider;

  public LightboxToolbar_Factory(Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    this.controllersProvider = controllersProvider;
  }

  @Override
  public final LightboxToolbar get() {
    return provideInstance(controllersProvider);
  }

  public static LightboxToolbar provideInstance(
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    // The list goes to the toolbar exactly as the provider returns it, so its order and contents
    // come from the provider.
    return new LightboxToolbar(controllersProvider.get());
  }

  public static LightboxToolbar_Factory create(
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    return new LightboxToolbar_Factory(controllersProvider);
  }

  public static LightboxToolbar newLightboxToolbar(List<LightboxToolbar.IconController> controllers) {
    return new LightboxToolbar(controllers);
  }
}
