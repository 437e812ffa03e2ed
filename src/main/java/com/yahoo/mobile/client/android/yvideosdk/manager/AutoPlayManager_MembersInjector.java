/*
 * Dagger members injector that fills seven fields of an AutoPlayManager after it is built. These
 * are the registry, the accessibility, display and connectivity system services, the media item
 * delegate, the SapiService and the FeatureManager. The constructor, or create, stores one
 * Provider per field. injectMembers calls each provider's get once per instance and passes the
 * value to a matching static setter, which assigns the field directly. Because these setters write
 * fields of another class, those fields must be visible within the package.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import dagger.MembersInjector;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import javax.inject.Provider;

public final class AutoPlayManager_MembersInjector<PresentationType extends VideoPresentation> implements MembersInjector<AutoPlayManager<PresentationType>> {
  /**
   * Providers are stored instead of their values, so each injection asks them again. Whether that
   * yields a shared or a new object depends on the provider.
   */
  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<AccessibilityManager> accessibilityManagerProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  private final Provider<ConnectivityManager> mConnectivityManagerProvider;

  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  private final Provider<SapiService> mSapiServiceProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  /**
   * Arguments follow the same order as the fields and the inject calls.
   */
  public AutoPlayManager_MembersInjector(Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider, Provider<AccessibilityManager> accessibilityManagerProvider, Provider<DisplayManager> mDisplayManagerProvider, Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.accessibilityManagerProvider = accessibilityManagerProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mConnectivityManagerProvider = mConnectivityManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mSapiServiceProvider = mSapiServiceProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Generic factory method, so the caller's PresentationType is inferred; it only calls the
   * constructor.
   */
  public static <PresentationType extends VideoPresentation> MembersInjector<AutoPlayManager<PresentationType>> create(Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider, Provider<AccessibilityManager> accessibilityManagerProvider, Provider<DisplayManager> mDisplayManagerProvider, Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    return new AutoPlayManager_MembersInjector<PresentationType>(autoPlayManagerRegistryProvider, accessibilityManagerProvider, mDisplayManagerProvider, mConnectivityManagerProvider, mSapiMediaItemDelegateProvider, mSapiServiceProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(AutoPlayManager<PresentationType> instance) {
    // Fields are set one by one in declaration order. If a provider throws, the fields set before
    // it keep their new values and the rest stay as they were.
    injectAutoPlayManagerRegistry(instance, autoPlayManagerRegistryProvider.get());
    injectAccessibilityManager(instance, accessibilityManagerProvider.get());
    injectMDisplayManager(instance, mDisplayManagerProvider.get());
    injectMConnectivityManager(instance, mConnectivityManagerProvider.get());
    injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    injectMSapiService(instance, mSapiServiceProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
  }

  /**
   * The static setters can also be called directly to set one field from a ready value, without
   * going through the Providers.
   */
  public static <PresentationType extends VideoPresentation> void injectAutoPlayManagerRegistry(AutoPlayManager<PresentationType> instance,
      AutoPlayManagerRegistry autoPlayManagerRegistry) {
    instance.autoPlayManagerRegistry = autoPlayManagerRegistry;
  }

  public static <PresentationType extends VideoPresentation> void injectAccessibilityManager(AutoPlayManager<PresentationType> instance,
      AccessibilityManager accessibilityManager) {
    instance.accessibilityManager = accessibilityManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMDisplayManager(AutoPlayManager<PresentationType> instance,
      DisplayManager mDisplayManager) {
    // Each setter only assigns, so a null value is stored as it is.
    instance.mDisplayManager = mDisplayManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMConnectivityManager(AutoPlayManager<PresentationType> instance,
      ConnectivityManager mConnectivityManager) {
    instance.mConnectivityManager = mConnectivityManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMSapiMediaItemDelegate(AutoPlayManager<PresentationType> instance,
      MediaItemDelegate mSapiMediaItemDelegate) {
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
  }

  public static <PresentationType extends VideoPresentation> void injectMSapiService(AutoPlayManager<PresentationType> instance,
      SapiService mSapiService) {
    instance.mSapiService = mSapiService;
  }

  public static <PresentationType extends VideoPresentation> void injectFeatureManager(AutoPlayManager<PresentationType> instance,
      FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }
}
