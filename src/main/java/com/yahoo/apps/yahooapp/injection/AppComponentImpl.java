package com.yahoo.apps.yahooapp.injection;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.account.AccountCookiesFactory;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.di.network.AppContextProvider;
import com.yahoo.apps.yahooapp.di.network.AppModule;
import com.yahoo.apps.yahooapp.di.network.BookmarksApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.BookmarksRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.ContentApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.ContentModule;
import com.yahoo.apps.yahooapp.di.network.ContentRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.CouponsApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.CouponsModule;
import com.yahoo.apps.yahooapp.di.network.CouponsRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.CrumbApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.CrumbModule;
import com.yahoo.apps.yahooapp.di.network.CrumbRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.FinanceNewsApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.FinancePartnerApiServiceFactory;
import com.yahoo.apps.yahooapp.di.network.FinancePartnerRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.GsonProvider;
import com.yahoo.apps.yahooapp.di.network.HttpClientBuilderFactoryProvider;
import com.yahoo.apps.yahooapp.di.network.HttpClientModule;
import com.yahoo.apps.yahooapp.di.network.HttpClientOkHttpProvider;
import com.yahoo.apps.yahooapp.di.network.InsightsApiServiceFactory;
import com.yahoo.apps.yahooapp.di.network.InsightsNetworkModule;
import com.yahoo.apps.yahooapp.di.network.InsightsOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.InsightsRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.InterceptorsProvider;
import com.yahoo.apps.yahooapp.di.network.LocationApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.LoggingInterceptorProvider;
import com.yahoo.apps.yahooapp.di.network.MailApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.MailRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.MailServiceModule;
import com.yahoo.apps.yahooapp.di.network.NetworkModule;
import com.yahoo.apps.yahooapp.di.network.NetworkModule2;
import com.yahoo.apps.yahooapp.di.network.NetworkModule3;
import com.yahoo.apps.yahooapp.di.network.OkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.OkHttpClientFactory3;
import com.yahoo.apps.yahooapp.di.network.OkHttpClientProvider;
import com.yahoo.apps.yahooapp.di.network.OkHttpClientProvider2;
import com.yahoo.apps.yahooapp.di.network.PlaceholderModule;
import com.yahoo.apps.yahooapp.di.network.ProvideTopicsOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideTopicsRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideVideoSearchOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideVideoSearchRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.RetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.RetrofitFactory2;
import com.yahoo.apps.yahooapp.di.network.RetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider1;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider10;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider11;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider13;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider14;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider15;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider2;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider5;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider7;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider8;
import com.yahoo.apps.yahooapp.di.network.RoomDaoProvider9;
import com.yahoo.apps.yahooapp.di.network.RoomDatabaseProvider;
import com.yahoo.apps.yahooapp.di.network.SearchModule;
import com.yahoo.apps.yahooapp.di.network.SearchOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.SearchRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.SearchServiceFactory;
import com.yahoo.apps.yahooapp.di.network.SharedPreferencesProvider;
import com.yahoo.apps.yahooapp.di.network.TechCrunchModule;
import com.yahoo.apps.yahooapp.di.network.TechCrunchServiceFactory;
import com.yahoo.apps.yahooapp.di.network.TopicsApiFactory;
import com.yahoo.apps.yahooapp.di.network.TopicsModule;
import com.yahoo.apps.yahooapp.di.network.VideoSearchApiFactory;
import com.yahoo.apps.yahooapp.di.network.VideoSearchModule;
import com.yahoo.apps.yahooapp.di.network.WeatherApiFactory;
import com.yahoo.apps.yahooapp.di.network.WeatherModule;
import com.yahoo.apps.yahooapp.di.network.WeatherOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.WeatherRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.WebSearchApiFactory;
import com.yahoo.apps.yahooapp.di.network.WebSearchUtil;
import com.yahoo.apps.yahooapp.injection2.BaseRepository_MembersInjector;
import com.yahoo.apps.yahooapp.injection2.BookmarksRepository;
import com.yahoo.apps.yahooapp.injection2.BookmarksRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.ClipRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.CouponRepository;
import com.yahoo.apps.yahooapp.injection2.CouponsConfigFactory;
import com.yahoo.apps.yahooapp.injection2.CouponsRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.CrumbFetcher;
import com.yahoo.apps.yahooapp.injection2.CrumbFetcherFactory;
import com.yahoo.apps.yahooapp.injection2.FinanceRepository;
import com.yahoo.apps.yahooapp.injection2.FinanceRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.HistoryRepository;
import com.yahoo.apps.yahooapp.injection2.InsightsRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.NewsRepositoryFactory2;
import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.injection2.SearchRepository_Factory;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository_Factory;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.injection2.WeatherRepositoryFactory;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.notification.PushSubscriptionManager;
import com.yahoo.apps.yahooapp.notification.ServiceFactory;
import com.yahoo.apps.yahooapp.util.AccountProviderFactory;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.video.VEModuleManagerFactory;
import com.yahoo.apps.yahooapp.view.canvass.CanvassManager;
import com.yahoo.apps.yahooapp.view.canvass.CanvassManagerFactory;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.apps.yahooapp.view.util.ProviderFactory;
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModelsProvider;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelFactory;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * The app's component: app-wide bindings are held once (DoubleCheck), the repositories are built
 * by their factories on each request.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppComponentImpl implements AppComponent {
  private Provider<YahooApp> applicationProvider;

  private Provider<Context> provideAppContextProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<AppConfig> appConfigProvider;

  private Provider provideLoggingInterceptorProvider;

  private Provider provideHttpClientBuilderFactoryProvider;

  private Provider provideInterceptorsProvider;

  private Provider provideOkHttpClientProvider;

  private Provider<YahooAppRoomDatabase> provideDatabaseProvider;

  private Provider provideBookmarkDaoProvider;

  private Provider provideCouponDaoProvider;

  private Provider provideNewsHistoryDaoProvider;

  private Provider provideMarketIndexDaoProvider;

  private Provider provideArticleDaoProvider;

  private Provider provideNewsReadDaoProvider;

  private Provider provideNotificationDaoProvider;

  private Provider provideSearchHistoryDaoProvider;

  private Provider provideTopicDaoProvider;

  private Provider provideTrendingSearchDaoProvider;

  private Provider provideContentDaoProvider;

  private Provider provideCrumbApiServiceProvider;

  private Provider<CrumbFetcher> crumbFetcherProvider;

  private Provider<YahooAccountManager> yahooAccountManagerProvider;

  private Provider provideContentApiServiceProvider;

  private Provider provideBookmarksApiServiceProvider;

  private Provider provideCouponsApiServiceProvider;

  private Provider provideMailApiServiceProvider;

  private Provider provideLocationApiServiceProvider;

  private Provider provideWeatherApiServiceProvider;

  private Provider provideInsightsApiServiceProvider;

  private Provider provideTechCrunchApiServiceProvider;

  private Provider<TopicsManagementApiService> provideTopicsApiServiceProvider;

  private Provider provideFinanceNewsApiServiceProvider;

  private Provider provideFinancePartnerApiServiceProvider;

  private Provider provideSearchApiServiceProvider;

  private Provider provideWebSearchApiServiceProvider;

  private Provider provideVideoSearchApiServiceProvider;

  private Provider newsRepository2Provider;

  private Provider<BookmarksRepository> bookmarksRepositoryProvider;

  private Provider insightsRepositoryProvider;

  private Provider techCrunchRepositoryProvider;

  private Provider weatherRepositoryProvider;

  private Provider couponsConfigProvider;

  private Provider clipRepositoryProvider;

  private Provider requestIdHelperProvider;

  private Provider<CouponRepository> couponRepositoryProvider;

  private Provider<FinanceRepository> financeRepositoryProvider;

  private Provider<SearchRepository> searchRepositoryProvider;

  private Provider<PushSubscriptionManager> pushSubscriptionManagerProvider;

  private Provider<CanvassManager> canvassManagerProvider;

  private Provider<VEModuleManager> vEModuleManagerProvider;

  private Provider<ModuleManager> moduleManagerProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private AppComponentImpl(YahooApp applicationParam) {
    initialize(applicationParam);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap();
  }

  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final YahooApp applicationParam) {
    AppModule appModule = new AppModule();
    PlaceholderModule placeholderModule = new PlaceholderModule();
    HttpClientModule httpClientModule = new HttpClientModule();
    CrumbModule crumbModule = new CrumbModule();
    ContentModule contentModule = new ContentModule();
    NetworkModule networkModule = new NetworkModule();
    NetworkModule2 networkModule2 = new NetworkModule2();
    NetworkModule3 networkModule3 = new NetworkModule3();
    CouponsModule couponsModule = new CouponsModule();
    MailServiceModule mailServiceModule = new MailServiceModule();
    WeatherModule weatherModule = new WeatherModule();
    InsightsNetworkModule insightsNetworkModule = new InsightsNetworkModule();
    TechCrunchModule techCrunchModule = new TechCrunchModule();
    TopicsModule topicsModule = new TopicsModule();
    SearchModule searchModule = new SearchModule();
    WebSearchUtil webSearchUtil = new WebSearchUtil();
    VideoSearchModule videoSearchModule = new VideoSearchModule();
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.provideAppContextProvider = DoubleCheck.provider(new AppContextProvider(appModule, applicationProvider));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesProvider(appModule, provideAppContextProvider));
    this.provideGsonProvider = DoubleCheck.provider(new GsonProvider(appModule));
    this.appConfigProvider = DoubleCheck.provider(new Provider<AppConfig>() {
      @Override
      public AppConfig get() {
        return new AppConfig(provideAppContextProvider.get());
      }
    });
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(new LoggingInterceptorProvider(httpClientModule));
    this.provideHttpClientBuilderFactoryProvider = DoubleCheck.provider(new HttpClientBuilderFactoryProvider(httpClientModule));
    this.provideInterceptorsProvider = DoubleCheck.provider(new InterceptorsProvider(appModule, applicationProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(new HttpClientOkHttpProvider(httpClientModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider));
    this.provideDatabaseProvider = DoubleCheck.provider(new RoomDatabaseProvider(placeholderModule, provideAppContextProvider));
    this.provideBookmarkDaoProvider = DoubleCheck.provider(new RoomDaoProvider1(placeholderModule, provideDatabaseProvider));
    this.provideCouponDaoProvider = DoubleCheck.provider(new RoomDaoProvider2(placeholderModule, provideDatabaseProvider));
    this.provideNewsHistoryDaoProvider = DoubleCheck.provider(new RoomDaoProvider5(placeholderModule, provideDatabaseProvider));
    this.provideMarketIndexDaoProvider = DoubleCheck.provider(new RoomDaoProvider7(placeholderModule, provideDatabaseProvider));
    this.provideArticleDaoProvider = DoubleCheck.provider(new RoomDaoProvider8(placeholderModule, provideDatabaseProvider));
    this.provideNewsReadDaoProvider = DoubleCheck.provider(new RoomDaoProvider9(placeholderModule, provideDatabaseProvider));
    this.provideNotificationDaoProvider = DoubleCheck.provider(new RoomDaoProvider10(placeholderModule, provideDatabaseProvider));
    this.provideSearchHistoryDaoProvider = DoubleCheck.provider(new RoomDaoProvider11(placeholderModule, provideDatabaseProvider));
    this.provideTopicDaoProvider = DoubleCheck.provider(new RoomDaoProvider13(placeholderModule, provideDatabaseProvider));
    this.provideTrendingSearchDaoProvider = DoubleCheck.provider(new RoomDaoProvider14(placeholderModule, provideDatabaseProvider));
    this.provideContentDaoProvider = DoubleCheck.provider(new RoomDaoProvider15(placeholderModule, provideDatabaseProvider));
    this.provideCrumbApiServiceProvider = DoubleCheck.provider(new CrumbApiServiceProvider(crumbModule, DoubleCheck.provider(new CrumbRetrofitProvider(crumbModule, provideOkHttpClientProvider, appConfigProvider))));
    this.crumbFetcherProvider = DoubleCheck.provider(new CrumbFetcherFactory(provideCrumbApiServiceProvider, provideAppContextProvider, provideSharedPreferencesProvider));
    this.yahooAccountManagerProvider = DoubleCheck.provider(new AccountCookiesFactory(provideAppContextProvider, appConfigProvider, crumbFetcherProvider, provideSharedPreferencesProvider));
    this.provideContentApiServiceProvider = DoubleCheck.provider(new ContentApiServiceProvider(contentModule, DoubleCheck.provider(new ContentRetrofitProvider(contentModule, provideOkHttpClientProvider, appConfigProvider))));
    this.provideBookmarksApiServiceProvider = DoubleCheck.provider(new BookmarksApiServiceProvider(networkModule, DoubleCheck.provider(new BookmarksRetrofitProvider(networkModule, appConfigProvider, DoubleCheck.provider(new OkHttpClientProvider(networkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideCouponsApiServiceProvider = DoubleCheck.provider(new CouponsApiServiceProvider(couponsModule, DoubleCheck.provider(new CouponsRetrofitProvider(couponsModule, provideAppContextProvider, provideOkHttpClientProvider))));
    this.provideMailApiServiceProvider = DoubleCheck.provider(new MailApiServiceProvider(mailServiceModule, DoubleCheck.provider(new MailRetrofitProvider(mailServiceModule, provideAppContextProvider, provideOkHttpClientProvider))));
    this.provideLocationApiServiceProvider = DoubleCheck.provider(new LocationApiServiceProvider(networkModule3, DoubleCheck.provider(new RetrofitProvider(networkModule3, provideAppContextProvider, DoubleCheck.provider(new OkHttpClientProvider2(networkModule3, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideWeatherApiServiceProvider = DoubleCheck.provider(new WeatherApiFactory(weatherModule, DoubleCheck.provider(new WeatherRetrofitFactory(weatherModule, provideAppContextProvider, DoubleCheck.provider(new WeatherOkHttpClientFactory(weatherModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideInsightsApiServiceProvider = DoubleCheck.provider(new InsightsApiServiceFactory(insightsNetworkModule, DoubleCheck.provider(new InsightsRetrofitFactory(insightsNetworkModule, DoubleCheck.provider(new InsightsOkHttpClientFactory(insightsNetworkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider))));
    this.provideTechCrunchApiServiceProvider = DoubleCheck.provider(new TechCrunchServiceFactory(techCrunchModule, DoubleCheck.provider(new ContentRetrofitProvider(contentModule, provideOkHttpClientProvider, appConfigProvider))));
    this.provideTopicsApiServiceProvider = DoubleCheck.provider(new TopicsApiFactory(topicsModule, DoubleCheck.provider(new ProvideTopicsRetrofitFactory(topicsModule, DoubleCheck.provider(new ProvideTopicsOkHttpClientFactory(topicsModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider))));
    Provider financeOkHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(networkModule2, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider));
    this.provideFinanceNewsApiServiceProvider = DoubleCheck.provider(new FinanceNewsApiServiceProvider(networkModule2, DoubleCheck.provider(new RetrofitFactory(networkModule2, financeOkHttpClientProvider, appConfigProvider))));
    this.provideFinancePartnerApiServiceProvider = DoubleCheck.provider(new FinancePartnerApiServiceFactory(networkModule2, DoubleCheck.provider(new FinancePartnerRetrofitFactory(networkModule2, appConfigProvider, financeOkHttpClientProvider))));
    this.provideSearchApiServiceProvider = DoubleCheck.provider(new SearchServiceFactory(searchModule, DoubleCheck.provider(new SearchRetrofitFactory(searchModule, provideAppContextProvider, DoubleCheck.provider(new SearchOkHttpClientFactory(searchModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideWebSearchApiServiceProvider = DoubleCheck.provider(new WebSearchApiFactory(webSearchUtil, DoubleCheck.provider(new RetrofitFactory2(webSearchUtil, provideAppContextProvider, DoubleCheck.provider(new OkHttpClientFactory3(webSearchUtil, provideAppContextProvider, provideSharedPreferencesProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideVideoSearchApiServiceProvider = DoubleCheck.provider(new VideoSearchApiFactory(videoSearchModule, DoubleCheck.provider(new ProvideVideoSearchRetrofitFactory(videoSearchModule, provideAppContextProvider, DoubleCheck.provider(new ProvideVideoSearchOkHttpClientFactory(videoSearchModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.newsRepository2Provider = DoubleCheck.provider(new NewsRepositoryFactory2(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideContentApiServiceProvider));
    this.bookmarksRepositoryProvider = DoubleCheck.provider(new BookmarksRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideBookmarkDaoProvider, provideArticleDaoProvider, provideBookmarksApiServiceProvider, newsRepository2Provider));
    this.insightsRepositoryProvider = DoubleCheck.provider(new InsightsRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideMarketIndexDaoProvider, provideInsightsApiServiceProvider));
    this.techCrunchRepositoryProvider = DoubleCheck.provider(new TechCrunchRepository_Factory(provideTechCrunchApiServiceProvider, yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideNotificationDaoProvider, bookmarksRepositoryProvider, provideSharedPreferencesProvider));
    this.weatherRepositoryProvider = DoubleCheck.provider(new WeatherRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideContentDaoProvider, provideWeatherApiServiceProvider, provideSharedPreferencesProvider));
    this.couponsConfigProvider = DoubleCheck.provider(new CouponsConfigFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideLocationApiServiceProvider, provideWeatherApiServiceProvider, provideSharedPreferencesProvider, weatherRepositoryProvider));
    this.clipRepositoryProvider = DoubleCheck.provider(new ClipRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideMailApiServiceProvider, provideSharedPreferencesProvider, provideGsonProvider, provideCouponDaoProvider));
    this.requestIdHelperProvider = new AccountProviderFactory(yahooAccountManagerProvider);
    this.couponRepositoryProvider = DoubleCheck.provider(new CouponsRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideCouponDaoProvider, provideCouponsApiServiceProvider, couponsConfigProvider, clipRepositoryProvider, requestIdHelperProvider));
    this.financeRepositoryProvider = DoubleCheck.provider(new FinanceRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideBookmarkDaoProvider, /* FinanceDao: YahooAppRoomDatabase has no DAO of that type yet */ null, provideArticleDaoProvider, provideFinanceNewsApiServiceProvider, provideFinancePartnerApiServiceProvider, provideGsonProvider, provideSharedPreferencesProvider, provideTopicsApiServiceProvider));
    this.searchRepositoryProvider = DoubleCheck.provider(new SearchRepository_Factory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideTrendingSearchDaoProvider, provideSearchHistoryDaoProvider, provideSearchApiServiceProvider, provideWebSearchApiServiceProvider, provideVideoSearchApiServiceProvider, provideGsonProvider, provideSharedPreferencesProvider));
    this.pushSubscriptionManagerProvider = DoubleCheck.provider(ServiceFactory.create(provideAppContextProvider, yahooAccountManagerProvider, insightsRepositoryProvider, newsRepository2Provider, techCrunchRepositoryProvider, appConfigProvider));
    this.canvassManagerProvider = DoubleCheck.provider(CanvassManagerFactory.create(provideAppContextProvider, yahooAccountManagerProvider));
    this.vEModuleManagerProvider = DoubleCheck.provider(VEModuleManagerFactory.create(provideAppContextProvider, yahooAccountManagerProvider, appConfigProvider));
    this.moduleManagerProvider = DoubleCheck.provider(ProviderFactory.create(appConfigProvider, provideSharedPreferencesProvider, provideGsonProvider));
    this.viewModelFactoryProvider = DoubleCheck.provider(HomeViewModelsProvider.create(MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(0).build()));
  }

  @Override
  public void inject(YahooApp application) {
    injectYahooApp(application);
  }

  @Override
  public YahooAccountManager getAccountManager() {
    return yahooAccountManagerProvider.get();
  }

  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    return viewModelFactoryProvider.get();
  }

  @Override
  public ModuleManager getModuleManager() {
    return moduleManagerProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  @Override
  public PushSubscriptionManager getPushSubscriptionManager() {
    return pushSubscriptionManagerProvider.get();
  }

  @Override
  public CouponRepository getCouponRepository() {
    return couponRepositoryProvider.get();
  }

  @Override
  public SearchRepository getCoreRepository() {
    return searchRepositoryProvider.get();
  }

  @Override
  public BookmarksRepository getNetworkMonitor() {
    return bookmarksRepositoryProvider.get();
  }

  @Override
  public FinanceRepository getTracker() {
    return financeRepositoryProvider.get();
  }

  @Override
  public Gson getGson() {
    return provideGsonProvider.get();
  }

  @Override
  public CanvassManager getCanvassManager() {
    return canvassManagerProvider.get();
  }

  @Override
  public VEModuleManager getVideoManager() {
    return vEModuleManagerProvider.get();
  }

  @Override
  public HistoryRepository getSessionManager() {
    return injectHistoryRepository(new HistoryRepository());
  }

  @Override
  public TopicsManagementRepository getAppSettings() {
    return injectTopicsManagementRepository(new TopicsManagementRepository(provideTopicsApiServiceProvider.get()));
  }

  @Override
  public AppConfig getAppConfig() {
    return appConfigProvider.get();
  }

  private YahooApp injectYahooApp(YahooApp instance) {
    instance.activityDispatchingInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    return instance;
  }

  private HistoryRepository injectHistoryRepository(HistoryRepository instance) {
    BaseRepository_MembersInjector.injectAccountManager(instance, yahooAccountManagerProvider.get());
    BaseRepository_MembersInjector.injectYahooAppConfig(instance, appConfigProvider.get());
    BaseRepository_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    BaseRepository_MembersInjector.injectAppContext(instance, provideAppContextProvider.get());
    instance.historyDao = (com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao) provideNewsHistoryDaoProvider.get();
    instance.newsReadDao = (com.yahoo.apps.yahooapp.model.local.dao.NewsReadDao) provideNewsReadDaoProvider.get();
    return instance;
  }

  private TopicsManagementRepository injectTopicsManagementRepository(
      TopicsManagementRepository instance) {
    BaseRepository_MembersInjector.injectAccountManager(instance, yahooAccountManagerProvider.get());
    BaseRepository_MembersInjector.injectYahooAppConfig(instance, appConfigProvider.get());
    BaseRepository_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    BaseRepository_MembersInjector.injectAppContext(instance, provideAppContextProvider.get());
    instance.dao = (com.yahoo.apps.yahooapp.model.local.dao.TopicDao) provideTopicDaoProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    instance.crumbRepository = crumbFetcherProvider.get();
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    private YahooApp application;

    @Override
    public Builder application(YahooApp application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, YahooApp.class);
      return new AppComponentImpl(application);
    }
  }
}
