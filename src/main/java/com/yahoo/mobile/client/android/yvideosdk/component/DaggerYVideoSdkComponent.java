/*
 * Builds and holds the video SDK's shared object graph. A Builder takes two required modules, and
 * the private constructor wires one provider per dependency. Getters and inject methods then hand
 * those objects out. Every provider is wrapped in DoubleCheck, so each dependency is created on
 * its first get() and the same instance is returned for the life of this component. Providers are
 * assigned in dependency order, with later factories taking earlier providers: context feeds the
 * connectivity manager, which feeds ConnectionManager, which feeds YVideoAdsUtil. The nested
 * container component from plus() reads this component's providers and adds one of its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.VideoController_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool_Factory;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;
import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil_Factory;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry_Factory;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager_MembersInjector;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideAudioManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideCastManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideFeatureManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideIsYCrashManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideLightraySdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideMediaItemDelegateFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideSystemClosedCaptionSupportFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideVideoOkHttpFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoErrorCodesFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule_ProvideYVideoSdkOptionsFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule_ProvideAdsComscoreLoggerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetAppFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_GetContextFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideAccessibilityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideConnectivityManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideDisplayManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideLocationManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideLocationProviderFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoCacheManagerFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvideVideoSdkFactory;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.InputOptionsVideoRequesterFactory_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.YVideoNetworkUtil_Factory;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import javax.inject.Provider;

/**
 * Implements YVideoSdkComponent, and instances can only come from Builder.build(), which has
 * already checked both modules before the constructor reads them.
 */
public final class DaggerYVideoSdkComponent implements YVideoSdkComponent {
    /**
     * Context from the app module; many later factories take this provider, so initialize assigns
     * it first.
     */
    private Provider<Context> getContextProvider;

    /**
     * Passed to the ads util, both pop-out managers, the network util, the comscore logger and
     * every injected manager or controller, so all of them share one FeatureManager instance.
     */
    private Provider<FeatureManager> provideFeatureManagerProvider;

    private Provider<YSystemClosedCaptionSupport> provideSystemClosedCaptionSupportProvider;

    private Provider<YVideoErrorCodes> provideYVideoErrorCodesProvider;

    private Provider<YVideoSdk> provideVideoSdkProvider;

    private Provider<OathVideoConfig> provideYVideoSdkOptionsProvider;

    private Provider< VideoSdkThreadPool> videoSdkThreadPoolProvider;

    private Provider<ConnectivityManager> provideConnectivityManagerProvider;

    private Provider<ConnectionManager> connectionManagerProvider;

    /**
     * Cached ads util built from the thread pool, the feature manager and the connection manager
     * providers.
     */
    private Provider<YVideoAdsUtil> yVideoAdsUtilProvider;

    private Provider<YVideoOkHttp> provideVideoOkHttpProvider;

    /**
     * One registry shared by PopOutManager, CastPopoutManager and every AutoPlayManager injected
     * here, because all of them read this single cached provider.
     */
    private Provider<AutoPlayManagerRegistry>autoPlayManagerRegistryProvider;

    private Provider<PopOutManager> popOutManagerProvider;

    private Provider<CastManager> provideCastManagerProvider;

    private Provider<CastPopoutManager> castPopoutManagerProvider;

    /**
     * The same MediaItemDelegate instance goes to AutoPlayManager, VideoController and
     * YVideoToolbox injection as well as to getMediaItemDelegate.
     */
    private Provider<MediaItemDelegate> provideMediaItemDelegateProvider;

    private Provider inputOptionsVideoRequesterFactoryProvider;

    private Provider<YVideoNetworkUtil>  yVideoNetworkUtilProvider;

    private Provider<SapiService> sapiServiceProvider;

    private Provider<VideoCacheManager> provideVideoCacheManagerProvider;

    private Provider<FusedLocationProviderClient> providesFusedLocationProviderClientProvider;

    private Provider<LocationManager> provideLocationManagerProvider;

    private Provider<LocationProvider> provideLocationProvider;

    /**
     * Used only as the input to the Lightray factory, which takes the Application rather than a
     * Context.
     */
    private Provider<Application> getAppProvider;

    /**
     * Held as a plain Object; getLightraySdk and VideoController injection pass it on without a
     * cast.
     */
    private Provider<Object> provideLightraySdkProvider;

    /**
     * Stored boxed; getIsYCrashManagerAvailable unboxes the cached value on each call.
     */
    private Provider<Boolean> provideIsYCrashManagerProvider;

    /**
     * Read only by AutoPlayManager injection.
     */
    private Provider<AccessibilityManager> provideAccessibilityManagerProvider;

    /**
     * Shared by AutoPlayManager and VideoController injection, so both receive the same
     * DisplayManager.
     */
    private Provider<DisplayManager> provideDisplayManagerProvider;

    /**
     * Read only when injecting VideoController and YVideoToolbox.
     */
    private Provider<YAudioManager> provideAudioManagerProvider;

    /**
     * Private, so callers must go through builder() and build().
     */
    private DaggerYVideoSdkComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Returns a fresh Builder with no modules set; both module setters must be called before
     * build().
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assigns every provider field, and the order of these statements matters. Each factory's
     * create() receives the current value of the provider fields it depends on, so reading a field
     * before it is assigned would pass null into that factory. Values are built only when first
     * requested through get(), not here.
     */
    private void initialize(final Builder builder) {
        this.getContextProvider = DoubleCheck.provider(YVideoSdkAppModule_GetContextFactory.create(builder.yVideoSdkAppModule));
        this.provideFeatureManagerProvider = DoubleCheck.provider(CommonModule_ProvideFeatureManagerFactory.create(builder.commonModule, getContextProvider));
        this.provideSystemClosedCaptionSupportProvider = DoubleCheck.provider(CommonModule_ProvideSystemClosedCaptionSupportFactory.create(builder.commonModule));
        this.provideYVideoErrorCodesProvider = DoubleCheck.provider(CommonModule_ProvideYVideoErrorCodesFactory.create(builder.commonModule, getContextProvider));
        // The SDK options are derived from the SDK instance, so this provider must exist before
        // provideYVideoSdkOptionsProvider is created just below.
        this.provideVideoSdkProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoSdkFactory.create(builder.yVideoSdkAppModule));
        this.provideYVideoSdkOptionsProvider = DoubleCheck.provider(CommonModule_ProvideYVideoSdkOptionsFactory.create(builder.commonModule, provideVideoSdkProvider));
        this.videoSdkThreadPoolProvider = DoubleCheck.provider(VideoSdkThreadPool_Factory.create());
        this.provideConnectivityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideConnectivityManagerFactory.create(builder.yVideoSdkAppModule, getContextProvider));
        // This and the next line complete a chain: the ads util needs ConnectionManager, which
        // needs the connectivity manager, which needs the context. These four assignments must
        // keep their relative order.
        this.connectionManagerProvider = DoubleCheck.provider(ConnectionManager_Factory.create(provideConnectivityManagerProvider));
        this.yVideoAdsUtilProvider = DoubleCheck.provider(YVideoAdsUtil_Factory.create(videoSdkThreadPoolProvider, provideFeatureManagerProvider, connectionManagerProvider));
        this.provideVideoOkHttpProvider = DoubleCheck.provider(CommonModule_ProvideVideoOkHttpFactory.create(builder.commonModule));
        // Assigned before both pop-out managers so each factory captures the same cached registry.
        this.autoPlayManagerRegistryProvider = DoubleCheck.provider(AutoPlayManagerRegistry_Factory.create());
        this.popOutManagerProvider = DoubleCheck.provider(PopOutManager_Factory.create(getContextProvider, autoPlayManagerRegistryProvider, provideFeatureManagerProvider));
        this.provideCastManagerProvider = DoubleCheck.provider(CommonModule_ProvideCastManagerFactory.create(builder.commonModule));
        this.castPopoutManagerProvider = DoubleCheck.provider(CastPopoutManager_Factory.create(getContextProvider, autoPlayManagerRegistryProvider, provideCastManagerProvider, provideFeatureManagerProvider));
        this.provideMediaItemDelegateProvider = DoubleCheck.provider(CommonModule_ProvideMediaItemDelegateFactory.create(builder.commonModule));
        this.yVideoNetworkUtilProvider = DoubleCheck.provider(YVideoNetworkUtil_Factory.create(provideFeatureManagerProvider));
        // The requester factory needs the SDK options and the network util, and SapiService needs
        // the requester factory. That is why yVideoNetworkUtil is assigned just before this line
        // and SapiService just after it.
        this.inputOptionsVideoRequesterFactoryProvider = DoubleCheck.provider(InputOptionsVideoRequesterFactory_Factory.create(provideYVideoSdkOptionsProvider, yVideoNetworkUtilProvider));
        this.sapiServiceProvider = DoubleCheck.provider(SapiService_Factory.create(inputOptionsVideoRequesterFactoryProvider));
        this.provideVideoCacheManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideVideoCacheManagerFactory.create(builder.yVideoSdkAppModule));
        this.provideLocationManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideLocationManagerFactory.create(builder.yVideoSdkAppModule, this.getContextProvider));
        this.providesFusedLocationProviderClientProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory.create(builder.yVideoSdkAppModule, this.getContextProvider));
        // Combines the context with both location sources, so the LocationManager and
        // FusedLocationProviderClient providers are assigned on the two lines above.
        this.provideLocationProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideLocationProviderFactory.create(builder.yVideoSdkAppModule, this.getContextProvider, this.provideLocationManagerProvider, this.providesFusedLocationProviderClientProvider));
        this.getAppProvider = DoubleCheck.provider(YVideoSdkAppModule_GetAppFactory.create(builder.yVideoSdkAppModule));
        // Takes the Application provider, which is why getAppProvider is assigned on the line
        // before.
        this.provideLightraySdkProvider = DoubleCheck.provider(CommonModule_ProvideLightraySdkFactory.create(builder.commonModule, getAppProvider));
        this.provideIsYCrashManagerProvider = DoubleCheck.provider(CommonModule_ProvideIsYCrashManagerFactory.create(builder.commonModule));
        this.provideAccessibilityManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideAccessibilityManagerFactory.create(builder.yVideoSdkAppModule, this.getContextProvider));
        this.provideDisplayManagerProvider = DoubleCheck.provider(YVideoSdkAppModule_ProvideDisplayManagerFactory.create(builder.yVideoSdkAppModule, this.getContextProvider));
        this.provideAudioManagerProvider = DoubleCheck.provider(CommonModule_ProvideAudioManagerFactory.create(builder.commonModule, this.getContextProvider));
    }

    /**
     * Each getter in this class delegates to its cached provider. Repeated calls return the same
     * instance, and the first call builds that object along with any of its dependencies not yet
     * created.
     */
    @Override
    public final Context getContext() {
        return getContextProvider.get();
    }

    @Override
    public final FeatureManager getFeatureManager() {
        return provideFeatureManagerProvider.get();
    }

    @Override
    public final YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return provideSystemClosedCaptionSupportProvider.get();
    }

    @Override
    public final YVideoErrorCodes getYVideoErrorCodes() {
        return provideYVideoErrorCodesProvider.get();
    }

    @Override
    public final OathVideoConfig getYVideoSdkOptions() {
        return provideYVideoSdkOptionsProvider.get();
    }

    @Override
    public final YVideoAdsUtil getAdsUtil() {
        return yVideoAdsUtilProvider.get();
    }

    @Override
    public final YVideoOkHttp getVideoOkHtttp() {
        return provideVideoOkHttpProvider.get();
    }

    @Override
    public final PopOutManager getPopOutManager() {
        return popOutManagerProvider.get();
    }

    @Override
    public final CastPopoutManager getCastPopoutManager() {
        return castPopoutManagerProvider.get();
    }

    @Override
    public final CastManager getCastManager() {
        return provideCastManagerProvider.get();
    }

    @Override
    public final ConnectivityManager getConnectivityManager() {
        return provideConnectivityManagerProvider.get();
    }

    @Override
    public final MediaItemDelegate getMediaItemDelegate() {
        return provideMediaItemDelegateProvider.get();
    }

    /**
     * Exposed under the name getNetworkHelper but returns the cached SapiService. The first call
     * may build the requester factory, the network util and the SDK options behind it.
     */
    @Override
    public final SapiService getNetworkHelper() {
        return sapiServiceProvider.get();
    }

    @Override
    public final VideoCacheManager getVideoCacheManager() {
        return provideVideoCacheManagerProvider.get();
    }

    @Override
    public final YVideoSdk getVideoSdk() {
        return provideVideoSdkProvider.get();
    }

    @Override
    public final VideoSdkThreadPool getVideoSdkThreadPool() {
        return videoSdkThreadPoolProvider.get();
    }

    @Override
    public final LocationProvider getLocationProvider() {
        return provideLocationProvider.get();
    }

    @Override
    public final Object getLightraySdk() {
        return provideLightraySdkProvider.get();
    }

    /**
     * Unboxes the cached Boolean from the CommonModule factory.
     */
    @Override
    public final boolean getIsYCrashManagerAvailable() {
        return provideIsYCrashManagerProvider.get();
    }


    /**
     * Public entry point for field injection into an existing AutoPlayManager; the private helper
     * below does the work.
     */
    @Override
    public final void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> instance) {
        injectAutoPlayManager(instance);
    }


    @Override
    public final AutoPlayManagerRegistry getAutoPlayManagerRegistry() {
        return autoPlayManagerRegistryProvider.get();
    }

    @Override
    public final void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate instance) {
    }

    /**
     * Creates a new child component for the given module. As an inner class it reads this
     * component's provider fields, so singletons such as FeatureManager are shared across all
     * children, while each child builds its own comscore logger.
     */
    @Override
    public final VideoContainerComponent plus(VideoContainerModule videoContainerModule) {
        return new VideoContainerComponentImpl(videoContainerModule);
    }

    /**
     * Sets seven dependencies on the given instance through its members injector and returns that
     * same object. Each get() resolves lazily, so the first injection can trigger construction of
     * SapiService and its requester chain.
     */
    private AutoPlayManager<VideoPresentation> injectAutoPlayManager(AutoPlayManager<VideoPresentation> instance) {
        AutoPlayManager_MembersInjector.injectAutoPlayManagerRegistry(instance, autoPlayManagerRegistryProvider.get());
        AutoPlayManager_MembersInjector.injectAccessibilityManager(instance, provideAccessibilityManagerProvider.get());
        AutoPlayManager_MembersInjector.injectMDisplayManager(instance, provideDisplayManagerProvider.get());
        AutoPlayManager_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
        AutoPlayManager_MembersInjector.injectMSapiMediaItemDelegate(instance, provideMediaItemDelegateProvider.get());
        AutoPlayManager_MembersInjector.injectMSapiService(instance, sapiServiceProvider.get());
        AutoPlayManager_MembersInjector.injectFeatureManager(instance, provideFeatureManagerProvider.get());
        return instance;
    }

    /**
     * Collects the two required modules. The setters reject null at once with NullPointerException
     * from checkNotNull, while build() rejects a module that was never set with
     * IllegalStateException.
     */
    public static final class Builder {
        private YVideoSdkAppModule yVideoSdkAppModule;

        private CommonModule commonModule;

        private Builder() {
        }

        /**
         * Example: builder().commonModule(m).build() without the app module throws
         * IllegalStateException with the canonical name of YVideoSdkAppModule followed by " must
         * be set". Each successful call returns a new component with its own providers, so two
         * builds never share instances.
         */
        public final YVideoSdkComponent build() {
            if (yVideoSdkAppModule == null) {
                throw new IllegalStateException(YVideoSdkAppModule.class.getCanonicalName() + " must be set");
            }
            if (commonModule == null) {
                throw new IllegalStateException(CommonModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerYVideoSdkComponent(this);
        }

        /**
         * Replaces any module set earlier and returns this builder so calls can be chained.
         */
        public final Builder yVideoSdkAppModule(YVideoSdkAppModule yVideoSdkAppModule) {
            this.yVideoSdkAppModule = Preconditions.checkNotNull(yVideoSdkAppModule);
            return this;
        }

        public final Builder commonModule(CommonModule commonModule) {
            this.commonModule = Preconditions.checkNotNull(commonModule);
            return this;
        }
    }

    /**
     * Child component for one video container. It owns only the comscore logger provider and takes
     * every other dependency from the enclosing component's provider fields.
     */
    final class VideoContainerComponentImpl implements VideoContainerComponent {
        private VideoContainerModule videoContainerModule;

        private Provider<YAdsComscoreLogger> provideAdsComscoreLoggerProvider;

        private VideoContainerComponentImpl(VideoContainerModule videoContainerModuleParam) {
            initialize(videoContainerModuleParam);
        }

        /**
         * checkNotNull throws NullPointerException for a null module before any provider is built.
         * The logger factory receives this module plus the parent's feature manager provider.
         */
        private void initialize(final VideoContainerModule videoContainerModuleParam) {
            this.videoContainerModule = Preconditions.checkNotNull(videoContainerModuleParam);
            this.provideAdsComscoreLoggerProvider = DoubleCheck.provider(VideoContainerModule_ProvideAdsComscoreLoggerFactory.create(videoContainerModule, provideFeatureManagerProvider));
        }

        @Override
        public final void inject(VideoController instance) {
            injectVideoController(instance);
        }

        @Override
        public final void inject(YVideoToolbox instance) {
            injectYVideoToolbox(instance);
        }

        /**
         * Injects ten fields into the controller. The comscore logger is this child's own cached
         * instance; the other nine come from the parent's shared providers.
         */
        private VideoController injectVideoController(VideoController instance) {
            VideoController_MembersInjector.injectMFeatureManager(instance, (FeatureManager) provideFeatureManagerProvider.get());
            VideoController_MembersInjector.injectMOathVideoConfig(instance, (OathVideoConfig) provideYVideoSdkOptionsProvider.get());
            VideoController_MembersInjector.injectMAudioManager(instance, (YAudioManager) provideAudioManagerProvider.get());
            VideoController_MembersInjector.injectMAdsComscoreLogger(instance, provideAdsComscoreLoggerProvider.get());
            VideoController_MembersInjector.injectConnectionManager(instance, (ConnectionManager) connectionManagerProvider.get());
            VideoController_MembersInjector.injectVideoStatusCodes(instance, (YVideoErrorCodes) provideYVideoErrorCodesProvider.get());
            VideoController_MembersInjector.injectLocationProvider(instance, (LocationProvider) provideLocationProvider.get());
            VideoController_MembersInjector.injectMDisplayManager(instance, (DisplayManager) provideDisplayManagerProvider.get());
            VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, (MediaItemDelegate) provideMediaItemDelegateProvider.get());
            VideoController_MembersInjector.injectMLightraySdkObject(instance, provideLightraySdkProvider.get());
            return instance;
        }

        /**
         * Repeats the same ten injections by passing the toolbox to
         * VideoController_MembersInjector, then sets the toolbox's own two fields. The two
         * injection lists are kept in step by hand, so a dependency added to one method is not
         * picked up by the other.
         */
        private YVideoToolbox injectYVideoToolbox(YVideoToolbox instance) {
            VideoController_MembersInjector.injectMFeatureManager(instance, (FeatureManager) provideFeatureManagerProvider.get());
            VideoController_MembersInjector.injectMOathVideoConfig(instance, (OathVideoConfig) provideYVideoSdkOptionsProvider.get());
            VideoController_MembersInjector.injectMAudioManager(instance, (YAudioManager) provideAudioManagerProvider.get());
            VideoController_MembersInjector.injectMAdsComscoreLogger(instance, provideAdsComscoreLoggerProvider.get());
            VideoController_MembersInjector.injectConnectionManager(instance, (ConnectionManager) connectionManagerProvider.get());
            VideoController_MembersInjector.injectVideoStatusCodes(instance, (YVideoErrorCodes) provideYVideoErrorCodesProvider.get());
            VideoController_MembersInjector.injectLocationProvider(instance, (LocationProvider) provideLocationProvider.get());
            VideoController_MembersInjector.injectMDisplayManager(instance, (DisplayManager) provideDisplayManagerProvider.get());
            VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, (MediaItemDelegate) provideMediaItemDelegateProvider.get());
            VideoController_MembersInjector.injectMLightraySdkObject(instance,  provideLightraySdkProvider.get());
            // The media item delegate is set a second time, into the toolbox's own field, using
            // the same cached instance already given through the VideoController injector.
            YVideoToolbox_MembersInjector.injectSapiMediaItemDelegate(instance,  provideMediaItemDelegateProvider.get());
            YVideoToolbox_MembersInjector.injectYVideoSdk(instance, (YVideoSdk) provideVideoSdkProvider.get());
            return instance;
        }
    }
}
