/*
 * Builds ContextualLightboxView objects for Dagger. It holds one javax.inject Provider for each of
 * the eight constructor arguments. Each get() asks every provider for a value and passes the
 * results to the constructor in parameter order. The static methods offer the same construction
 * without an instance, either from providers or from plain values.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import javax.inject.Provider;

public final class ContextualLightboxView_Factory implements Factory<ContextualLightboxView> {
  /**
   * Each provider field matches the constructor parameter of the same name. Values are fetched
   * only when an instance is built, not when the factory is created.
   */
  private final Provider<FragmentActivity> fragmentActivityProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AutoPlayManager> autoPlayManagerProvider;

  private final Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private final Provider<LightboxToolbar> lightboxToolbarProvider;

  private final Provider<VideoPresentation> seedPresentationProvider;

  private final Provider<String> experienceNameProvider;

  public ContextualLightboxView_Factory(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    this.fragmentActivityProvider = fragmentActivityProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    this.lightboxVideoRecyclerViewAdapterProvider = lightboxVideoRecyclerViewAdapterProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxToolbarProvider = lightboxToolbarProvider;
    this.seedPresentationProvider = seedPresentationProvider;
    this.experienceNameProvider = experienceNameProvider;
  }

  @Override
  public final ContextualLightboxView get() {
    // Every call builds a new ContextualLightboxView and asks each provider again; this class
    // caches nothing, so any scoping comes from the providers themselves.
    return provideInstance(fragmentActivityProvider, featureManagerProvider, autoPlayManagerProvider, lightboxVideoRecyclerViewAdapterProvider, lightboxVideoFactoryProvider, lightboxToolbarProvider, seedPresentationProvider, experienceNameProvider);
  }

  /**
   * Calls get() on the eight providers from left to right, matching the constructor's argument
   * order. Whatever a provider returns, null included, goes straight into the view.
   */
  public static ContextualLightboxView provideInstance(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    return new ContextualLightboxView(fragmentActivityProvider.get(), featureManagerProvider.get(), autoPlayManagerProvider.get(), lightboxVideoRecyclerViewAdapterProvider.get(), lightboxVideoFactoryProvider.get(), lightboxToolbarProvider.get(), seedPresentationProvider.get(), experienceNameProvider.get());
  }

  /**
   * Only wraps the providers; none of them is asked for a value until get() runs on the returned
   * factory.
   */
  public static ContextualLightboxView_Factory create(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    return new ContextualLightboxView_Factory(fragmentActivityProvider, featureManagerProvider, autoPlayManagerProvider, lightboxVideoRecyclerViewAdapterProvider, lightboxVideoFactoryProvider, lightboxToolbarProvider, seedPresentationProvider, experienceNameProvider);
  }

  /**
   * Skips the providers and passes already resolved values straight to the constructor, in the
   * same order that provideInstance uses.
   */
  public static ContextualLightboxView newContextualLightboxView(
      FragmentActivity fragmentActivity, FeatureManager featureManager,
      AutoPlayManager autoPlayManager,
      LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter,
      LightboxVideoFactory lightboxVideoFactory, LightboxToolbar lightboxToolbar,
      VideoPresentation seedPresentation, String experienceName) {
    return new ContextualLightboxView(fragmentActivity, featureManager, autoPlayManager, lightboxVideoRecyclerViewAdapter, lightboxVideoFactory, lightboxToolbar, seedPresentation, experienceName);
  }
}
