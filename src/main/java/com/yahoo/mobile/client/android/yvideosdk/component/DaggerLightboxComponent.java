/*
 * Dagger wiring that builds the lightbox object graph and sets its parts on a LightboxActivity.
 * The Builder collects a LightboxModule, a LightboxToolbarModule and the parent
 * YVideoSdkComponent. build() checks all three, and the constructor runs initialize(), which links
 * factories into Provider fields without constructing anything. Most links are wrapped in
 * DoubleCheck, so each object is made on its first get() and that instance is returned for the
 * life of this component. inject() then pulls the presenter, auto-play manager, video factory,
 * seed objects and crash flag from those providers, plus two managers fetched straight from the
 * parent, and sets them on the activity.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideAutoPlayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideContextualManagersFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideExperienceNameFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideFragmentActivityFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideIsYCrashManagerAvailableFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxVideosModeFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLightboxViewFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideLocationFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_ProvideVideoUUIDListFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedPresentationFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule_SeedVideoToolboxFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule_ProvideToolbarControllersFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxPresenter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter_Factory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

import javax.inject.Provider;

public final class DaggerLightboxComponent implements LightboxComponent {
  /**
   * Cached, so every get() through this component, whether for the presenter or the auto-play
   * manager, yields the same model.
   */
  private Provider<LightboxModel> lightboxModelProvider;

  private Provider<String> provideExperienceNameProvider;

  private Provider<String> provideLightboxVideosModeProvider;

  private Provider<Location> provideLocationProvider;

  private Provider<SapiMediaItem> seedVideoProvider;

  /**
   * Not cached: each get() asks the parent component again and throws NullPointerException if the
   * parent returns null.
   */
  private com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate
      getMediaItemDelegateProvider;

  private Provider<List<String>> provideVideoUUIDListProvider;

  private Provider<VideoPresentation> seedPresentationProvider;

  private Provider<YVideoToolbox> seedVideoToolboxProvider;

  private Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  /**
   * A plain factory with no DoubleCheck wrapper, so each get() builds a new view; only the cached
   * provideLightboxViewProvider that consumes it limits this to one view per component.
   */
  private ContextualLightboxView_Factory contextualLightboxViewProvider;

  private com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager
      getFeatureManagerProvider;

  private com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk
      getVideoSdkProvider;

  private Provider<FragmentActivity> provideFragmentActivityProvider;

  private Provider<AutoPlayManager> provideAutoPlayManagerProvider;

  private Provider<List<LightboxToolbar.IconController>> provideToolbarControllersProvider;

  private Provider<List<ContextualManager>> provideContextualManagersProvider;

  private Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider;

  /**
   * Also unwrapped: every get() yields a fresh toolbar built from the shared, cached list of icon
   * controllers.
   */
  private LightboxToolbar_Factory lightboxToolbarProvider;

  private Provider<LightboxView> provideLightboxViewProvider;

  private Provider<LightboxPresenter> lightboxPresenterProvider;

  /**
   * Kept so injectLightboxActivity can call the parent directly for the two pop-out managers,
   * which have no provider field here.
   */
  private YVideoSdkComponent yVideoSdkComponent;

  private Provider<Boolean> provideIsYCrashManagerAvailableProvider;

  /**
   * Private: instances come only from Builder.build(), which guarantees all three builder inputs
   * are non-null before initialize() reads them.
   */
  private DaggerLightboxComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every provider field in dependency order. Each factory keeps the provider objects
   * passed to it, so a provider must be assigned before any later statement hands it on, or that
   * factory would hold null. Nothing is built here; objects are made when a get() reaches them, in
   * practice from inject().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // First, because seedVideoProvider on the next statement takes it; the same cached toolbox
    // also reaches the model and the activity.
    this.seedVideoToolboxProvider =
        DoubleCheck.provider(LightboxModule_SeedVideoToolboxFactory.create(builder.lightboxModule));

    this.seedVideoProvider =
        DoubleCheck.provider(
            LightboxModule_SeedVideoFactory.create(
                builder.lightboxModule, seedVideoToolboxProvider));

    this.provideExperienceNameProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideExperienceNameFactory.create(builder.lightboxModule));

    this.provideLightboxVideosModeProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideLightboxVideosModeFactory.create(builder.lightboxModule));

    this.provideLocationProvider =
        DoubleCheck.provider(LightboxModule_ProvideLocationFactory.create(builder.lightboxModule));

    // Needs the experience name, videos mode and location providers assigned just above; one
    // cached instance is shared by the model, the recycler adapter, the contextual view and the
    // activity.
    this.lightboxVideoFactoryProvider =
        DoubleCheck.provider(
            LightboxVideoFactory_Factory.create(
                provideExperienceNameProvider,
                provideLightboxVideosModeProvider,
                provideLocationProvider));

    // Bridges the parent's media item delegate into this graph so the model factory can take it as
    // a Provider like any local dependency.
    this.getMediaItemDelegateProvider =
        new com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate(
            builder.yVideoSdkComponent);

    this.provideVideoUUIDListProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideVideoUUIDListFactory.create(builder.lightboxModule));

    // Takes six providers, all assigned above; moving this statement ahead of any of them would
    // pass null into the factory.
    this.lightboxModelProvider =
        DoubleCheck.provider(
            LightboxModel_Factory.create(
                seedVideoProvider,
                seedVideoToolboxProvider,
                lightboxVideoFactoryProvider,
                provideLightboxVideosModeProvider,
                getMediaItemDelegateProvider,
                provideVideoUUIDListProvider));

    this.provideFragmentActivityProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideFragmentActivityFactory.create(builder.lightboxModule));

    this.getFeatureManagerProvider =
        new com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager(
            builder.yVideoSdkComponent);

    this.provideToolbarControllersProvider =
        DoubleCheck.provider(
            LightboxToolbarModule_ProvideToolbarControllersFactory.create(
                builder.lightboxToolbarModule));

    // Must follow lightboxModelProvider and provideToolbarControllersProvider, both of which the
    // module receives here.
    this.provideAutoPlayManagerProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideAutoPlayManagerFactory.create(
                builder.lightboxModule, lightboxModelProvider, provideToolbarControllersProvider));

    this.getVideoSdkProvider =
        new com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk(
            builder.yVideoSdkComponent);

    this.provideContextualManagersProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideContextualManagersFactory.create(
                builder.lightboxModule,
                getVideoSdkProvider));

    // Cached adapter built from the auto-play manager, contextual managers and video factory; the
    // contextual view receives this same adapter instance.
    this.lightboxVideoRecyclerViewAdapterProvider =
        DoubleCheck.provider(
            LightboxVideoRecyclerViewAdapter_Factory.create(
                provideAutoPlayManagerProvider,
                provideContextualManagersProvider,
                lightboxVideoFactoryProvider));

    // Left unscoped, so each get() from a consumer produces a new LightboxToolbar.
    this.lightboxToolbarProvider =
        LightboxToolbar_Factory.create(provideToolbarControllersProvider);

    // Cached, so the presentation given to the contextual view is the same object injected into
    // the activity.
    this.seedPresentationProvider =
        DoubleCheck.provider(LightboxModule_SeedPresentationFactory.create(builder.lightboxModule));

    // Collects eight providers, mixing a parent adapter with local cached ones; unscoped, so
    // repeated get() calls here would build separate views.
    this.contextualLightboxViewProvider =
        ContextualLightboxView_Factory.create(
            provideFragmentActivityProvider,
            getFeatureManagerProvider,
            provideAutoPlayManagerProvider,
            lightboxVideoRecyclerViewAdapterProvider,
            lightboxVideoFactoryProvider,
            lightboxToolbarProvider,
            seedPresentationProvider,
            provideExperienceNameProvider);

    // The module receives the contextual view factory and returns the LightboxView; caching at
    // this level means one view per component even though the factory below it is unscoped.
    this.provideLightboxViewProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideLightboxViewFactory.create(
                builder.lightboxModule, contextualLightboxViewProvider));

    // Comes after both the model and the view chains because it takes a provider from each.
    this.lightboxPresenterProvider =
        DoubleCheck.provider(
            LightboxPresenter_Factory.create(lightboxModelProvider, provideLightboxViewProvider));

    // Only injectLightboxActivity reads this field, so its place after the providers does not
    // matter.
    this.yVideoSdkComponent = builder.yVideoSdkComponent;

    // Cached flag from the module, computed once per component and reused on later injections.
    this.provideIsYCrashManagerAvailableProvider =
        DoubleCheck.provider(
            LightboxModule_ProvideIsYCrashManagerAvailableFactory.create(builder.lightboxModule));
  }

  @Override
  public void inject(LightboxActivity lightboxActivity) {
    // Delegates to the private injector and drops the instance it returns.
    injectLightboxActivity(lightboxActivity);
  }

  private LightboxActivity injectLightboxActivity(LightboxActivity instance) {
    // Presenter first; the cached providers used below return the same auto-play manager, video
    // factory and seed objects that the presenter's graph was given, so the activity and the graph
    // share them.
    LightboxActivity_MembersInjector.injectMLightboxPresenter(
        instance, lightboxPresenterProvider.get());
    LightboxActivity_MembersInjector.injectMAutoPlayManager(
        instance, provideAutoPlayManagerProvider.get());
    // Fetched from the parent on every injection, not cached here; a null result throws
    // NullPointerException, leaving the fields set above injected and the later ones unset.
    LightboxActivity_MembersInjector.injectMPopOutManager(
        instance,
        Preconditions.checkNotNull(
            yVideoSdkComponent.getPopOutManager(),
            "Cannot return null from a non-@Nullable component method"));
    LightboxActivity_MembersInjector.injectMCastPopoutManager(
        instance,
        Preconditions.checkNotNull(
            yVideoSdkComponent.getCastPopoutManager(),
            "Cannot return null from a non-@Nullable component method"));
    LightboxActivity_MembersInjector.injectMLightboxVideoFactory(
        instance, lightboxVideoFactoryProvider.get());
    LightboxActivity_MembersInjector.injectSeedPresentation(instance, seedPresentationProvider.get());
    LightboxActivity_MembersInjector.injectMSeedToolbox(instance, seedVideoToolboxProvider.get());
    LightboxActivity_MembersInjector.injectMCrashManagerAvailable(
        instance, provideIsYCrashManagerAvailableProvider.get());
    return instance;
  }

  /**
   * Each setter rejects null at once with NullPointerException, and a repeated call replaces the
   * earlier value.
   */
  public static final class Builder {
    private YVideoSdkComponent yVideoSdkComponent;

    private LightboxToolbarModule lightboxToolbarModule;

    private LightboxModule lightboxModule;

    private Builder() {}

    /**
     * Checks lightboxModule, then lightboxToolbarModule, then yVideoSdkComponent, so when several
     * are missing only the first is named in the IllegalStateException. Each call builds a new
     * component with its own caches: two build() calls on one builder yield two separate models
     * and presenters even though they share the same modules.
     */
    public LightboxComponent build() {
      if (lightboxModule == null) {
        throw new IllegalStateException(LightboxModule.class.getCanonicalName() + " must be set");
      }
      if (lightboxToolbarModule == null) {
        throw new IllegalStateException(
            LightboxToolbarModule.class.getCanonicalName() + " must be set");
      }
      if (yVideoSdkComponent == null) {
        throw new IllegalStateException(
            YVideoSdkComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLightboxComponent(this);
    }

    public Builder yVideoSdkComponent(YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = Preconditions.checkNotNull(yVideoSdkComponent);
      return this;
    }

    public Builder lightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
      this.lightboxToolbarModule = Preconditions.checkNotNull(lightboxToolbarModule);
      return this;
    }

    public Builder lightboxModule(LightboxModule lightboxModule) {
      this.lightboxModule = Preconditions.checkNotNull(lightboxModule);
      return this;
    }
  }

  /**
   * Exposes a parent component getter as a Provider; it holds no cache, so each get() calls the
   * parent again and rejects a null result. Its only consumer here is the contextual managers
   * provider.
   */
  static class com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk
      implements Provider<YVideoSdk> {
    private final YVideoSdkComponent yVideoSdkComponent;

    com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getVideoSdk(
        YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = yVideoSdkComponent;
    }

    @Override
    public YVideoSdk get() {
      return Preconditions.checkNotNull(
          yVideoSdkComponent.getVideoSdk(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern for the feature manager, which only the contextual view factory receives.
   */
  static class com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager
      implements Provider<FeatureManager> {
    private final YVideoSdkComponent yVideoSdkComponent;

    com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getFeatureManager(
        YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = yVideoSdkComponent;
    }

    @Override
    public FeatureManager get() {
      return Preconditions.checkNotNull(
          yVideoSdkComponent.getFeatureManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern for the media item delegate, which only the lightbox model factory receives.
   */
  static class com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate
      implements Provider<MediaItemDelegate> {
    private final YVideoSdkComponent yVideoSdkComponent;

    com_yahoo_mobile_client_android_yvideosdk_component_YVideoSdkComponent_getMediaItemDelegate(
        YVideoSdkComponent yVideoSdkComponent) {
      this.yVideoSdkComponent = yVideoSdkComponent;
    }

    @Override
    public MediaItemDelegate get() {
      return Preconditions.checkNotNull(
          yVideoSdkComponent.getMediaItemDelegate(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
