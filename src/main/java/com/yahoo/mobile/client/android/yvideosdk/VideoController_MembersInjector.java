/*
 * Holds one Provider for each of ten VideoController dependencies and, when injectMembers runs,
 * takes a value from each and writes it straight into the matching field of the given controller.
 * create builds an injector exactly as the constructor does. The static inject methods each set
 * one field from a value the caller already holds, without using any provider. Because every field
 * is assigned directly, these VideoController fields must be visible to code in this package.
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

/**
 * Implements Dagger's MembersInjector, so it fills fields on an existing VideoController instead
 * of constructing one.
 */
public final class VideoController_MembersInjector implements MembersInjector<VideoController> {
  private final Provider<FeatureManager> mFeatureManagerProvider;
  private final Provider<OathVideoConfig> mOathVideoConfigProvider;
  private final Provider<YAudioManager> mAudioManagerProvider;
  private final Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider;
  private final Provider<ConnectionManager> connectionManagerProvider;
  private final Provider<YVideoErrorCodes> videoStatusCodesProvider;
  private final Provider<LocationProvider> locationProvider;
  private final Provider<DisplayManager> mDisplayManagerProvider;
  private final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;
  /**
   * The provider is typed as Object, so this field accepts any value the provider returns, with no
   * narrower type check at injection.
   */
  private final Provider<Object> mLightraySdkObjectProvider;

  /**
   * Only stores the providers; no get() runs here, so no dependency is created until injectMembers
   * is called.
   */
  public VideoController_MembersInjector(
      Provider<FeatureManager> mFeatureManagerProvider, 
      Provider<OathVideoConfig> mOathVideoConfigProvider, 
      Provider<YAudioManager> mAudioManagerProvider, 
      Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider, 
      Provider<ConnectionManager> connectionManagerProvider, 
      Provider<YVideoErrorCodes> videoStatusCodesProvider, 
      Provider<LocationProvider> locationProvider, 
      Provider<DisplayManager> mDisplayManagerProvider, 
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, 
      Provider<Object> mLightraySdkObjectProvider) {  
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mOathVideoConfigProvider = mOathVideoConfigProvider;
    this.mAudioManagerProvider = mAudioManagerProvider;
    this.mAdsComscoreLoggerProvider = mAdsComscoreLoggerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.videoStatusCodesProvider = videoStatusCodesProvider;
    this.locationProvider = locationProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
  }

  /**
   * Takes the same ten providers in the same order as the constructor and returns a new injector
   * on every call, with no caching.
   */
  public static MembersInjector<VideoController> create(
      Provider<FeatureManager> mFeatureManagerProvider, 
      Provider<OathVideoConfig> mOathVideoConfigProvider, 
      Provider<YAudioManager> mAudioManagerProvider, 
      Provider<YAdsComscoreLogger> mAdsComscoreLoggerProvider, 
      Provider<ConnectionManager> connectionManagerProvider, 
      Provider<YVideoErrorCodes> videoStatusCodesProvider, 
      Provider<LocationProvider> locationProvider, 
      Provider<DisplayManager> mDisplayManagerProvider, 
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, 
      Provider<Object> mLightraySdkObjectProvider) {  
    return new VideoController_MembersInjector(
        mFeatureManagerProvider, 
        mOathVideoConfigProvider, 
        mAudioManagerProvider, 
        mAdsComscoreLoggerProvider, 
        connectionManagerProvider, 
        videoStatusCodesProvider, 
        locationProvider, 
        mDisplayManagerProvider, 
        mSapiMediaItemDelegateProvider, 
        mLightraySdkObjectProvider);
  }

  /**
   * Each call invokes get() once on every provider, so whether the controller shares an object or
   * receives a new one depends on that provider. A second call overwrites all ten fields. Fields
   * are set in declaration order, so if a provider throws, the fields before it stay set and the
   * rest keep their old values.
   */
  @Override
  public void injectMembers(final VideoController instance) {  
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mOathVideoConfig = mOathVideoConfigProvider.get();
    instance.mAudioManager = mAudioManagerProvider.get();
    instance.mAdsComscoreLogger = mAdsComscoreLoggerProvider.get();
    instance.connectionManager = connectionManagerProvider.get();
    instance.videoStatusCodes = videoStatusCodesProvider.get();
    instance.locationProvider = locationProvider.get();
    instance.mDisplayManager = mDisplayManagerProvider.get();
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegateProvider.get();
    instance.mLightraySdkObject = mLightraySdkObjectProvider.get();
  }

  /**
   * Sets a single field with no provider and no null check, so a null argument is stored as it is.
   */
  public static void injectMFeatureManager(VideoController instance, FeatureManager mFeatureManager) {
    instance.mFeatureManager = mFeatureManager;
  }

  public static void injectMOathVideoConfig(VideoController instance, OathVideoConfig mOathVideoConfig) {
    instance.mOathVideoConfig = mOathVideoConfig;
  }

  public static void injectMAudioManager(VideoController instance, YAudioManager mAudioManager) {
    instance.mAudioManager = mAudioManager;
  }

  public static void injectMAdsComscoreLogger(VideoController instance, YAdsComscoreLogger mAdsComscoreLogger) {
    instance.mAdsComscoreLogger = mAdsComscoreLogger;
  }

  public static void injectConnectionManager(VideoController instance, ConnectionManager connectionManager) {
    instance.connectionManager = connectionManager;
  }

  public static void injectVideoStatusCodes(VideoController instance, YVideoErrorCodes videoStatusCodes) {
    instance.videoStatusCodes = videoStatusCodes;
  }

  public static void injectLocationProvider(VideoController instance, LocationProvider locationProvider) {
    instance.locationProvider = locationProvider;
  }

  public static void injectMDisplayManager(VideoController instance, DisplayManager mDisplayManager) {
    instance.mDisplayManager = mDisplayManager;
  }

  public static void injectMSapiMediaItemDelegate(VideoController instance, MediaItemDelegate mSapiMediaItemDelegate) {
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
  }

  /**
   * Accepts any Object, matching the Object-typed provider above.
   */
  public static void injectMLightraySdkObject(VideoController instance, Object mLightraySdkObject) {
    instance.mLightraySdkObject = mLightraySdkObject;
  }
}
