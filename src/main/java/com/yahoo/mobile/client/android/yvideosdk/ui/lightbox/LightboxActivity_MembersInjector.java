/*
 * Fills the eight injectable fields of a LightboxActivity from Dagger providers. The constructor
 * and create store one provider per field. injectMembers then calls get on each provider, in the
 * fields' declaration order, and passes the value to a static setter that writes the
 * package-visible field directly. The static setters can also be called one at a time to set a
 * single field.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Each provider is queried once per injectMembers call. Whether the activity gets a shared object
 * or a fresh one depends on that provider's scope.
 */
public final class LightboxActivity_MembersInjector implements MembersInjector<LightboxActivity> {
  private final Provider<LightboxPresenter> mLightboxPresenterProvider;

  private final Provider<AutoPlayManager> mAutoPlayManagerProvider;

  private final Provider<PopOutManager> mPopOutManagerProvider;

  private final Provider<CastPopoutManager> mCastPopoutManagerProvider;

  private final Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider;

  private final Provider<VideoPresentation> seedPresentationProvider;

  private final Provider<YVideoToolbox> mSeedToolboxProvider;

  /**
   * Its value is unboxed when passed to the boolean setter, so a null from this provider throws a
   * NullPointerException.
   */
  private final Provider<Boolean> mCrashManagerAvailableProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public LightboxActivity_MembersInjector(
      Provider<LightboxPresenter> mLightboxPresenterProvider,
      Provider<AutoPlayManager> mAutoPlayManagerProvider,
      Provider<PopOutManager> mPopOutManagerProvider,
      Provider<CastPopoutManager> mCastPopoutManagerProvider,
      Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<YVideoToolbox> mSeedToolboxProvider,
      Provider<Boolean> mCrashManagerAvailableProvider) {
    this.mLightboxPresenterProvider = mLightboxPresenterProvider;
    this.mAutoPlayManagerProvider = mAutoPlayManagerProvider;
    this.mPopOutManagerProvider = mPopOutManagerProvider;
    this.mCastPopoutManagerProvider = mCastPopoutManagerProvider;
    this.mLightboxVideoFactoryProvider = mLightboxVideoFactoryProvider;
    this.seedPresentationProvider = seedPresentationProvider;
    this.mSeedToolboxProvider = mSeedToolboxProvider;
    this.mCrashManagerAvailableProvider = mCrashManagerAvailableProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor and only wraps the providers,
   * without calling them.
   */
  public static MembersInjector<LightboxActivity> create(
      Provider<LightboxPresenter> mLightboxPresenterProvider,
      Provider<AutoPlayManager> mAutoPlayManagerProvider,
      Provider<PopOutManager> mPopOutManagerProvider,
      Provider<CastPopoutManager> mCastPopoutManagerProvider,
      Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<YVideoToolbox> mSeedToolboxProvider,
      Provider<Boolean> mCrashManagerAvailableProvider) {
    return new LightboxActivity_MembersInjector(
        mLightboxPresenterProvider,
        mAutoPlayManagerProvider,
        mPopOutManagerProvider,
        mCastPopoutManagerProvider,
        mLightboxVideoFactoryProvider,
        seedPresentationProvider,
        mSeedToolboxProvider,
        mCrashManagerAvailableProvider);
  }

  @Override
  public void injectMembers(LightboxActivity instance) {
    // Each get runs just before its setter, starting with the presenter. A provider that throws
    // leaves every later field unset.
    injectMLightboxPresenter(instance, mLightboxPresenterProvider.get());
    injectMAutoPlayManager(instance, mAutoPlayManagerProvider.get());
    injectMPopOutManager(instance, mPopOutManagerProvider.get());
    injectMCastPopoutManager(instance, mCastPopoutManagerProvider.get());
    injectMLightboxVideoFactory(instance, mLightboxVideoFactoryProvider.get());
    // LightboxActivity tests this field for null before calling it.
    injectSeedPresentation(instance, seedPresentationProvider.get());
    injectMSeedToolbox(instance, mSeedToolboxProvider.get());
    injectMCrashManagerAvailable(instance, mCrashManagerAvailableProvider.get());
  }

  public static void injectMLightboxPresenter(
      LightboxActivity instance, LightboxPresenter mLightboxPresenter) {
    // These are plain field writes with no checks. The activity reads the fields only after inject
    // returns in onCreate.
    instance.mLightboxPresenter = mLightboxPresenter;
  }

  public static void injectMAutoPlayManager(
      LightboxActivity instance, AutoPlayManager mAutoPlayManager) {
    instance.mAutoPlayManager = mAutoPlayManager;
  }

  public static void injectMPopOutManager(LightboxActivity instance, PopOutManager mPopOutManager) {
    instance.mPopOutManager = mPopOutManager;
  }

  public static void injectMCastPopoutManager(
      LightboxActivity instance, CastPopoutManager mCastPopoutManager) {
    instance.mCastPopoutManager = mCastPopoutManager;
  }

  public static void injectMLightboxVideoFactory(
      LightboxActivity instance, LightboxVideoFactory mLightboxVideoFactory) {
    instance.mLightboxVideoFactory = mLightboxVideoFactory;
  }

  public static void injectSeedPresentation(
      LightboxActivity instance, VideoPresentation seedPresentation) {
    // Overwrites any earlier value, so injecting twice replaces every field with new provider
    // results.
    instance.seedPresentation = seedPresentation;
  }

  public static void injectMSeedToolbox(LightboxActivity instance, YVideoToolbox mSeedToolbox) {
    instance.mSeedToolbox = mSeedToolbox;
  }

  public static void injectMCrashManagerAvailable(
      LightboxActivity instance, boolean mCrashManagerAvailable) {
    // Takes a primitive boolean, so the unboxing happens at the call in injectMembers.
    instance.mCrashManagerAvailable = mCrashManagerAvailable;
  }
}
