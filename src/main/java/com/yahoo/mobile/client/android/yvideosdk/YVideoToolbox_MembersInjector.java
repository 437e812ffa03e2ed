/*
 * Fills the injectable fields of a YVideoToolbox for Dagger. Eleven providers are held from
 * construction, and injectMembers pulls a value from them and passes each value to a matching
 * setter. Ten of those setters are static helpers of VideoController_MembersInjector. The last two
 * are the helpers defined here for the toolbox's own sapiMediaItemDelegate and yVideoSdk fields.
 * The only state is the set of final provider fields, fixed once the injector is built.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.hardware.display.DisplayManager;

import dagger.MembersInjector;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Provider;

public final class YVideoToolbox_MembersInjector implements MembersInjector<YVideoToolbox> {
  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<OathVideoConfig> mOathVideoConfigProvider;

  private final Provider<YAudioManager> mAudioManagerProvider;

  private final Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  private final Provider<YVideoErrorCodes> videoStatusCodesProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<DisplayManager> mDisplayManagerProvider;

  /**
   * A single provider feeds two fields: the delegate set through VideoController_MembersInjector
   * and the toolbox's own sapiMediaItemDelegate.
   */
  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider;

  private final Provider<Object> mLightraySdkObjectProvider;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  /**
   * Stores each provider without calling it, so no dependency is requested until injectMembers
   * runs.
   */
  public YVideoToolbox_MembersInjector(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<OathVideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider, Provider<YVideoSdk> yVideoSdkProvider) {
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mOathVideoConfigProvider = mOathVideoConfigProvider;
    this.mAudioManagerProvider = mAudioManagerProvider;
    this.mAdsComscoreLoggerProvider = mAdsComscoreLoggerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.videoStatusCodesProvider = videoStatusCodesProvider;
    this.locationProvider = locationProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider = mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider;
    this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  /**
   * Takes the providers in the constructor's order and returns a new injector on every call;
   * nothing is cached between calls.
   */
  public static MembersInjector<YVideoToolbox> create(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<OathVideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<LocationProvider> locationProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider, Provider<YVideoSdk> yVideoSdkProvider) {
    return new YVideoToolbox_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider, mAudioManagerProvider, mAdsComscoreLoggerProvider, connectionManagerProvider, videoStatusCodesProvider, locationProvider, mDisplayManagerProvider, mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider, mLightraySdkObjectProvider, yVideoSdkProvider);
  }

  @Override
  public void injectMembers(YVideoToolbox instance) {
    // get() is called at injection time, once per field. A provider that is not scoped can
    // therefore hand out new objects on every injectMembers call. The
    // VideoController_MembersInjector fields are filled first, then the toolbox's own two.
    VideoController_MembersInjector.injectMFeatureManager(instance, mFeatureManagerProvider.get());
    VideoController_MembersInjector.injectMOathVideoConfig(instance, mOathVideoConfigProvider.get());
    VideoController_MembersInjector.injectMAudioManager(instance, mAudioManagerProvider.get());
    VideoController_MembersInjector.injectMAdsComscoreLogger(instance, mAdsComscoreLoggerProvider.get());
    VideoController_MembersInjector.injectConnectionManager(instance, connectionManagerProvider.get());
    VideoController_MembersInjector.injectVideoStatusCodes(instance, videoStatusCodesProvider.get());
    VideoController_MembersInjector.injectLocationProvider(instance, locationProvider.get());
    VideoController_MembersInjector.injectMDisplayManager(instance, mDisplayManagerProvider.get());
    // get() is called here and again for sapiMediaItemDelegate two lines below. The two fields
    // hold the same delegate only if this provider returns the same object on repeated calls.
    VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider.get());
    VideoController_MembersInjector.injectMLightraySdkObject(instance, mLightraySdkObjectProvider.get());
    injectSapiMediaItemDelegate(instance, mSapiMediaItemDelegateAndSapiMediaItemDelegateProvider.get());
    injectYVideoSdk(instance, yVideoSdkProvider.get());
  }

  /**
   * Public and static, so this one field can be set without the full provider set; it assigns
   * directly with no null check.
   */
  public static void injectSapiMediaItemDelegate(YVideoToolbox instance,
      MediaItemDelegate sapiMediaItemDelegate) {
    instance.sapiMediaItemDelegate = sapiMediaItemDelegate;
  }

  /**
   * Same pattern as injectSapiMediaItemDelegate; a null yVideoSdk is stored as is.
   */
  public static void injectYVideoSdk(YVideoToolbox instance, YVideoSdk yVideoSdk) {
    instance.yVideoSdk = yVideoSdk;
  }
}
