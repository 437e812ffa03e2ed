/*
 * Builds and holds the app's dependency graph. Its initialize method wires one provider for each
 * binding, and most are wrapped in DoubleCheck, so the first get() builds the object and later
 * calls return that same object. HTTP clients feed Retrofit instances, which feed API services.
 * Those services, the Room DAOs, the account manager and the config feed the repositories, and the
 * repositories feed a class-keyed map of view model providers behind one
 * ViewModelProvider.Factory. Screens reach the graph through a DispatchingAndroidInjector whose
 * two maps send each activity or fragment to an inject method that sets its fields. The only way
 * to create the component is Builder, which needs the application object first.
 */
package com.yahoo.apps.yahooapp.injection;

import com.yahoo.apps.yahooapp.viewmodel.VideoHomePresenterProvider;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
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
import com.yahoo.apps.yahooapp.di.network.FinanceNetworkModule;
import com.yahoo.apps.yahooapp.di.network.LocationNetworkModule;
import com.yahoo.apps.yahooapp.di.network.OkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.WebSearchOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.OkHttpClientProvider;
import com.yahoo.apps.yahooapp.di.network.LocationOkHttpClientProvider;
import com.yahoo.apps.yahooapp.di.network.PlaceholderModule;
import com.yahoo.apps.yahooapp.di.network.ProvideTopicsOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideTopicsRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideVideoSearchOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideVideoSearchRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.RetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.WebSearchRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.RetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.BookmarkDaoProvider;
import com.yahoo.apps.yahooapp.di.network.NotificationDaoProvider;
import com.yahoo.apps.yahooapp.di.network.SearchHistoryDaoProvider;
import com.yahoo.apps.yahooapp.di.network.TopicDaoProvider;
import com.yahoo.apps.yahooapp.di.network.TrendingSearchDaoProvider;
import com.yahoo.apps.yahooapp.di.network.ContentDaoProvider;
import com.yahoo.apps.yahooapp.di.network.CouponDaoProvider;
import com.yahoo.apps.yahooapp.di.network.NewsHistoryDaoProvider;
import com.yahoo.apps.yahooapp.di.network.MarketIndexDaoProvider;
import com.yahoo.apps.yahooapp.di.network.ArticleDaoProvider;
import com.yahoo.apps.yahooapp.di.network.NewsReadDaoProvider;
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
import com.yahoo.apps.yahooapp.di.network.AolApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.AolModule;
import com.yahoo.apps.yahooapp.di.network.AolRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.ApiModule;
import com.yahoo.apps.yahooapp.di.network.DefaultNetworkModule;
import com.yahoo.apps.yahooapp.di.network.DodApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.DodRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.EntertainmentApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.EntertainmentModule;
import com.yahoo.apps.yahooapp.di.network.EntertainmentRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.HoroscopeApiServiceFactory;
import com.yahoo.apps.yahooapp.di.network.HoroscopeNetworkModule;
import com.yahoo.apps.yahooapp.di.network.HoroscopeRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.JustForFunApiServiceFactory;
import com.yahoo.apps.yahooapp.di.network.JustForFunNetworkModule;
import com.yahoo.apps.yahooapp.di.network.JustForFunRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.MorningBriefApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.MorningBriefModule;
import com.yahoo.apps.yahooapp.di.network.MorningBriefOkHttpClientProvider;
import com.yahoo.apps.yahooapp.di.network.MorningBriefRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.NewsApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.NewsModule;
import com.yahoo.apps.yahooapp.di.network.NewsRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.NflApiServiceProvider;
import com.yahoo.apps.yahooapp.di.network.NflModule;
import com.yahoo.apps.yahooapp.di.network.NflRetrofitProvider;
import com.yahoo.apps.yahooapp.di.network.NotificationCenterModule;
import com.yahoo.apps.yahooapp.di.network.NotificationCenterRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.NotificationCenterServiceFactory;
import com.yahoo.apps.yahooapp.di.network.NewsOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.PersonalizedNewsServiceFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideDefaultOkHttpClientFactory;
import com.yahoo.apps.yahooapp.di.network.ProvideDefaultRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.ScoreboardDaoProvider;
import com.yahoo.apps.yahooapp.di.network.DealDaoProvider;
import com.yahoo.apps.yahooapp.di.network.FeedDaoProvider;
import com.yahoo.apps.yahooapp.di.network.HoroscopeDaoProvider;
import com.yahoo.apps.yahooapp.di.network.SportsModule;
import com.yahoo.apps.yahooapp.di.network.SportsNewsServiceFactory;
import com.yahoo.apps.yahooapp.di.network.SportsRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.SportsScoreboardRetrofitFactory;
import com.yahoo.apps.yahooapp.di.network.SportsServiceFactory;
import com.yahoo.apps.yahooapp.di.network.TopicNewsServiceFactory;
import com.yahoo.apps.yahooapp.di.network.VideoListApiFactory;
import com.yahoo.apps.yahooapp.di.network.VideoListModule;
import com.yahoo.apps.yahooapp.di.network.VideoListRetrofitFactory;
import com.yahoo.apps.yahooapp.entertainment.EntertainmentHeadlinesViewModel;
import com.yahoo.apps.yahooapp.entertainment.EntertainmentHeadlinesViewModelFactory;
import com.yahoo.apps.yahooapp.entertainment.EntertainmentViewModel;
import com.yahoo.apps.yahooapp.entertainment.EntertainmentViewModelFactory;
import com.yahoo.apps.yahooapp.feed.vendor.AolViewModel;
import com.yahoo.apps.yahooapp.feed.vendor.AolViewModelFactory;
import com.yahoo.apps.yahooapp.injection2.AolContentRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.EntertainmentRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.HoroscopeRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.JustForFunRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.MorningBriefRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.NewsRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.NotificationCenterRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.ProfileFactory;
import com.yahoo.apps.yahooapp.injection2.SportsRepository_Factory;
import com.yahoo.apps.yahooapp.injection2.TopicsRepositoryFactory;
import com.yahoo.apps.yahooapp.injection2.TopicsRepository_Factory;
import com.yahoo.apps.yahooapp.injection2.VideoListRepository_Factory;
import com.yahoo.apps.yahooapp.news.HistoryNewsViewModel;
import com.yahoo.apps.yahooapp.news.HistoryNewsViewModelFactory;
import com.yahoo.apps.yahooapp.news.HistoryViewModel;
import com.yahoo.apps.yahooapp.news.HistoryViewModelFactory;
import com.yahoo.apps.yahooapp.lifestyle.LifestyleStreamViewModel;
import com.yahoo.apps.yahooapp.lifestyle.LifestyleStreamViewModelFactory;
import com.yahoo.apps.yahooapp.news.NewsViewModel;
import com.yahoo.apps.yahooapp.news.NewsViewModelFactory;
import com.yahoo.apps.yahooapp.news.NewsViewModel2;
import com.yahoo.apps.yahooapp.news.NewsViewModelFactory2;
import com.yahoo.apps.yahooapp.nfl.GameInfoRepositoryFactory;
import com.yahoo.apps.yahooapp.nfl.NflVEModuleManagerFactory;
import com.yahoo.apps.yahooapp.nfl.NflViewModel;
import com.yahoo.apps.yahooapp.nfl.NflViewModelFactory;
import com.yahoo.apps.yahooapp.politics.PoliticsStreamViewModel;
import com.yahoo.apps.yahooapp.politics.PoliticsStreamViewModelFactory;
import com.yahoo.apps.yahooapp.politics.PoliticsTopicsViewModel;
import com.yahoo.apps.yahooapp.politics.PoliticsTopicsViewModelFactory;
import com.yahoo.apps.yahooapp.stream.HealthStream;
import com.yahoo.apps.yahooapp.stream.HealthStreamFactory;
import com.yahoo.apps.yahooapp.stream.ScienceStream;
import com.yahoo.apps.yahooapp.stream.ScienceStreamFactory;
import com.yahoo.apps.yahooapp.stream.SpecialCoverageStream;
import com.yahoo.apps.yahooapp.stream.SpecialCoverageStreamFactory;
import com.yahoo.apps.yahooapp.stream.TechCrunchStream;
import com.yahoo.apps.yahooapp.stream.TechCrunchStreamFactory;
import com.yahoo.apps.yahooapp.stream.TechHeadlinesViewModel;
import com.yahoo.apps.yahooapp.stream.TechHeadlinesViewModelFactory;
import com.yahoo.apps.yahooapp.stream.TechStreamViewModel;
import com.yahoo.apps.yahooapp.stream.TechStreamViewModelFactory;
import com.yahoo.apps.yahooapp.stream.TravelHeadlinesViewModel;
import com.yahoo.apps.yahooapp.stream.TravelHeadlinesViewModelFactory;
import com.yahoo.apps.yahooapp.stream.TravelStreamViewModel;
import com.yahoo.apps.yahooapp.stream.TravelStreamViewModelFactory;
import com.yahoo.apps.yahooapp.stream.UsStreamViewModel;
import com.yahoo.apps.yahooapp.stream.UsStreamViewModelFactory;
import com.yahoo.apps.yahooapp.stream.WorldStreamViewModel;
import com.yahoo.apps.yahooapp.stream.WorldStreamViewModelFactory;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel2;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModelFactory;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModelFactory2;
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel;
import com.yahoo.apps.yahooapp.viewmodel.CouponViewModel;
import com.yahoo.apps.yahooapp.viewmodel.CouponViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.DealOfTheDayViewModel;
import com.yahoo.apps.yahooapp.viewmodel.DealOfTheDayViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModel;
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModel;
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.HoroscopeViewModel;
import com.yahoo.apps.yahooapp.viewmodel.HoroscopeViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.InsightsViewModel;
import com.yahoo.apps.yahooapp.viewmodel.InsightsViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.MorningBriefViewModel;
import com.yahoo.apps.yahooapp.viewmodel.MorningBriefViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.NotificationCenterViewModel;
import com.yahoo.apps.yahooapp.viewmodel.NotificationCenterViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel;
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.SomeViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModel;
import com.yahoo.apps.yahooapp.viewmodel.TopicsViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.TrendingViewModel;
import com.yahoo.apps.yahooapp.viewmodel.VideoListViewModel;
import com.yahoo.apps.yahooapp.viewmodel.VideoListViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.VideoViewModelProvider;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsFeedViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsSubViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsViewModel;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsFeedViewModel;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.video.VideoHomeViewModel;
import com.yahoo.apps.yahooapp.viewmodel.video.VideoHomeViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.weather.LocationWeatherViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherLocationSearchViewModel;
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherLocationSearchViewModelFactory;
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherViewModel;
import com.yahoo.apps.yahooapp.viewmodel.weather.LocationWeatherViewModel;
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherViewModelFactory;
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
import com.yahoo.apps.yahooapp.injection2.ContentRepositoryFactory;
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
import com.yahoo.apps.yahooapp.view.common.ArticleFragment;
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity;
import com.yahoo.apps.yahooapp.view.finance.tickerdetails.FinanceTickersListActivity;
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolHomeTabbedFragment;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolMainNewsFragment;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolModuleFragment;
import com.yahoo.apps.yahooapp.view.home.aoltab.BookmarksFragment;
import com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment;
import com.yahoo.apps.yahooapp.view.home.feed.HomeFragment;
import com.yahoo.apps.yahooapp.view.home.techcrunch.BaseTechCrunchHomeFragment;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivity;
import com.yahoo.apps.yahooapp.view.base.BaseSubstreamActivityMembersInjector;
import com.yahoo.apps.yahooapp.view.onboarding.CombinedAppOnboardingActivity;
import com.yahoo.apps.yahooapp.view.onboarding.OnboardingFragment;
import com.yahoo.apps.yahooapp.view.search.SearchActivity;
import com.yahoo.apps.yahooapp.view.search.SearchActivityMembersInjector;
import com.yahoo.apps.yahooapp.view.search.SearchImageFragment;
import com.yahoo.apps.yahooapp.view.search.SearchNewsFragment;
import com.yahoo.apps.yahooapp.view.search.SearchSettingsActivity;
import com.yahoo.apps.yahooapp.view.search.VideoSearchFragment;
import com.yahoo.apps.yahooapp.view.search.WebSearchFragment;
import com.yahoo.apps.yahooapp.view.sidebar.SettingsViewModel_Factory;
import com.yahoo.apps.yahooapp.view.sports.detail.SportsAllGamesActivity;
import com.yahoo.apps.yahooapp.view.sports.detail.SportsAllGamesInjector;
import com.yahoo.apps.yahooapp.view.topic.TopicNewsActivity;
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicActivity;
import com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicsFragment;
import com.yahoo.apps.yahooapp.view.topicsmanagement.BaseTopicsManagementFragment;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementActivity;
import com.yahoo.apps.yahooapp.view.video.lightbox.VideoLightBoxActivity;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherSearchActivity;
import com.yahoo.apps.yahooapp.view.util.ProviderFactory;
import com.yahoo.apps.yahooapp.viewmodel.HomeViewModelsProvider;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelFactory;

import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * The app's component: app-wide bindings are held once (DoubleCheck), the repositories are built
 * by their factories on each request.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppComponentImpl implements AppComponent {
  // Wraps the application object handed to Builder. The context binding and the interceptors
  // binding are both built from it, so it is assigned before either of them in initialize.
  private Provider<YahooApp> applicationProvider;

  // Held once. Most client factories and repository factories in initialize get this field as a
  // constructor argument, so it must be assigned before any of them. Otherwise they would capture
  // null.
  private Provider<Context> provideAppContextProvider;

  // Held once and built from the context provider. The web search client, several repositories,
  // view model factories and inject methods read it, so each of them sees the same
  // SharedPreferences object.
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<AppConfig> appConfigProvider;

  // Raw-typed providers such as this one return Object. That is why the inject methods and the
  // hand-written providers below cast their results to the field types they set, and a wrong
  // binding shows up only as a ClassCastException when the cast runs.
  private Provider provideLoggingInterceptorProvider;

  private Provider provideHttpClientBuilderFactoryProvider;

  private Provider provideInterceptorsProvider;

  // Holds the shared client. The retrofits for crumb, content, coupons and mail, and most of the
  // retrofits assigned after the news bindings, are built on this one instance. Bindings that pass
  // their own client factory get a separate client.
  private Provider provideOkHttpClientProvider;

  // Held once, so every DAO provider reads its DAO from the same database object. It is built from
  // the context provider, so it has to be assigned after that field.
  private Provider<YahooAppRoomDatabase> provideDatabaseProvider;

  // Each DAO provider is held once. The DAO factories shown run a Kotlin null check on the
  // database and Preconditions.checkNotNull on the DAO, so a null from either one throws on the
  // first get() and never reaches a repository.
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

  // Assigned before the account manager because AccountCookiesFactory takes this field as a
  // constructor argument. The topics management repository also reads it.
  private Provider<CrumbFetcher> crumbFetcherProvider;

  // Held once and built by AccountCookiesFactory from context, config, crumb fetcher and
  // preferences. Almost every repository factory and many inject methods read it, so they all
  // share one account manager.
  private Provider<YahooAccountManager> yahooAccountManagerProvider;

  private Provider provideContentApiServiceProvider;

  private Provider provideBookmarksApiServiceProvider;

  private Provider provideCouponsApiServiceProvider;

  private Provider provideMailApiServiceProvider;

  private Provider provideLocationApiServiceProvider;

  private Provider provideWeatherApiServiceProvider;

  private Provider provideInsightsApiServiceProvider;

  private Provider provideTechCrunchApiServiceProvider;

  // The only service provider typed by its interface here. The repositories for finance, sports,
  // entertainment and topics, and the topics management repository, all receive it.
  private Provider<TopicsManagementApiService> provideTopicsApiServiceProvider;

  private Provider provideFinanceNewsApiServiceProvider;

  private Provider provideFinancePartnerApiServiceProvider;

  private Provider provideSearchApiServiceProvider;

  private Provider provideWebSearchApiServiceProvider;

  private Provider provideVideoSearchApiServiceProvider;

  // Held once and passed to BookmarksRepositoryFactory, ServiceFactory and both news view model
  // factories, so all of them share one news repository.
  private Provider newsRepository2Provider;

  private Provider<BookmarksRepository> bookmarksRepositoryProvider;

  private Provider insightsRepositoryProvider;

  private Provider techCrunchRepositoryProvider;

  private Provider weatherRepositoryProvider;

  private Provider couponsConfigProvider;

  private Provider clipRepositoryProvider;

  // Not wrapped in DoubleCheck, so each get() goes to AccountProviderFactory again.
  // CouponsRepositoryFactory is the only factory that receives it.
  private Provider requestIdHelperProvider;

  private Provider<CouponRepository> couponRepositoryProvider;

  private Provider<FinanceRepository> financeRepositoryProvider;

  private Provider<SearchRepository> searchRepositoryProvider;

  private Provider<PushSubscriptionManager> pushSubscriptionManagerProvider;

  private Provider<CanvassManager> canvassManagerProvider;

  private Provider<VEModuleManager> vEModuleManagerProvider;

  private Provider<ModuleManager> moduleManagerProvider;

  // Assigned last in initialize, from the view model map. getViewModelFactory and most inject
  // methods read it, and because it is held, all screens share one factory.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private Provider provideDealDaoProvider;

  private Provider provideFinanceDaoProvider;

  private Provider provideHoroscopeDaoProvider;

  private Provider provideScoreboardDaoProvider;

  private Provider provideDefaultRetrofitProvider;

  private Provider provideNewsRetrofitProvider;

  private Provider provideNewsApiServiceProvider;

  private Provider providePersonalizedNewsApiServiceProvider;

  private Provider provideTopicNewsApiServiceProvider;

  private Provider provideDodApiServiceProvider;

  private Provider provideEntertainmentApiServiceProvider;

  private Provider provideHoroscopeApiServiceProvider;

  private Provider provideJustForFunApiServiceProvider;

  private Provider provideMorningBriefApiServiceProvider;

  private Provider provideNflApiServiceProvider;

  private Provider provideNotificationCenterApiServiceProvider;

  private Provider provideSportsApiServiceProvider;

  private Provider provideSportsNewsApiServiceProvider;

  private Provider provideVideoListApiServiceProvider;

  private Provider provideAolApiServiceProvider;

  private Provider contentRepositoryProvider;

  private Provider<TopicsManagementRepository> topicsManagementRepositoryProvider;

  private Provider topicsRepositoryProvider;

  private Provider entertainmentRepositoryProvider;

  private Provider horoscopeRepositoryProvider;

  private Provider justForFunRepositoryProvider;

  private Provider morningBriefRepositoryProvider;

  private Provider notificationCenterRepositoryProvider;

  private Provider dealOfTheDayRepositoryProvider;

  private Provider sportsRepositoryProvider;

  private Provider videoListRepositoryProvider;

  private Provider aolContentRepositoryProvider;

  // Filled by a hand-written provider in initialize instead of a generated factory. Its result is
  // held, and AolModuleFragment and its subclasses receive that one object.
  private Provider<com.yahoo.apps.yahooapp.injection2.NewsRepository> aolModuleNewsRepositoryProvider;

  private Provider gameInfoRepositoryProvider;

  private Provider nflVEModuleManagerProvider;

  // Not wrapped in DoubleCheck, so each get() makes and injects a new HistoryRepository. The two
  // history view model factories and getSessionManager therefore never share an instance through
  // this field.
  private Provider<HistoryRepository> historyRepositoryProvider;

  // Held once and filled by SettingsViewModel_Factory. injectMainActivity casts its result to
  // NavMenu.
  private Provider navMenuProvider;

  // Not held: each get() calls WeatherViewModelFactory again. It is both the WeatherViewModel
  // entry of the view model map and the source of WeatherDetailActivity's weatherRepository field.
  private Provider weatherViewModelProvider;

  // Maps each view model class to a provider, not to an instance, so a view model is built only
  // when the factory is asked for that class.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Private, so components come only from Builder.build(), which has already rejected a missing
  // application. Every provider field is set inside initialize before the constructor returns.
  private AppComponentImpl(YahooApp applicationParam) {
    initialize(applicationParam);
  }

  // Each call returns a fresh Builder. Each component it builds keeps its own set of held objects,
  // so two components never share a database or a client.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // A fresh map is built on each call, with one entry for each screen class that has an inject
    // method of its own. There are 23 entries, matching the size passed to newMapBuilder. Each
    // value wraps a method reference to the inject method of that class.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(23)
        .put(MainActivity.class, factoryOf((AndroidInjector<MainActivity>) this::injectMainActivity))
        .put(SearchActivity.class, factoryOf((AndroidInjector<SearchActivity>) this::injectSearchActivity))
        .put(SearchSettingsActivity.class, factoryOf((AndroidInjector<SearchSettingsActivity>) this::injectSearchSettingsActivity))
        .put(NewsArticleActivity.class, factoryOf((AndroidInjector<NewsArticleActivity>) this::injectNewsArticleActivity))
        .put(TechCrunchTopicActivity.class, factoryOf((AndroidInjector<TechCrunchTopicActivity>) this::injectTechCrunchTopicActivity))
        .put(FinanceTickersListActivity.class, factoryOf((AndroidInjector<FinanceTickersListActivity>) this::injectFinanceTickersListActivity))
        .put(SportsAllGamesActivity.class, factoryOf((AndroidInjector<SportsAllGamesActivity>) this::injectSportsAllGamesActivity))
        .put(CombinedAppOnboardingActivity.class, factoryOf((AndroidInjector<CombinedAppOnboardingActivity>) this::injectCombinedAppOnboardingActivity))
        .put(TopicsManagementActivity.class, factoryOf((AndroidInjector<TopicsManagementActivity>) this::injectTopicsManagementActivity))
        .put(WeatherDetailActivity.class, factoryOf((AndroidInjector<WeatherDetailActivity>) this::injectWeatherDetailActivity))
        .put(WeatherSearchActivity.class, factoryOf((AndroidInjector<WeatherSearchActivity>) this::injectWeatherSearchActivity))
        .put(TopicNewsActivity.class, factoryOf((AndroidInjector<TopicNewsActivity>) this::injectTopicNewsActivity))
        .put(VideoLightBoxActivity.class, factoryOf((AndroidInjector<VideoLightBoxActivity>) this::injectVideoLightBoxActivity))
        .put(HomeFragment.class, factoryOf((AndroidInjector<HomeFragment>) this::injectHomeFragment))
        .put(BookmarksFragment.class, factoryOf((AndroidInjector<BookmarksFragment>) this::injectBookmarksFragment))
        .put(NflFragment.class, factoryOf((AndroidInjector<NflFragment>) this::injectNflFragment))
        .put(OnboardingFragment.class, factoryOf((AndroidInjector<OnboardingFragment>) this::injectOnboardingFragment))
        .put(TechCrunchTopicsFragment.class, factoryOf((AndroidInjector<TechCrunchTopicsFragment>) this::injectTechCrunchTopicsFragment))
        .put(SearchNewsFragment.class, factoryOf((AndroidInjector<SearchNewsFragment>) this::injectSearchNewsFragment))
        .put(VideoSearchFragment.class, factoryOf((AndroidInjector<VideoSearchFragment>) this::injectVideoSearchFragment))
        .put(WebSearchFragment.class, factoryOf((AndroidInjector<WebSearchFragment>) this::injectWebSearchFragment))
        .put(SearchImageFragment.class, factoryOf((AndroidInjector<SearchImageFragment>) this::injectSearchImageFragment))
        .put(ArticleFragment.class, factoryOf((AndroidInjector<ArticleFragment>) this::injectArticleFragment))
        .build();
  }

  /**
   * The injector factory of one activity or fragment class: each instance it is handed gets the
   * fields its injector sets from this component.
   */
  private static <T> Provider<AndroidInjector.Factory<?>> factoryOf(final AndroidInjector<T> injector) {
    // The factory ignores the instance beyond the null check and returns the same injector every
    // time. The fields are set only when the dispatcher calls inject on that injector, which runs
    // the referenced inject method.
    AndroidInjector.Factory<T> factory = new AndroidInjector.Factory<T>() {
      @Override
      public AndroidInjector<T> create(T instance) {
        // A null instance throws NullPointerException here, before any field is touched.
        Preconditions.checkNotNull(instance);
        return injector;
      }
    };
    // InstanceFactory wraps this one factory, so every get() on the returned provider yields the
    // same object. It also rejects a null factory.
    return InstanceFactory.<AndroidInjector.Factory<?>>create(factory);
  }

  /**
   * The screens whose fields all stand in a base class are keyed by class name, so that the
   * component does not name each of them.
   */
  private Map<String, Provider<AndroidInjector.Factory<?>>> getMapOfStringAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // There are 38 entries, matching the size passed to newMapBuilder. Each key must be the full
    // class name of a screen. Most substream activities share injectBaseSubstreamActivity, and
    // several home fragments share injectBaseHomeFragment, so those screens get only the fields of
    // their base class. The DebugActivity entry has an empty injector, so injecting it sets
    // nothing.
    return MapBuilder.<String, Provider<AndroidInjector.Factory<?>>>newMapBuilder(38)
        .put("com.yahoo.apps.yahooapp.view.content.substream.HealthSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.LifestyleSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.NewsSubStreamMiniHomeActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.PoliticsSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.ScienceSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.SpecialCoverageSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.TechCrunchSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.TechSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.TravelSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.USSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.content.substream.WorldSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.coupon.coupondetails.CouponDetailsActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.entertainment.substream.EntertainmentSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.finance.detail.FinanceDetailActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.morningbrief.MorningBriefActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.notificationcenter.NotificationCenterActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.profile.BookmarksActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.profile.HistoryActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.profile.notificationsettings.NotificationSettingsActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.sports.detail.SportsSubStreamActivity", factoryOf((AndroidInjector<BaseSubstreamActivity>) this::injectBaseSubstreamActivity))
        .put("com.yahoo.apps.yahooapp.view.home.AolHomeFragment", factoryOf((AndroidInjector<BaseHomeFragment>) this::injectBaseHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment", factoryOf((AndroidInjector<VideoTabFragment>) this::injectVideoTabFragment))
        .put("com.yahoo.apps.yahooapp.view.home.aoltab.AolHomeTabbedFragment", factoryOf((AndroidInjector<AolHomeTabbedFragment>) this::injectAolHomeTabbedFragment))
        .put("com.yahoo.apps.yahooapp.view.home.aoltab.AolMainNewsFragment", factoryOf((AndroidInjector<AolMainNewsFragment>) this::injectAolMainNewsFragment))
        .put("com.yahoo.apps.yahooapp.view.home.aoltab.AolModuleFragment", factoryOf((AndroidInjector<AolModuleFragment>) this::injectAolModuleFragment))
        .put("com.yahoo.apps.yahooapp.view.home.mail.MailHomeFragment", factoryOf((AndroidInjector<BaseHomeFragment>) this::injectBaseHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.search.SearchTabFragment", factoryOf((AndroidInjector<BaseHomeFragment>) this::injectBaseHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.home.techcrunch.ExtraCrunchFragment", factoryOf((AndroidInjector<BaseTechCrunchHomeFragment>) this::injectBaseTechCrunchHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.home.techcrunch.TechCrunchForYouFragment", factoryOf((AndroidInjector<BaseTechCrunchHomeFragment>) this::injectBaseTechCrunchHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.home.techcrunch.TechCrunchHomeFragment", factoryOf((AndroidInjector<BaseTechCrunchHomeFragment>) this::injectBaseTechCrunchHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.topic.techcrunch.TechCrunchTopicFragment", factoryOf((AndroidInjector<BaseTechCrunchHomeFragment>) this::injectBaseTechCrunchHomeFragment))
        .put("com.yahoo.apps.yahooapp.view.topicsmanagement.search.SearchFragment", factoryOf((AndroidInjector<BaseTopicsManagementFragment>) this::injectBaseTopicsManagementFragment))
        .put("com.yahoo.apps.yahooapp.view.topicsmanagement.TopicFragment", factoryOf((AndroidInjector<BaseTopicsManagementFragment>) this::injectBaseTopicsManagementFragment))
        .put("com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementFragment", factoryOf((AndroidInjector<BaseTopicsManagementFragment>) this::injectBaseTopicsManagementFragment))
        .put("com.yahoo.apps.yahooapp.view.debug.DebugActivity", factoryOf((AndroidInjector<Object>) instance -> { }))
        .build();
  }

  // Builds both maps anew on each call. So the application object and each activity that receives
  // a dispatcher get their own DispatchingAndroidInjector, all pointing at the same inject
  // methods.
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), getMapOfStringAndProviderOfAndroidInjectorFactoryOf());
  }

  // The order of assignments is a rule here. Each factory gets provider fields as constructor
  // arguments, and those are read when the factory is created, so a field used before it is
  // assigned would be passed as null. The hand-written providers read fields only inside get() and
  // do not depend on this order.
  @SuppressWarnings("unchecked")
  private void initialize(final YahooApp applicationParam) {
    // The module objects live only in locals. Each one is kept alive by the factories it is passed
    // to, and one module object is shared by every factory of its group.
    AppModule appModule = new AppModule();
    PlaceholderModule placeholderModule = new PlaceholderModule();
    HttpClientModule httpClientModule = new HttpClientModule();
    CrumbModule crumbModule = new CrumbModule();
    ContentModule contentModule = new ContentModule();
    NetworkModule networkModule = new NetworkModule();
    FinanceNetworkModule financeNetworkModule = new FinanceNetworkModule();
    LocationNetworkModule locationNetworkModule = new LocationNetworkModule();
    CouponsModule couponsModule = new CouponsModule();
    MailServiceModule mailServiceModule = new MailServiceModule();
    WeatherModule weatherModule = new WeatherModule();
    InsightsNetworkModule insightsNetworkModule = new InsightsNetworkModule();
    TechCrunchModule techCrunchModule = new TechCrunchModule();
    TopicsModule topicsModule = new TopicsModule();
    SearchModule searchModule = new SearchModule();
    WebSearchUtil webSearchUtil = new WebSearchUtil();
    VideoSearchModule videoSearchModule = new VideoSearchModule();
    // InstanceFactory.create rejects null, though Builder.application has already checked the same
    // value.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // Everything that needs a Context goes through this held provider. AppContextProvider derives
    // it from the application object once.
    this.provideAppContextProvider = DoubleCheck.provider(new AppContextProvider(appModule, applicationProvider));
    this.provideSharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesProvider(appModule, provideAppContextProvider));
    this.provideGsonProvider = DoubleCheck.provider(new GsonProvider(appModule));
    // Hand-written provider. AppConfig is built from the context on the first get() and is then
    // held by DoubleCheck. The context field is read inside get(), not when this line runs.
    this.appConfigProvider = DoubleCheck.provider(new Provider<AppConfig>() {
      @Override
      public AppConfig get() {
        return new AppConfig(provideAppContextProvider.get());
      }
    });
    // The logging interceptor, the builder factory and the interceptors are each held once. Every
    // per-service client factory below receives these same three providers, so they all start from
    // the same objects.
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(new LoggingInterceptorProvider(httpClientModule));
    this.provideHttpClientBuilderFactoryProvider = DoubleCheck.provider(new HttpClientBuilderFactoryProvider(httpClientModule));
    this.provideInterceptorsProvider = DoubleCheck.provider(new InterceptorsProvider(appModule, applicationProvider));
    // The shared client is held once, so each retrofit built on provideOkHttpClientProvider uses
    // one connection pool and one configuration.
    this.provideOkHttpClientProvider = DoubleCheck.provider(new HttpClientOkHttpProvider(httpClientModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider));
    // The database is built once from the context. Every DAO provider below reads from this field,
    // so it must be assigned first.
    this.provideDatabaseProvider = DoubleCheck.provider(new RoomDatabaseProvider(placeholderModule, provideAppContextProvider));
    // All DAO providers are assigned before any repository, because the repository factories
    // receive these fields as arguments and a field still null at that point would be passed as
    // null.
    this.provideBookmarkDaoProvider = DoubleCheck.provider(new BookmarkDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideCouponDaoProvider = DoubleCheck.provider(new CouponDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideNewsHistoryDaoProvider = DoubleCheck.provider(new NewsHistoryDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideMarketIndexDaoProvider = DoubleCheck.provider(new MarketIndexDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideArticleDaoProvider = DoubleCheck.provider(new ArticleDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideNewsReadDaoProvider = DoubleCheck.provider(new NewsReadDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideNotificationDaoProvider = DoubleCheck.provider(new NotificationDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideSearchHistoryDaoProvider = DoubleCheck.provider(new SearchHistoryDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideTopicDaoProvider = DoubleCheck.provider(new TopicDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideTrendingSearchDaoProvider = DoubleCheck.provider(new TrendingSearchDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideContentDaoProvider = DoubleCheck.provider(new ContentDaoProvider(placeholderModule, provideDatabaseProvider));
    this.provideDealDaoProvider = DoubleCheck.provider(new DealDaoProvider(placeholderModule, provideDatabaseProvider));
    // provideFinanceDaoProvider gets its DAO from FeedDaoProvider. FinanceRepositoryFactory is the
    // only factory that receives this field.
    this.provideFinanceDaoProvider = DoubleCheck.provider(new FeedDaoProvider(placeholderModule, provideDatabaseProvider));
    // HoroscopeDaoProvider checks both the database and the DAO, so a Room database without that
    // DAO fails here on the first get(). Only HoroscopeRepositoryFactory reads it.
    this.provideHoroscopeDaoProvider = DoubleCheck.provider(new HoroscopeDaoProvider(placeholderModule, provideDatabaseProvider));
    // Only SportsRepository_Factory receives the scoreboard DAO.
    this.provideScoreboardDaoProvider = DoubleCheck.provider(new ScoreboardDaoProvider(placeholderModule, provideDatabaseProvider));
    // The crumb retrofit is built inline on the shared client and config, and no field holds it.
    // It can be reached only through the crumb service provider, which in turn feeds the crumb
    // fetcher.
    this.provideCrumbApiServiceProvider = DoubleCheck.provider(new CrumbApiServiceProvider(crumbModule, DoubleCheck.provider(new CrumbRetrofitProvider(crumbModule, provideOkHttpClientProvider, appConfigProvider))));
    this.crumbFetcherProvider = DoubleCheck.provider(new CrumbFetcherFactory(provideCrumbApiServiceProvider, provideAppContextProvider, provideSharedPreferencesProvider));
    // Needs the crumb fetcher, context, config and preferences, so it is assigned after all four.
    // Nearly every repository factory after this point takes this field.
    this.yahooAccountManagerProvider = DoubleCheck.provider(new AccountCookiesFactory(provideAppContextProvider, appConfigProvider, crumbFetcherProvider, provideSharedPreferencesProvider));
    this.provideContentApiServiceProvider = DoubleCheck.provider(new ContentApiServiceProvider(contentModule, DoubleCheck.provider(new ContentRetrofitProvider(contentModule, provideOkHttpClientProvider, appConfigProvider))));
    // Bookmarks does not use the shared client. OkHttpClientProvider builds a separate held client
    // from the context, logging interceptor, builder factory and interceptors, and the bookmarks
    // retrofit uses that client together with the config.
    this.provideBookmarksApiServiceProvider = DoubleCheck.provider(new BookmarksApiServiceProvider(networkModule, DoubleCheck.provider(new BookmarksRetrofitProvider(networkModule, appConfigProvider, DoubleCheck.provider(new OkHttpClientProvider(networkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideCouponsApiServiceProvider = DoubleCheck.provider(new CouponsApiServiceProvider(couponsModule, DoubleCheck.provider(new CouponsRetrofitProvider(couponsModule, provideAppContextProvider, provideOkHttpClientProvider))));
    this.provideMailApiServiceProvider = DoubleCheck.provider(new MailApiServiceProvider(mailServiceModule, DoubleCheck.provider(new MailRetrofitProvider(mailServiceModule, provideAppContextProvider, provideOkHttpClientProvider))));
    // LocationOkHttpClientProvider calls LocationNetworkModule.provideOkHttpClient. That client
    // adds cookie and user agent headers and then an OAuth signing interceptor, and attaches a
    // 10485760-byte cache. DoubleCheck makes that call happen once per component, so the location
    // retrofit always uses the same client.
    this.provideLocationApiServiceProvider = DoubleCheck.provider(new LocationApiServiceProvider(locationNetworkModule, DoubleCheck.provider(new RetrofitProvider(locationNetworkModule, provideAppContextProvider, DoubleCheck.provider(new LocationOkHttpClientProvider(locationNetworkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    // Weather gets its own held client, retrofit and service chain, built from the context and the
    // three shared client parts.
    this.provideWeatherApiServiceProvider = DoubleCheck.provider(new WeatherApiFactory(weatherModule, DoubleCheck.provider(new WeatherRetrofitFactory(weatherModule, provideAppContextProvider, DoubleCheck.provider(new WeatherOkHttpClientFactory(weatherModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    // InsightsRetrofitFactory takes its client provider before the config provider. This argument
    // order differs between the retrofit factories here, so each call must match the signature of
    // its own factory.
    this.provideInsightsApiServiceProvider = DoubleCheck.provider(new InsightsApiServiceFactory(insightsNetworkModule, DoubleCheck.provider(new InsightsRetrofitFactory(insightsNetworkModule, DoubleCheck.provider(new InsightsOkHttpClientFactory(insightsNetworkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider))));
    DefaultNetworkModule defaultNetworkModule = new DefaultNetworkModule();
    // The default client and retrofit are held once and feed only the service provider assigned on
    // the next line.
    this.provideDefaultRetrofitProvider = DoubleCheck.provider(new ProvideDefaultRetrofitFactory(defaultNetworkModule, DoubleCheck.provider(new ProvideDefaultOkHttpClientFactory(defaultNetworkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider));
    this.provideTechCrunchApiServiceProvider = DoubleCheck.provider(new TechCrunchServiceFactory(techCrunchModule, provideDefaultRetrofitProvider));
    // The topics service has its own client and retrofit. Its held provider goes to five
    // repository factories, so they all share one service object.
    this.provideTopicsApiServiceProvider = DoubleCheck.provider(new TopicsApiFactory(topicsModule, DoubleCheck.provider(new ProvideTopicsRetrofitFactory(topicsModule, DoubleCheck.provider(new ProvideTopicsOkHttpClientFactory(topicsModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider))));
    // Kept in a local because both finance retrofits need the same held client: the news retrofit
    // and the partner retrofit send their requests through one OkHttpClient.
    Provider financeOkHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(financeNetworkModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider));
    this.provideFinanceNewsApiServiceProvider = DoubleCheck.provider(new FinanceNewsApiServiceProvider(financeNetworkModule, DoubleCheck.provider(new RetrofitFactory(financeNetworkModule, financeOkHttpClientProvider, appConfigProvider))));
    // FinancePartnerRetrofitFactory takes the config before the client, which is the reverse of
    // RetrofitFactory on the line above.
    this.provideFinancePartnerApiServiceProvider = DoubleCheck.provider(new FinancePartnerApiServiceFactory(financeNetworkModule, DoubleCheck.provider(new FinancePartnerRetrofitFactory(financeNetworkModule, appConfigProvider, financeOkHttpClientProvider))));
    // Search gets its own client, retrofit and service, each held once, and
    // SearchRepository_Factory is the only reader.
    this.provideSearchApiServiceProvider = DoubleCheck.provider(new SearchServiceFactory(searchModule, DoubleCheck.provider(new SearchRetrofitFactory(searchModule, provideAppContextProvider, DoubleCheck.provider(new SearchOkHttpClientFactory(searchModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    // WebSearchOkHttpClientFactory null-checks all five inputs, then adds an auth header
    // interceptor built from context and preferences, plus a 10485760-byte cache.
    // WebSearchRetrofitFactory reads the base URL string resource and adds Moshi and RxJava2
    // support. The DoubleCheck wrappers make each of them run once.
    this.provideWebSearchApiServiceProvider = DoubleCheck.provider(new WebSearchApiFactory(webSearchUtil, DoubleCheck.provider(new WebSearchRetrofitFactory(webSearchUtil, provideAppContextProvider, DoubleCheck.provider(new WebSearchOkHttpClientFactory(webSearchUtil, provideAppContextProvider, provideSharedPreferencesProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    this.provideVideoSearchApiServiceProvider = DoubleCheck.provider(new VideoSearchApiFactory(videoSearchModule, DoubleCheck.provider(new ProvideVideoSearchRetrofitFactory(videoSearchModule, provideAppContextProvider, DoubleCheck.provider(new ProvideVideoSearchOkHttpClientFactory(videoSearchModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider))))));
    NewsModule newsModule = new NewsModule();
    // NewsOkHttpClientFactory adds a user agent interceptor and then a signing interceptor whose
    // key and secret come from ApiKeyProvider, and attaches a 10485760-byte cache. The resulting
    // retrofit is held in a field because three services below share it.
    this.provideNewsRetrofitProvider = DoubleCheck.provider(new NewsRetrofitFactory(newsModule, DoubleCheck.provider(new NewsOkHttpClientFactory(newsModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider));
    // The three news services come from the same held retrofit, so they share its client,
    // converters and base URL.
    this.provideNewsApiServiceProvider = DoubleCheck.provider(new NewsApiServiceProvider(newsModule, provideNewsRetrofitProvider));
    this.providePersonalizedNewsApiServiceProvider = DoubleCheck.provider(new PersonalizedNewsServiceFactory(newsModule, provideNewsRetrofitProvider));
    this.provideTopicNewsApiServiceProvider = DoubleCheck.provider(new TopicNewsServiceFactory(newsModule, provideNewsRetrofitProvider));
    // Takes nine providers. Their order must match the NewsRepositoryFactory constructor, because
    // several of them are raw Providers and the compiler cannot catch a swap.
    this.newsRepository2Provider = DoubleCheck.provider(new NewsRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideNewsApiServiceProvider, providePersonalizedNewsApiServiceProvider, provideTopicNewsApiServiceProvider));
    this.contentRepositoryProvider = DoubleCheck.provider(new ContentRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideContentApiServiceProvider));
    // Assigned after newsRepository2Provider because it is passed that field, so the bookmarks
    // repository and the news view models share one news repository.
    this.bookmarksRepositoryProvider = DoubleCheck.provider(new BookmarksRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideBookmarkDaoProvider, provideArticleDaoProvider, provideBookmarksApiServiceProvider, newsRepository2Provider));
    this.insightsRepositoryProvider = DoubleCheck.provider(new InsightsRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideMarketIndexDaoProvider, provideInsightsApiServiceProvider));
    // This repository needs the notification DAO and the held bookmarks repository, so it must
    // follow both. ServiceFactory and two view model factories read it later.
    this.techCrunchRepositoryProvider = DoubleCheck.provider(new TechCrunchRepository_Factory(provideTechCrunchApiServiceProvider, yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideNotificationDaoProvider, bookmarksRepositoryProvider, provideSharedPreferencesProvider));
    // Must come before couponsConfigProvider, which takes this field as an argument.
    this.weatherRepositoryProvider = DoubleCheck.provider(new WeatherRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideContentDaoProvider, provideWeatherApiServiceProvider, provideSharedPreferencesProvider));
    // CouponsConfigFactory receives the location and weather services and the weather repository.
    // The weather screens and the home fragment also read this held object.
    this.couponsConfigProvider = DoubleCheck.provider(new CouponsConfigFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideLocationApiServiceProvider, provideWeatherApiServiceProvider, provideSharedPreferencesProvider, weatherRepositoryProvider));
    // The clip repository combines the mail service, preferences, Gson and the coupon DAO, and it
    // is held so the coupon repository and CouponViewModel share it.
    this.clipRepositoryProvider = DoubleCheck.provider(new ClipRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideMailApiServiceProvider, provideSharedPreferencesProvider, provideGsonProvider, provideCouponDaoProvider));
    this.requestIdHelperProvider = new AccountProviderFactory(yahooAccountManagerProvider);
    // Assigned after the config, clip and request id providers, because all three are passed in
    // here.
    this.couponRepositoryProvider = DoubleCheck.provider(new CouponsRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideCouponDaoProvider, provideCouponsApiServiceProvider, couponsConfigProvider, clipRepositoryProvider, requestIdHelperProvider));
    // Twelve providers, including both finance services and the topics service. They must follow
    // the order of the FinanceRepositoryFactory constructor.
    this.financeRepositoryProvider = DoubleCheck.provider(new FinanceRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideBookmarkDaoProvider, provideFinanceDaoProvider, provideArticleDaoProvider, provideFinanceNewsApiServiceProvider, provideFinancePartnerApiServiceProvider, provideGsonProvider, provideSharedPreferencesProvider, provideTopicsApiServiceProvider));
    // Receives the search, web search and video search services together with both search DAOs.
    // getCoreRepository returns this held object.
    this.searchRepositoryProvider = DoubleCheck.provider(new SearchRepository_Factory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideTrendingSearchDaoProvider, provideSearchHistoryDaoProvider, provideSearchApiServiceProvider, provideWebSearchApiServiceProvider, provideVideoSearchApiServiceProvider, provideGsonProvider, provideSharedPreferencesProvider));
    // The push subscription manager is built from the insights, news and tech repositories, so
    // those three must already be assigned.
    this.pushSubscriptionManagerProvider = DoubleCheck.provider(ServiceFactory.create(provideAppContextProvider, yahooAccountManagerProvider, insightsRepositoryProvider, newsRepository2Provider, techCrunchRepositoryProvider, appConfigProvider));
    this.canvassManagerProvider = DoubleCheck.provider(CanvassManagerFactory.create(provideAppContextProvider, yahooAccountManagerProvider));
    this.vEModuleManagerProvider = DoubleCheck.provider(VEModuleManagerFactory.create(provideAppContextProvider, yahooAccountManagerProvider, appConfigProvider));
    // The module manager is built from config, preferences and Gson. The onboarding activity, the
    // home fragment loader and getModuleManager all read it.
    this.moduleManagerProvider = DoubleCheck.provider(ProviderFactory.create(appConfigProvider, provideSharedPreferencesProvider, provideGsonProvider));
    ApiModule apiModule = new ApiModule();
    // From here on, most retrofits are built on the shared client. The morning brief is the
    // exception, with a client of its own.
    this.provideDodApiServiceProvider = DoubleCheck.provider(new DodApiServiceProvider(apiModule, DoubleCheck.provider(new DodRetrofitProvider(apiModule, provideOkHttpClientProvider, appConfigProvider))));
    EntertainmentModule entertainmentModule = new EntertainmentModule();
    this.provideEntertainmentApiServiceProvider = DoubleCheck.provider(new EntertainmentApiServiceProvider(entertainmentModule, DoubleCheck.provider(new EntertainmentRetrofitProvider(entertainmentModule, provideOkHttpClientProvider, appConfigProvider))));
    HoroscopeNetworkModule horoscopeNetworkModule = new HoroscopeNetworkModule();
    // HoroscopeRetrofitFactory takes the config before the client, like the finance partner
    // factory above.
    this.provideHoroscopeApiServiceProvider = DoubleCheck.provider(new HoroscopeApiServiceFactory(horoscopeNetworkModule, DoubleCheck.provider(new HoroscopeRetrofitFactory(horoscopeNetworkModule, appConfigProvider, provideOkHttpClientProvider))));
    JustForFunNetworkModule justForFunNetworkModule = new JustForFunNetworkModule();
    this.provideJustForFunApiServiceProvider = DoubleCheck.provider(JustForFunApiServiceFactory.create(justForFunNetworkModule, DoubleCheck.provider(new JustForFunRetrofitFactory(justForFunNetworkModule, provideOkHttpClientProvider, appConfigProvider))));
    MorningBriefModule morningBriefModule = new MorningBriefModule();
    // MorningBriefOkHttpClientProvider gives the morning brief retrofit its own held client.
    this.provideMorningBriefApiServiceProvider = DoubleCheck.provider(new MorningBriefApiServiceProvider(morningBriefModule, DoubleCheck.provider(new MorningBriefRetrofitProvider(morningBriefModule, DoubleCheck.provider(new MorningBriefOkHttpClientProvider(morningBriefModule, provideAppContextProvider, provideLoggingInterceptorProvider, provideHttpClientBuilderFactoryProvider, provideInterceptorsProvider)), appConfigProvider))));
    NflModule nflModule = new NflModule();
    this.provideNflApiServiceProvider = DoubleCheck.provider(NflApiServiceProvider.create(nflModule, DoubleCheck.provider(NflRetrofitProvider.create(nflModule, provideOkHttpClientProvider, appConfigProvider))));
    NotificationCenterModule notificationCenterModule = new NotificationCenterModule();
    this.provideNotificationCenterApiServiceProvider = DoubleCheck.provider(new NotificationCenterServiceFactory(notificationCenterModule, DoubleCheck.provider(new NotificationCenterRetrofitFactory(notificationCenterModule, provideOkHttpClientProvider, appConfigProvider))));
    SportsModule sportsModule = new SportsModule();
    // Sports has two retrofits, one for the scoreboard service and one for sports news, and both
    // are built on the shared client.
    this.provideSportsApiServiceProvider = DoubleCheck.provider(new SportsServiceFactory(sportsModule, DoubleCheck.provider(new SportsScoreboardRetrofitFactory(sportsModule, provideOkHttpClientProvider, appConfigProvider))));
    this.provideSportsNewsApiServiceProvider = DoubleCheck.provider(new SportsNewsServiceFactory(sportsModule, DoubleCheck.provider(new SportsRetrofitFactory(sportsModule, provideOkHttpClientProvider, appConfigProvider))));
    VideoListModule videoListModule = new VideoListModule();
    this.provideVideoListApiServiceProvider = DoubleCheck.provider(VideoListApiFactory.create(videoListModule, DoubleCheck.provider(VideoListRetrofitFactory.create(videoListModule, provideOkHttpClientProvider, appConfigProvider))));
    AolModule aolModule = new AolModule();
    this.provideAolApiServiceProvider = DoubleCheck.provider(AolApiServiceProvider.create(aolModule, DoubleCheck.provider(AolRetrofitProvider.create(aolModule, provideOkHttpClientProvider, appConfigProvider))));
    // topicsManagementRepositoryProvider is filled by TopicsRepository_Factory, while
    // topicsRepositoryProvider on the next line uses TopicsRepositoryFactory. The two are distinct
    // bindings that receive different providers.
    this.topicsManagementRepositoryProvider = DoubleCheck.provider(new TopicsRepository_Factory(provideTopicsApiServiceProvider, yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideTopicDaoProvider, crumbFetcherProvider, provideSharedPreferencesProvider));
    this.topicsRepositoryProvider = DoubleCheck.provider(new TopicsRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideTopicsApiServiceProvider));
    this.entertainmentRepositoryProvider = DoubleCheck.provider(new EntertainmentRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideEntertainmentApiServiceProvider, provideTopicsApiServiceProvider));
    this.horoscopeRepositoryProvider = DoubleCheck.provider(new HoroscopeRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideHoroscopeDaoProvider, provideHoroscopeApiServiceProvider, provideSharedPreferencesProvider));
    this.justForFunRepositoryProvider = DoubleCheck.provider(JustForFunRepositoryFactory.create(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideJustForFunApiServiceProvider));
    this.morningBriefRepositoryProvider = DoubleCheck.provider(new MorningBriefRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideMorningBriefApiServiceProvider));
    this.notificationCenterRepositoryProvider = DoubleCheck.provider(new NotificationCenterRepositoryFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideNotificationDaoProvider, provideNotificationCenterApiServiceProvider, insightsRepositoryProvider));
    // dealOfTheDayRepositoryProvider is filled by ProfileFactory from the deal DAO, the dod
    // service and preferences. DealOfTheDayViewModelProvider is the only reader.
    this.dealOfTheDayRepositoryProvider = DoubleCheck.provider(new ProfileFactory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideDealDaoProvider, provideDodApiServiceProvider, provideSharedPreferencesProvider));
    this.sportsRepositoryProvider = DoubleCheck.provider(new SportsRepository_Factory(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideBookmarkDaoProvider, provideScoreboardDaoProvider, provideArticleDaoProvider, provideSportsApiServiceProvider, provideSportsNewsApiServiceProvider, provideSharedPreferencesProvider, provideTopicsApiServiceProvider));
    this.videoListRepositoryProvider = DoubleCheck.provider(VideoListRepository_Factory.create(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideVideoListApiServiceProvider));
    this.aolContentRepositoryProvider = DoubleCheck.provider(AolContentRepositoryFactory.create(yahooAccountManagerProvider, appConfigProvider, provideDatabaseProvider, provideAppContextProvider, provideArticleDaoProvider, provideBookmarkDaoProvider, provideAolApiServiceProvider));
    // Hand-written and held once. Fields are read only inside get(), so the order of assignment
    // does not matter here, but every field used must be set before the first get().
    this.aolModuleNewsRepositoryProvider = DoubleCheck.provider(new Provider<com.yahoo.apps.yahooapp.injection2.NewsRepository>() {
      @Override
      public com.yahoo.apps.yahooapp.injection2.NewsRepository get() {
        com.yahoo.apps.yahooapp.injection2.NewsRepository instance = new com.yahoo.apps.yahooapp.injection2.NewsRepository();
        // The base repository fields are set first through BaseRepository_MembersInjector, and
        // then the fields of this class itself.
        BaseRepository_MembersInjector.injectAccountManager(instance, yahooAccountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, appConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, provideAppContextProvider.get());
        // The casts are needed because the DAO and content service providers are raw. The
        // repository is given the content service, not the news services.
        instance.articleDao = (com.yahoo.apps.yahooapp.model.local.dao.ArticleDao) provideArticleDaoProvider.get();
        instance.bookmarkDao = (com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao) provideBookmarkDaoProvider.get();
        instance.contentApi = (com.yahoo.apps.yahooapp.model.remote.service.ContentApiService) provideContentApiServiceProvider.get();
        return instance;
      }
    });
    // The game info repository takes only the NFL service provider, and NflViewModelFactory is its
    // only reader.
    this.gameInfoRepositoryProvider = DoubleCheck.provider(GameInfoRepositoryFactory.create(provideNflApiServiceProvider));
    this.nflVEModuleManagerProvider = DoubleCheck.provider(NflVEModuleManagerFactory.create(provideAppContextProvider, appConfigProvider));
    // Not wrapped in DoubleCheck, so each get() creates a new HistoryRepository and injects it
    // through injectHistoryRepository.
    this.historyRepositoryProvider = new Provider<HistoryRepository>() {
      @Override
      public HistoryRepository get() {
        return injectHistoryRepository(new HistoryRepository());
      }
    };
    // The settings view model factory receives the account manager, config, preferences and
    // context. injectMainActivity casts its held result to NavMenu.
    this.navMenuProvider = DoubleCheck.provider(SettingsViewModel_Factory.create(yahooAccountManagerProvider, appConfigProvider, provideSharedPreferencesProvider, provideAppContextProvider));
    // Kept in a field because both the view model map and injectWeatherDetailActivity use it. It
    // is not held, so the two readers do not share an instance through this provider.
    this.weatherViewModelProvider = new WeatherViewModelFactory(weatherRepositoryProvider, provideSharedPreferencesProvider, couponsConfigProvider, provideAppContextProvider);
    // Keys are ViewModel classes, and fully qualified names keep same-named classes from different
    // packages apart, for example the two TechCrunchViewModel classes. The values are providers
    // cast to raw Provider so they fit Provider<ViewModel>.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(43)
        .put(HomeViewModel.class, (Provider) new HomeViewModelProvider(appConfigProvider))
        .put(CouponViewModel.class, (Provider) new CouponViewModelProvider(couponRepositoryProvider, clipRepositoryProvider, yahooAccountManagerProvider))
        .put(BookmarksViewModel.class, (Provider) SomeViewModelProvider.create(bookmarksRepositoryProvider))
        .put(MorningBriefViewModel.class, (Provider) new MorningBriefViewModelFactory(morningBriefRepositoryProvider))
        .put(HoroscopeViewModel.class, (Provider) new HoroscopeViewModelProvider(horoscopeRepositoryProvider, yahooAccountManagerProvider, provideAppContextProvider))
        .put(TrendingViewModel.class, (Provider) new VideoViewModelProvider(searchRepositoryProvider, appConfigProvider))
        .put(InsightsViewModel.class, (Provider) new InsightsViewModelProvider(insightsRepositoryProvider, provideSharedPreferencesProvider, yahooAccountManagerProvider, appConfigProvider))
        .put(FinanceViewModel.class, (Provider) new FinanceViewModelProvider(financeRepositoryProvider, topicsManagementRepositoryProvider, provideSharedPreferencesProvider, appConfigProvider, yahooAccountManagerProvider))
        .put(SearchViewModel.class, (Provider) new SearchViewModelFactory(searchRepositoryProvider, appConfigProvider))
        .put(NotificationCenterViewModel.class, (Provider) new NotificationCenterViewModelFactory(provideAppContextProvider, notificationCenterRepositoryProvider, techCrunchRepositoryProvider, couponRepositoryProvider, provideSharedPreferencesProvider))
        .put(DealOfTheDayViewModel.class, (Provider) new DealOfTheDayViewModelProvider(dealOfTheDayRepositoryProvider))
        .put(WeatherLocationSearchViewModel.class, (Provider) new WeatherLocationSearchViewModelFactory(couponsConfigProvider))
        .put(LocationWeatherViewModel.class, (Provider) new LocationWeatherViewModelFactory(weatherRepositoryProvider, couponsConfigProvider, appConfigProvider))
        .put(WeatherViewModel.class, (Provider) weatherViewModelProvider)
        .put(VideoListViewModel.class, (Provider) VideoListViewModelProvider.create(justForFunRepositoryProvider))
        .put(VideoHomeViewModel.class, (Provider) VideoHomeViewModelFactory.create(videoListRepositoryProvider))
        .put(SportsNewsViewModel.class, (Provider) new SportsViewModelFactory(sportsRepositoryProvider))
        .put(SportsViewModel.class, (Provider) new SportsSubViewModelFactory(sportsRepositoryProvider, appConfigProvider, yahooAccountManagerProvider))
        .put(SportsFeedViewModel.class, (Provider) new SportsFeedViewModelFactory(sportsRepositoryProvider, topicsManagementRepositoryProvider, appConfigProvider, yahooAccountManagerProvider))
        .put(TechCrunchViewModel.class, (Provider) new TechCrunchViewModelFactory(techCrunchRepositoryProvider))
        .put(TechCrunchViewModel2.class, (Provider) new TechCrunchViewModelFactory2(techCrunchRepositoryProvider, provideAppContextProvider))
        .put(com.yahoo.apps.yahooapp.stream.TechCrunchViewModel.class, (Provider) new com.yahoo.apps.yahooapp.stream.TechCrunchViewModelFactory(techCrunchRepositoryProvider, contentRepositoryProvider))
        .put(NewsViewModel2.class, (Provider) new NewsViewModelFactory2(newsRepository2Provider))
        .put(HistoryViewModel.class, (Provider) new HistoryViewModelFactory(historyRepositoryProvider))
        .put(HistoryNewsViewModel.class, (Provider) HistoryNewsViewModelFactory.create(historyRepositoryProvider, bookmarksRepositoryProvider))
        .put(NflViewModel.class, (Provider) NflViewModelFactory.create(appConfigProvider, nflVEModuleManagerProvider, gameInfoRepositoryProvider, provideAppContextProvider))
        .put(PoliticsTopicsViewModel.class, (Provider) new PoliticsTopicsViewModelFactory(topicsRepositoryProvider, topicsManagementRepositoryProvider, contentRepositoryProvider))
        .put(PoliticsStreamViewModel.class, (Provider) new PoliticsStreamViewModelFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(EntertainmentViewModel.class, (Provider) new EntertainmentViewModelFactory(entertainmentRepositoryProvider, topicsManagementRepositoryProvider))
        .put(EntertainmentHeadlinesViewModel.class, (Provider) new EntertainmentHeadlinesViewModelFactory(entertainmentRepositoryProvider))
        .put(AolViewModel.class, (Provider) AolViewModelFactory.create(aolContentRepositoryProvider))
        .put(TechHeadlinesViewModel.class, (Provider) new TechHeadlinesViewModelFactory(contentRepositoryProvider))
        .put(TravelHeadlinesViewModel.class, (Provider) new TravelHeadlinesViewModelFactory(contentRepositoryProvider))
        .put(TechStreamViewModel.class, (Provider) new TechStreamViewModelFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(TravelStreamViewModel.class, (Provider) new TravelStreamViewModelFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(UsStreamViewModel.class, (Provider) new UsStreamViewModelFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(WorldStreamViewModel.class, (Provider) new WorldStreamViewModelFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(LifestyleStreamViewModel.class, (Provider) new LifestyleStreamViewModelFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(ScienceStream.class, (Provider) new ScienceStreamFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(HealthStream.class, (Provider) new HealthStreamFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(SpecialCoverageStream.class, (Provider) new SpecialCoverageStreamFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(TechCrunchStream.class, (Provider) new TechCrunchStreamFactory(provideContentApiServiceProvider, appConfigProvider, provideAppContextProvider, contentRepositoryProvider, yahooAccountManagerProvider))
        .put(com.yahoo.apps.yahooapp.stream.UsNewsViewModel.class, (Provider) new com.yahoo.apps.yahooapp.stream.UsNewsViewModelFactory(contentRepositoryProvider))
        .put(com.yahoo.apps.yahooapp.stream.WorldNewsViewModel.class, (Provider) new com.yahoo.apps.yahooapp.stream.WorldNewsViewModelFactory(contentRepositoryProvider))
        .put(com.yahoo.apps.yahooapp.stream.ScienceViewModel.class, (Provider) new com.yahoo.apps.yahooapp.stream.ScienceViewModelFactory(contentRepositoryProvider))
        .put(com.yahoo.apps.yahooapp.stream.HealthViewModel.class, (Provider) new com.yahoo.apps.yahooapp.stream.HealthViewModelFactory(contentRepositoryProvider))
        .put(com.yahoo.apps.yahooapp.stream.SpecialCoverageViewModel.class, (Provider) new com.yahoo.apps.yahooapp.stream.SpecialCoverageViewModelFactory(contentRepositoryProvider))
        .put(com.yahoo.apps.yahooapp.lifestyle.LifestyleViewModel.class, (Provider) new com.yahoo.apps.yahooapp.lifestyle.LifestyleViewModelFactory(contentRepositoryProvider))
        .put(TopicsViewModel.class, (Provider) TopicsViewModelProvider.create(topicsManagementRepositoryProvider, provideSharedPreferencesProvider, appConfigProvider, yahooAccountManagerProvider))
        .put(NewsViewModel.class, (Provider) new NewsViewModelFactory(newsRepository2Provider))
        .build();
    // The factory wraps the map provider and is held, so every screen that asks for a view model
    // factory gets this one object.
    this.viewModelFactoryProvider = DoubleCheck.provider(HomeViewModelsProvider.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(YahooApp application) {
    // Only sets the dispatching injector on the application. The application has no other fields
    // injected here.
    injectYahooApp(application);
  }

  @Override
  public YahooAccountManager getAccountManager() {
    // Returns the held account manager, the same object that the repositories received.
    return yahooAccountManagerProvider.get();
  }

  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    // Returns the held factory built from the view model map.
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
    // getCoreRepository returns the held search repository.
    return searchRepositoryProvider.get();
  }

  @Override
  public BookmarksRepository getNetworkMonitor() {
    // getNetworkMonitor returns the held bookmarks repository.
    return bookmarksRepositoryProvider.get();
  }

  @Override
  public FinanceRepository getTracker() {
    // getTracker returns the held finance repository.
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
    // getSessionManager returns a new HistoryRepository on each call, because
    // historyRepositoryProvider is not held.
    return historyRepositoryProvider.get();
  }

  @Override
  public TopicsManagementRepository getAppSettings() {
    // getAppSettings returns the held topics management repository.
    return topicsManagementRepositoryProvider.get();
  }

  @Override
  public AppConfig getAppConfig() {
    return appConfigProvider.get();
  }

  private YahooApp injectYahooApp(YahooApp instance) {
    // A new dispatcher is built here. The cast to raw DispatchingAndroidInjector fits the
    // Object-typed dispatcher into the application's field.
    instance.activityDispatchingInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    return instance;
  }

  private BaseSubstreamActivity injectBaseSubstreamActivity(BaseSubstreamActivity instance) {
    // Substream activities get only these two fields, through
    // BaseSubstreamActivityMembersInjector. Any field a subclass declares is left unset.
    BaseSubstreamActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseSubstreamActivityMembersInjector.injectYahooAppConfig(instance, appConfigProvider.get());
    return instance;
  }

  private BaseHomeFragment injectBaseHomeFragment(BaseHomeFragment instance) {
    // Shared by several fragment inject methods, which call it first so that the base fields are
    // set before their own.
    instance.yahooAppConfig = appConfigProvider.get();
    instance.accountManager = yahooAccountManagerProvider.get();
    return instance;
  }

  private VideoTabFragment injectVideoTabFragment(VideoTabFragment instance) {
    injectBaseHomeFragment(instance);
    instance.veModuleManager = vEModuleManagerProvider.get();
    // InstanceFactory wraps this fragment so the presenter provider can build a loader bound to
    // it. get() runs at once, so each injection gets a new loader.
    instance.videoHomeModuleLoader = new VideoHomePresenterProvider(InstanceFactory.create(instance), (Provider) viewModelFactoryProvider).get();
    return instance;
  }

  private BaseTechCrunchHomeFragment injectBaseTechCrunchHomeFragment(BaseTechCrunchHomeFragment instance) {
    // The base home fields are set first. The context, preferences and view model factory come
    // from held providers.
    injectBaseHomeFragment(instance);
    instance.appContext = provideAppContextProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private BaseTopicsManagementFragment injectBaseTopicsManagementFragment(BaseTopicsManagementFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // The sidebar is assigned first because the header holder on the next line is constructed from
    // it. Swapping the two lines would pass null to BookmarkButtonHolder.
    instance.sidebarManager = (com.yahoo.apps.yahooapp.view.sidebar.NavMenu) navMenuProvider.get();
    instance.headerManager = new com.yahoo.apps.yahooapp.view.bookmark.BookmarkButtonHolder(instance.sidebarManager);
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.yahooAppConfig = appConfigProvider.get();
    // MainActivity gets its own dispatcher, built anew, so its child fragments can be injected
    // through it.
    instance.dispatchingAndroidInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    return instance;
  }

  private SearchActivity injectSearchActivity(SearchActivity instance) {
    // SearchActivity sets its view model factory and config through SearchActivityMembersInjector.
    // The config goes into a method named injectTrackingHelper.
    SearchActivityMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    SearchActivityMembersInjector.injectTrackingHelper(instance, appConfigProvider.get());
    instance.dispatchingAndroidInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    return instance;
  }

  private SearchSettingsActivity injectSearchSettingsActivity(SearchSettingsActivity instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.utils = appConfigProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    return instance;
  }

  private NewsArticleActivity injectNewsArticleActivity(NewsArticleActivity instance) {
    // Activities given a dispatcher here host fragments that are injected through it. Each
    // dispatcher is a new object built from the same maps.
    instance.dispatchingAndroidInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private TechCrunchTopicActivity injectTechCrunchTopicActivity(TechCrunchTopicActivity instance) {
    instance.dispatchingAndroidInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    return instance;
  }

  private FinanceTickersListActivity injectFinanceTickersListActivity(FinanceTickersListActivity instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.yahooAppConfig = appConfigProvider.get();
    return instance;
  }

  private SportsAllGamesActivity injectSportsAllGamesActivity(SportsAllGamesActivity instance) {
    // SportsAllGamesInjector sets the view model factory, and injectAppUtil sets the config.
    SportsAllGamesInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    SportsAllGamesInjector.injectAppUtil(instance, appConfigProvider.get());
    return instance;
  }

  private CombinedAppOnboardingActivity injectCombinedAppOnboardingActivity(CombinedAppOnboardingActivity instance) {
    // The onboarding activity receives only the held module manager.
    instance.moduleManager = moduleManagerProvider.get();
    return instance;
  }

  private TopicsManagementActivity injectTopicsManagementActivity(TopicsManagementActivity instance) {
    instance.dispatchingAndroidInjector = (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfObject();
    return instance;
  }

  private WeatherDetailActivity injectWeatherDetailActivity(WeatherDetailActivity instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.yahooAppConfig = appConfigProvider.get();
    // weatherViewModelProvider.get() is cast to WeatherViewModel and stored in weatherRepository.
    // The coupons config is cast and stored in locationRepository.
    instance.weatherRepository = (WeatherViewModel) weatherViewModelProvider.get();
    instance.locationRepository = (com.yahoo.apps.yahooapp.injection2.CouponsConfig) couponsConfigProvider.get();
    return instance;
  }

  private WeatherSearchActivity injectWeatherSearchActivity(WeatherSearchActivity instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    // The weather search activity shares the held coupons config with the weather detail activity
    // and the home fragment.
    instance.locationRepository = (com.yahoo.apps.yahooapp.injection2.CouponsConfig) couponsConfigProvider.get();
    return instance;
  }

  private TopicNewsActivity injectTopicNewsActivity(TopicNewsActivity instance) {
    // The config object is stored in the field named errorReporter.
    instance.errorReporter = appConfigProvider.get();
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private VideoLightBoxActivity injectVideoLightBoxActivity(VideoLightBoxActivity instance) {
    // The video lightbox activity receives the same held video module manager that getVideoManager
    // returns.
    instance.veModuleManager = vEModuleManagerProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    // The base fields go first, then the fragment's own fields, and then the loader, which takes
    // nine providers including one wrapping this fragment.
    injectBaseHomeFragment(instance);
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    // The fragment's module loader is built for this fragment instance.
    instance.homeModuleLoader = (com.yahoo.apps.yahooapp.view.home.feed.HomeModuleLoader) new com.yahoo.apps.yahooapp.view.home.feed.HomeViewModelFactory(
        provideAppContextProvider, InstanceFactory.create(instance), weatherRepositoryProvider, (Provider) viewModelFactoryProvider,
        appConfigProvider, provideSharedPreferencesProvider, couponsConfigProvider, moduleManagerProvider, yahooAccountManagerProvider).get();
    return instance;
  }

  private BookmarksFragment injectBookmarksFragment(BookmarksFragment instance) {
    // Bookmarks and tabbed home fragments add only the view model factory on top of the base home
    // fields.
    injectBaseHomeFragment(instance);
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private AolHomeTabbedFragment injectAolHomeTabbedFragment(AolHomeTabbedFragment instance) {
    injectBaseHomeFragment(instance);
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private AolModuleFragment injectAolModuleFragment(AolModuleFragment instance) {
    injectBaseHomeFragment(instance);
    instance.viewModelFactory = viewModelFactoryProvider.get();
    // All module fragments share the held repository from the hand-written provider in initialize.
    instance.aolContentRepository = aolModuleNewsRepositoryProvider.get();
    instance.appContext = provideAppContextProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    return instance;
  }

  private AolMainNewsFragment injectAolMainNewsFragment(AolMainNewsFragment instance) {
    // Runs the module fragment injection, which itself runs the base home injection, so all three
    // levels of fields are set before the location repository is set.
    injectAolModuleFragment(instance);
    instance.locationRepository = (com.yahoo.apps.yahooapp.injection2.CouponsConfig) couponsConfigProvider.get();
    return instance;
  }

  private NflFragment injectNflFragment(NflFragment instance) {
    // The same chain as the main news fragment, followed by the NFL module manager, cast from its
    // raw provider.
    injectAolModuleFragment(instance);
    instance.nflVEModuleManager = (com.yahoo.apps.yahooapp.nfl.NflVEModuleManager) nflVEModuleManagerProvider.get();
    return instance;
  }

  private OnboardingFragment injectOnboardingFragment(OnboardingFragment instance) {
    // The onboarding fragment adds only preferences to the base home fields.
    injectBaseHomeFragment(instance);
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    return instance;
  }

  private TechCrunchTopicsFragment injectTechCrunchTopicsFragment(TechCrunchTopicsFragment instance) {
    injectBaseHomeFragment(instance);
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    return instance;
  }

  private SearchNewsFragment injectSearchNewsFragment(SearchNewsFragment instance) {
    // The search fragments do not call injectBaseHomeFragment. They set only the fields listed
    // here.
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.accountManager = yahooAccountManagerProvider.get();
    return instance;
  }

  private VideoSearchFragment injectVideoSearchFragment(VideoSearchFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.sharedPreferences = provideSharedPreferencesProvider.get();
    return instance;
  }

  private WebSearchFragment injectWebSearchFragment(WebSearchFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private SearchImageFragment injectSearchImageFragment(SearchImageFragment instance) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
    return instance;
  }

  private ArticleFragment injectArticleFragment(ArticleFragment instance) {
    // ArticleFragment gets the view model factory and the account manager but not the config.
    instance.viewModelFactory = viewModelFactoryProvider.get();
    instance.accountManager = yahooAccountManagerProvider.get();
    return instance;
  }

  private HistoryRepository injectHistoryRepository(HistoryRepository instance) {
    // The base repository fields are set first. Then the news history and news read DAOs are cast
    // from their raw held providers.
    BaseRepository_MembersInjector.injectAccountManager(instance, yahooAccountManagerProvider.get());
    BaseRepository_MembersInjector.injectYahooAppConfig(instance, appConfigProvider.get());
    BaseRepository_MembersInjector.injectDatabase(instance, provideDatabaseProvider.get());
    BaseRepository_MembersInjector.injectAppContext(instance, provideAppContextProvider.get());
    instance.historyDao = (com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao) provideNewsHistoryDaoProvider.get();
    instance.newsReadDao = (com.yahoo.apps.yahooapp.model.local.dao.NewsReadDao) provideNewsReadDaoProvider.get();
    return instance;
  }

  // Collects the application before building. It holds no other state, so build() may be called
  // more than once and each call makes a separate component.
  private static final class Builder implements AppComponent.Builder {
    private YahooApp application;

    @Override
    public Builder application(YahooApp application) {
      // A null application throws NullPointerException here, so the field is either unset or not
      // null.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException naming YahooApp if application() was never called. Otherwise
      // it hands the application to a new component.
      Preconditions.checkBuilderRequirement(application, YahooApp.class);
      return new AppComponentImpl(application);
    }
  }
}
