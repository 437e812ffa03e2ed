/*
 * Builds and holds the stream feature's dependency graph. initialize turns the four modules into
 * providers, wiring each factory to the providers it needs, and the getters and inject methods
 * hand out what those providers produce. The network path runs from the service module's config
 * through the interceptors into one OkHttpClient, then Retrofit, the Canvass API, the repository
 * and the stream interactor that presenters use. Most providers are wrapped in DoubleCheck, so
 * their first get() builds the object and later calls return it; the bare ones are consumed only
 * by other providers.
 */
package com.yahoo.canvass.stream.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.yahoo.canvass.theme.TokenSource;
import com.yahoo.canvass.theme.RefreshableTokenSource;
import com.yahoo.canvass.theme.ThemeConfig;
import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.network.interceptor.CanvassNetworkInterceptorFactory;
import com.yahoo.canvass.network.interceptor.ConnectionInterceptor;
import com.yahoo.canvass.network.interceptor.GzipRequestInterceptorFactory;
import com.yahoo.canvass.network.interceptor.UserAgentInterceptor;
import com.yahoo.canvass.stream.cache.CanvassParamsCache;
import com.yahoo.canvass.stream.cache.CanvassParamsCacheFactory;
import com.yahoo.canvass.stream.cache.KeyCache;
import com.yahoo.canvass.stream.cache.KeyCacheFactory;
import com.yahoo.canvass.stream.cache.MessageCache;
import com.yahoo.canvass.stream.cache.MessageCacheFactory;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig_Factory;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser_Factory;
import com.yahoo.canvass.stream.data.service.AuthTokenInterceptor;
import com.yahoo.canvass.stream.data.service.AuthTokenInterceptorFactory;
import com.yahoo.canvass.stream.data.service.BaseUrlFactory;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.data.service.CanvassApiFactory;
import com.yahoo.canvass.stream.data.service.ClientInfoFactory;
import com.yahoo.canvass.stream.data.service.ConfigFieldFactory;
import com.yahoo.canvass.stream.data.service.ConfigOptionsFactory;
import com.yahoo.canvass.stream.data.service.ConfigValueFactory;
import com.yahoo.canvass.stream.data.service.ContextFactory;
import com.yahoo.canvass.stream.data.service.CookieAuthInterceptor;
import com.yahoo.canvass.stream.data.service.CookieAuthInterceptorFactory;
import com.yahoo.canvass.stream.data.service.CookieStoreFactory;
import com.yahoo.canvass.stream.data.service.ExecutorFactory;
import com.yahoo.canvass.stream.data.service.OAuthSignerFactory;
import com.yahoo.canvass.stream.data.service.OkHttpClientFactory;
import com.yahoo.canvass.stream.data.service.RetrofitFactory;
import com.yahoo.canvass.stream.data.service.ServiceModule;
import com.yahoo.canvass.stream.data.service.SessionProviderFactory;
import com.yahoo.canvass.stream.data.service.SigningHelperFactory;
import com.yahoo.canvass.stream.data.service.TelemetryLogInterceptorFactory;
import com.yahoo.canvass.stream.data.service.UserAgentInterceptorFactory;
import com.yahoo.canvass.stream.api.CanvassRepositoryFactory;
import com.yahoo.canvass.stream.api.CanvassRepositoryImpl;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.store.AuthorHolderFactory;
import com.yahoo.canvass.stream.store.MessageStore;
import com.yahoo.canvass.stream.store.MessageStoreFactory;
import com.yahoo.canvass.stream.store.TooltipStore;
import com.yahoo.canvass.stream.ui.presenter.GifPresenter;
import com.yahoo.canvass.stream.ui.presenter.GifPresenter_MembersInjector;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter;
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter_Factory;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;
import com.yahoo.canvass.stream.utils.StreamUtils;
import com.yahoo.canvass.stream.utils.StreamUtilsProvider;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.inject.ActivityViewModelProvider;
import com.yahoo.canvass.userprofile.inject.FollowersViewModelProvider;
import com.yahoo.canvass.userprofile.inject.FollowingViewModelProvider;
import com.yahoo.canvass.userprofile.inject.ProfileViewModelProvider;
import com.yahoo.canvass.userprofile.inject.UserProfileApiProvider;
import com.yahoo.canvass.userprofile.inject.UserProfileModule;
import com.yahoo.canvass.userprofile.inject.UtilityViewModelProvider;
import com.yahoo.canvass.userprofile.inject.ViewModelFactoryProvider;
import com.yahoo.canvass.userprofile.ui.activitystream.FollowUsersListFragment;
import com.yahoo.canvass.userprofile.ui.activitystream.UserActivityStreamFragment;
import com.yahoo.canvass.userprofile.ui.activitystream.UserProfileFragment;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityListViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel;
import com.yahoo.canvass.utility.di.UtilityInteractorProvider;
import com.yahoo.canvass.utility.di.UtilityModule;
import com.yahoo.canvass.utility.interactor.UtilityInteractor;
import com.yahoo.canvass.utility.interactor.UtilityInteractorImpl;
import com.yahoo.canvass.utility.interactor.UtilityInteractorImplFactory;
import com.yahoo.canvass.widget.carousel.ui.di.CarouselPresenter;
import com.yahoo.canvass.widget.carousel.ui.di.CarouselPresenterFactory;
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenter;
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenterFactory;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.mobile.client.share.network.TelemetryInterceptor;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;

import retrofit2.Retrofit;

import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;

public final class StreamComponentImpl implements StreamComponent {
  /**
   * Every provider field is assigned once in initialize and never reassigned; each is read by
   * later factories or by the getters and inject methods.
   */
  private Provider<HttpUrl> baseUrlProvider;

  private Provider<TelemetryInterceptor> telemetryLogInterceptorProvider;

  private Provider<RefreshableTokenSource> configFieldProvider;

  private Provider<CookieProvider> sessionProvider;

  private Provider<Context> contextProvider;

  private Provider<CookieStore> cookieStoreProvider;

  private Provider<CookieAuthInterceptor> cookieInterceptorProvider;

  private Provider<TokenSource> configValueProvider;

  private Provider<AuthTokenInterceptor> authenticationInterceptorProvider;

  private Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  /**
   * Built from the config's API key and secret; only signingInterceptorProvider reads it.
   */
  private Provider<se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer> oauthConsumerProvider;

  private Provider<se.akerfeldt.okhttp.signpost.SigningInterceptor> signingInterceptorProvider;

  private Provider<ConnectionInterceptor> connectionInterceptorProvider;

  /**
   * One client per component, reached through Retrofit by both CanvassApi and UserProfileApi.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<CanvassApi> canvassApiProvider;

  private Provider<ClientAppConfig> clientAppConfigProvider;

  /**
   * Config executor or AsyncTask's pool; shared by the repository, StreamPresenter and
   * CarouselPresenter.
   */
  private Provider<Executor> threadPoolProvider;

  /**
   * Not cached, but its only reader is streamInteractorProvider, which is cached, so on that path
   * the repository factory runs once.
   */
  private Provider<CanvassRepositoryImpl> canvassRepositoryProvider;

  private Provider<StreamApi> streamInteractorProvider;

  private Provider<CanvassUser> canvassUserProvider;

  private Provider<TrendingTagsPresenter> trendingTagsPresenterProvider;

  private Provider<StreamPresenter> streamPresenterProvider;

  private Provider<CanvassParamsCache> canvassParamsCacheProvider;

  private Provider<AuthorHolder> authorHolderProvider;

  private Provider<ThemeConfig> themeConfigProvider;

  private Provider<TooltipStore> tooltipStoreProvider;

  private Provider<MessageStore> messageStoreProvider;

  private Provider<MessageCache> messageCacheProvider;

  private Provider<KeyCache> keyCacheProvider;

  private Provider<UserProfileApi> userProfileApiProvider;

  private Provider<UtilityInteractorImpl> utilityInteractorImplProvider;

  private Provider<UtilityInteractor> utilityInteractorProvider;

  private Provider<ViewModel> utilityViewModelProvider;

  private Provider<ViewModel> activityViewModelProvider;

  private Provider<ViewModel> profileViewModelProvider;

  private Provider<ViewModel> followersViewModelProvider;

  private Provider<ViewModel> followingViewModelProvider;

  /**
   * Five entries keyed by view-model class, each value a provider that is not wrapped in
   * DoubleCheck.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

  /**
   * Cached, so all three profile fragments receive the same factory instance.
   */
  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private Provider<StreamUtils> streamUtilsProvider;

  private Provider<CarouselPresenter> carouselPresenterProvider;

  /**
   * Public entry point; the byte parameter only gives this constructor a signature distinct from
   * the private one it forwards to.
   */
  public StreamComponentImpl(ServiceModule serviceModule, StreamModule appModule,
      UtilityModule configModule, UserProfileModule userProfileModule, byte unused) {
    this(serviceModule, appModule, configModule, userProfileModule);
  }

  private StreamComponentImpl(ServiceModule serviceModule, StreamModule appModule,
      UtilityModule configModule, UserProfileModule userProfileModule) {
    initialize(serviceModule, appModule, configModule, userProfileModule);
  }

  /**
   * Order matters: each factory keeps the provider objects passed to it, so a field must be
   * assigned before it is handed on; moving contextProvider below cookieStoreProvider, for
   * example, would give CookieStoreFactory a null provider.
   */
  private void initialize(final ServiceModule serviceModule, final StreamModule appModule,
      final UtilityModule configModule, final UserProfileModule userProfileModule) {
    // DoubleCheck.provider memoizes: the first get() calls the factory, later calls return the
    // same object, and its locking makes concurrent first calls still build only one.
    this.baseUrlProvider =
        DoubleCheck.provider(new BaseUrlFactory(serviceModule));

    this.telemetryLogInterceptorProvider =
        DoubleCheck.provider(new TelemetryLogInterceptorFactory(serviceModule));

    this.configFieldProvider =
        DoubleCheck.provider(new ConfigFieldFactory(serviceModule));

    this.sessionProvider =
        DoubleCheck.provider(new SessionProviderFactory(serviceModule));

    this.contextProvider =
        DoubleCheck.provider(new ContextFactory(serviceModule));

    this.cookieStoreProvider =
        DoubleCheck.provider(new CookieStoreFactory(serviceModule, contextProvider));

    // Cookie auth takes the refreshable token source, the session and the cookie store, so those
    // three are set first.
    this.cookieInterceptorProvider =
        DoubleCheck.provider(new CookieAuthInterceptorFactory(serviceModule, configFieldProvider, sessionProvider, cookieStoreProvider));

    this.configValueProvider =
        DoubleCheck.provider(new ConfigValueFactory(serviceModule));

    // Token auth takes the same cached session and cookie store providers, so both auth
    // interceptors see one CookieStore instance.
    this.authenticationInterceptorProvider =
        DoubleCheck.provider(new AuthTokenInterceptorFactory(serviceModule, configValueProvider, sessionProvider, cookieStoreProvider));

    this.userAgentInterceptorProvider =
        DoubleCheck.provider(new UserAgentInterceptorFactory(serviceModule));

    this.oauthConsumerProvider =
        DoubleCheck.provider(new SigningHelperFactory(serviceModule));

    this.signingInterceptorProvider =
        DoubleCheck.provider(new OAuthSignerFactory(serviceModule, oauthConsumerProvider));

    this.connectionInterceptorProvider =
        DoubleCheck.provider(new ClientInfoFactory(serviceModule));

    // Static factory singletons passed straight in as providers without DoubleCheck; the client
    // provider is cached, so each is called once through it.
    CanvassNetworkInterceptorFactory canvassNetworkInterceptorFactory =
        CanvassNetworkInterceptorFactory.InstanceHolder.getInstance();

    GzipRequestInterceptorFactory gzipRequestInterceptorFactory =
        GzipRequestInterceptorFactory.InstanceHolder.getInstance();

    // Must come after all eight interceptor providers it takes.
    this.okHttpClientProvider =
        DoubleCheck.provider(new OkHttpClientFactory(serviceModule, canvassNetworkInterceptorFactory, telemetryLogInterceptorProvider, cookieInterceptorProvider, authenticationInterceptorProvider, userAgentInterceptorProvider, gzipRequestInterceptorFactory, signingInterceptorProvider, connectionInterceptorProvider));

    // Retrofit takes the base URL and the cached client.
    this.retrofitProvider =
        DoubleCheck.provider(new RetrofitFactory(serviceModule, baseUrlProvider, okHttpClientProvider));

    // API built from the shared Retrofit; both the repository and UtilityInteractorImplFactory
    // take it.
    this.canvassApiProvider =
        DoubleCheck.provider(new CanvassApiFactory(serviceModule, retrofitProvider));

    // One ClientAppConfig per component, read by the repository, StreamPresenter, the stream
    // fragment and getAppConfig.
    this.clientAppConfigProvider = DoubleCheck.provider(ClientAppConfig_Factory.create());

    this.threadPoolProvider =
        DoubleCheck.provider(new ExecutorFactory(serviceModule));

    this.canvassRepositoryProvider =
        new CanvassRepositoryFactory(canvassApiProvider, clientAppConfigProvider, threadPoolProvider);

    // Cached interactor over the repository; StreamPresenter, CarouselPresenter, the two follow
    // view-model providers and GifPresenter injection all share it.
    this.streamInteractorProvider =
        DoubleCheck.provider(new StreamModule_ProvideInteractorFactory(appModule, canvassRepositoryProvider));

    // Cached, so the fragment, StreamPresenter, the utility interactor and all five view-model
    // providers share one CanvassUser.
    this.canvassUserProvider = DoubleCheck.provider(CanvassUser_Factory.create());

    this.trendingTagsPresenterProvider = DoubleCheck.provider(
        TrendingTagsPresenterFactory.InstanceHolder.getInstance());

    // Takes six providers, so all six must already be set; contextProvider is the one assigned
    // much earlier.
    this.streamPresenterProvider = DoubleCheck.provider(StreamPresenter_Factory.create(threadPoolProvider, streamInteractorProvider, canvassUserProvider, clientAppConfigProvider, trendingTagsPresenterProvider, contextProvider));

    // canvassParamsCache, messageCache and keyCache all come from static singleton factories and
    // are cached here.
    this.canvassParamsCacheProvider = DoubleCheck.provider(CanvassParamsCacheFactory.SingletonHolder.getInstance());

    this.authorHolderProvider = DoubleCheck.provider(AuthorHolderFactory.InstanceHolder.getInstance());

    this.themeConfigProvider = DoubleCheck.provider(new ConfigOptionsFactory(serviceModule));

    // TooltipStore comes from the stream module and is cached, so every injected fragment shares
    // one store.
    this.tooltipStoreProvider = DoubleCheck.provider(new StreamModule_ProvideStreamFactory(appModule));

    this.messageStoreProvider = DoubleCheck.provider(MessageStoreFactory.InstanceHolder.getInstance());

    this.messageCacheProvider = DoubleCheck.provider(MessageCacheFactory.SingletonHolder.getInstance());

    this.keyCacheProvider = DoubleCheck.provider(KeyCacheFactory.SingletonHolder.getInstance());

    // Reuses the cached Retrofit, so the profile API shares the Retrofit instance the Canvass API
    // uses.
    this.userProfileApiProvider =
        DoubleCheck.provider(new UserProfileApiProvider(userProfileModule, retrofitProvider));

    // Uncached implementation provider; only utilityInteractorProvider reads it, and that one is
    // cached.
    this.utilityInteractorImplProvider = new UtilityInteractorImplFactory(canvassApiProvider, canvassUserProvider);

    this.utilityInteractorProvider = DoubleCheck.provider(new UtilityInteractorProvider(configModule, utilityInteractorImplProvider));

    // The five view-model providers stay uncached and are collected into the map below.
    this.utilityViewModelProvider = new UtilityViewModelProvider(userProfileModule, userProfileApiProvider, authorHolderProvider, canvassUserProvider, utilityInteractorProvider);

    this.activityViewModelProvider = new ActivityViewModelProvider(userProfileModule, userProfileApiProvider, authorHolderProvider, canvassUserProvider);

    this.profileViewModelProvider = new ProfileViewModelProvider(userProfileModule, userProfileApiProvider, authorHolderProvider, canvassUserProvider);

    this.followersViewModelProvider = new FollowersViewModelProvider(userProfileModule, userProfileApiProvider, authorHolderProvider, streamInteractorProvider, canvassUserProvider);

    this.followingViewModelProvider = new FollowingViewModelProvider(userProfileModule, userProfileApiProvider, authorHolderProvider, streamInteractorProvider, canvassUserProvider);

    // builder(5) sizes the map for the five put calls; keys are view-model classes, values the
    // providers above.
    this.viewModelsProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(UserProfileViewModel.class, utilityViewModelProvider).put(FollowersViewModel.class, activityViewModelProvider).put(FolloweesViewModel.class, profileViewModelProvider).put(UserActivityListViewModel.class, followersViewModelProvider).put(FollowingActivityViewModel.class, followingViewModelProvider).build();

    this.viewModelFactoryProvider = DoubleCheck.provider(new ViewModelFactoryProvider(userProfileModule, viewModelsProvider));

    this.streamUtilsProvider = DoubleCheck.provider(StreamUtilsProvider.Holder.getInstance());

    // Last step; shares the thread pool and stream interactor with StreamPresenter.
    this.carouselPresenterProvider = DoubleCheck.provider(new CarouselPresenterFactory(threadPoolProvider, streamInteractorProvider));
  }

  /**
   * Every getter reads a DoubleCheck provider, so repeated calls return the same instance for the
   * life of this component.
   */
  @Override
  public OkHttpClient getHttpClient() {
    return okHttpClientProvider.get();
  }

  @Override
  public AuthorHolder getStreamApi() {
    return authorHolderProvider.get();
  }

  @Override
  public StreamPresenter getStreamPresenter() {
    return streamPresenterProvider.get();
  }

  @Override
  public StreamApi getStreamInteractor() {
    return streamInteractorProvider.get();
  }

  @Override
  public CanvassUser getCanvassUser() {
    return canvassUserProvider.get();
  }

  @Override
  public StreamUtils getStreamUtils() {
    return streamUtilsProvider.get();
  }

  @Override
  public CanvassParamsCache getStreamAnalytics() {
    return canvassParamsCacheProvider.get();
  }

  @Override
  public ThemeConfig getCanvassConfig() {
    return themeConfigProvider.get();
  }

  @Override
  public MessageStore getStreamRepository() {
    return messageStoreProvider.get();
  }

  @Override
  public ClientAppConfig getAppConfig() {
    return clientAppConfigProvider.get();
  }

  @Override
  public UtilityInteractor getCanvassStore() {
    return utilityInteractorProvider.get();
  }

  @Override
  public UserProfileApi getUserProfileApi() {
    return userProfileApiProvider.get();
  }

  /**
   * Each inject overload forwards to a private helper that assigns fields on the given object;
   * calling it again reassigns the same cached instances.
   */
  @Override
  public void inject(GifPresenter gifPresenter) {
    injectGifPresenter(gifPresenter);
  }

  @Override
  public void inject(StreamFragment streamFragment) {
    injectStreamFragment(streamFragment);
  }

  @Override
  public void inject(UserProfileFragment userProfileFragment) {
    injectUserProfileFragment(userProfileFragment);
  }

  @Override
  public void inject(FollowUsersListFragment followUsersListFragment) {
    injectFollowUsersListFragment(followUsersListFragment);
  }

  @Override
  public void inject(UserActivityStreamFragment userActivityStreamFragment) {
    injectUserActivityStreamFragment(userActivityStreamFragment);
  }

  private GifPresenter injectGifPresenter(GifPresenter instance) {
    GifPresenter_MembersInjector.injectInteractor(instance, streamInteractorProvider.get());
    return instance;
  }

  /**
   * Sets eleven public fields, all from cached providers, so every StreamFragment injected by this
   * component shares one presenter, message store, caches and the rest.
   */
  private StreamFragment injectStreamFragment(StreamFragment instance) {
    instance.canvassUser = canvassUserProvider.get();
    instance.clientAppConfig = clientAppConfigProvider.get();
    instance.streamPresenter = streamPresenterProvider.get();
    instance.canvassParamsCache = canvassParamsCacheProvider.get();
    instance.authorHolder = authorHolderProvider.get();
    instance.trendingTagsPresenter = trendingTagsPresenterProvider.get();
    instance.themeConfig = themeConfigProvider.get();
    instance.tooltipStore = tooltipStoreProvider.get();
    instance.messageStore = messageStoreProvider.get();
    instance.messageCache = messageCacheProvider.get();
    instance.keyCache = keyCacheProvider.get();
    return instance;
  }

  /**
   * The three profile fragments are injected the same way, each with only the shared view-model
   * factory.
   */
  private UserProfileFragment injectUserProfileFragment(UserProfileFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private FollowUsersListFragment injectFollowUsersListFragment(FollowUsersListFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private UserActivityStreamFragment injectUserActivityStreamFragment(
      UserActivityStreamFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  /**
   * Holder for the four modules the component constructor takes; the byte constructor only
   * forwards to the private no-argument one.
   */
  public static final class Builder {
    public ServiceModule serviceModule;

    public StreamModule appModule;

    public UtilityModule configModule;

    public UserProfileModule userProfileModule;

    public Builder(byte unused) {
      this();
    }

    private Builder() {
    }
  }
}
