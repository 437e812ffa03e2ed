/*
 * Wires the library's object graph by hand in the shape Dagger generates: the builder checks that
 * a Context was supplied, the constructor creates fresh DatabaseModule and NetworkModule
 * instances, and initialize chains one provider per dependency, each factory receiving the
 * providers it needs. Every provider except the context is wrapped so its first get builds the
 * object and later gets return that same instance, so nothing is created until a VEComponent
 * method asks for it. The network side feeds one OkHttpClient into separate Retrofit instances for
 * schedule, logger and remote config, while the database side runs from the Room database to the
 * DAO, repository and tracker.
 */
package com.yahoo.android.vemodule.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import com.yahoo.android.vemodule.BooleanHolder;
import com.yahoo.android.vemodule.BooleanHolderSupplier;
import com.yahoo.android.vemodule.di.modules.DaoFactory;
import com.yahoo.android.vemodule.di.modules.DatabaseFactory;
import com.yahoo.android.vemodule.di.modules.DatabaseModule;
import com.yahoo.android.vemodule.di.modules.LoggerApiFactory;
import com.yahoo.android.vemodule.di.modules.LoggerRetrofitFactory;
import com.yahoo.android.vemodule.di.modules.LoggingInterceptorFactory;
import com.yahoo.android.vemodule.di.modules.NetworkModule;
import com.yahoo.android.vemodule.di.modules.OkHttpClientFactory;
import com.yahoo.android.vemodule.di.modules.RemoteConfigApiFactory;
import com.yahoo.android.vemodule.di.modules.RemoteConfigRetrofitFactory;
import com.yahoo.android.vemodule.di.modules.ScheduleApiFactory;
import com.yahoo.android.vemodule.di.modules.ScheduleRetrofitFactory;
import com.yahoo.android.vemodule.di.modules.TrustKitAvailableFactory;
import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;
import com.yahoo.android.vemodule.networking.VELoggerApi;
import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcherFactory;
import com.yahoo.android.vemodule.repository.WatchHistoryRepository;
import com.yahoo.android.vemodule.repository.WatchHistoryRepositoryFactory;
import com.yahoo.android.vemodule.utils.WatchHistoryTracker;
import com.yahoo.android.vemodule.utils.WatchHistoryTrackerFactory;

import retrofit2.Retrofit;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

/**
 * The DI component for the library.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VEComponentImpl implements VEComponent {
  // Wraps the builder's Context; read by the OkHttp client and Room database factories.
  private Provider<Context> contextProvider;

  // Holds the HTTP logging interceptor built from the network module; its only consumer here is
  // the OkHttp client factory.
  private Provider<HttpLoggingInterceptor> cacheProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  // Supplies the Boolean from TrustKitAvailableFactory; the schedule and logger Retrofit factories
  // read it, the remote config one does not.
  private Provider<Boolean> debugFlagProvider;

  // Retrofit for the schedule API; the logger and remote config APIs each get their own Retrofit
  // below, all built on okHttpClientProvider.
  private Provider<Retrofit> retrofitProvider;

  private Provider<VEScheduleApi> scheduleApiProvider;

  private Provider<Retrofit> loggerRetrofitProvider;

  private Provider<VELoggerApi> loggerApiProvider;

  private Provider<Retrofit> remoteConfigRetrofitProvider;

  private Provider<VERemoteConfigApiService> remoteConfigApiProvider;

  private Provider<RemoteConfigFetcher> remoteConfigFetcherProvider;

  private Provider<VERoomDatabase> roomDatabaseProvider;

  private Provider<WatchHistoryDao> daoProvider;

  private Provider<WatchHistoryRepository> repositoryProvider;

  private Provider<WatchHistoryTracker> utilsProvider;

  private Provider<BooleanHolder> veModuleProvider;

  // Single instance returned by getConfig, getDebugConfig and getSettings, so a change made
  // through one getter is visible through the other two.
  private final VEConfig config = new VEConfig();

  // Private so that instances come only from Builder.build, which has already checked the context.
  private VEComponentImpl(DatabaseModule databaseModuleParam, NetworkModule networkModuleParam,
      Context contextParam) {
    initialize(databaseModuleParam, networkModuleParam, contextParam);
  }

  public static VEComponent.Builder builder() {
    return new Builder();
  }

  // Assigns providers in dependency order: each factory keeps the provider references it is given
  // at construction, so a provider field must be assigned before any line that passes it on, or
  // the factory would hold null. No object is built here; DoubleCheck defers creation to the first
  // get and caches it, so, for example, scheduleApi() and loggerApi() end up using the same
  // OkHttpClient.
  @SuppressWarnings("unchecked")
  private void initialize(final DatabaseModule databaseModuleParam,
      final NetworkModule networkModuleParam, final Context contextParam) {
    // Not wrapped in DoubleCheck because it already holds a fixed instance.
    this.contextProvider = InstanceFactory.create(contextParam);
    this.cacheProvider = DoubleCheck.provider(new LoggingInterceptorFactory(networkModuleParam));
    this.okHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(networkModuleParam, contextProvider, cacheProvider));
    this.debugFlagProvider = DoubleCheck.provider(new TrustKitAvailableFactory(databaseModuleParam));
    this.retrofitProvider = DoubleCheck.provider(new ScheduleRetrofitFactory(networkModuleParam, okHttpClientProvider, debugFlagProvider));
    this.scheduleApiProvider = DoubleCheck.provider(new ScheduleApiFactory(networkModuleParam, retrofitProvider));
    this.loggerRetrofitProvider = DoubleCheck.provider(new LoggerRetrofitFactory(networkModuleParam, okHttpClientProvider, debugFlagProvider));
    this.loggerApiProvider = DoubleCheck.provider(new LoggerApiFactory(networkModuleParam, loggerRetrofitProvider));
    this.remoteConfigRetrofitProvider = DoubleCheck.provider(new RemoteConfigRetrofitFactory(networkModuleParam, okHttpClientProvider));
    this.remoteConfigApiProvider = DoubleCheck.provider(new RemoteConfigApiFactory(networkModuleParam, remoteConfigRetrofitProvider));
    this.remoteConfigFetcherProvider = DoubleCheck.provider(new RemoteConfigFetcherFactory(remoteConfigApiProvider));
    this.roomDatabaseProvider = DoubleCheck.provider(new DatabaseFactory(databaseModuleParam, contextProvider));
    this.daoProvider = DoubleCheck.provider(new DaoFactory(databaseModuleParam, roomDatabaseProvider));
    this.repositoryProvider = DoubleCheck.provider(new WatchHistoryRepositoryFactory(daoProvider));
    this.utilsProvider = DoubleCheck.provider(new WatchHistoryTrackerFactory(repositoryProvider));
    // Unlike the others this has no dependencies, and its supplier comes from a static accessor
    // rather than a new factory.
    this.veModuleProvider = DoubleCheck.provider(BooleanHolderSupplier.getInstance());
  }

  @Override
  public VEScheduleApi scheduleApi() {
    // The first call builds the chain from OkHttpClient through the schedule Retrofit; later calls
    // return the cached API.
    return scheduleApiProvider.get();
  }

  @Override
  public VELoggerApi loggerApi() {
    return loggerApiProvider.get();
  }

  @Override
  public RemoteConfigFetcher remoteConfigFetcher() {
    // The first call creates the fetcher, whose constructor reads VEModuleHolder's app context, so
    // that context must already be set.
    return remoteConfigFetcherProvider.get();
  }

  @Override
  public WatchHistoryTracker utils() {
    // The first call forces the repository, DAO and Room database into existence as well.
    return utilsProvider.get();
  }

  @Override
  public WatchHistoryRepository repository() {
    return repositoryProvider.get();
  }

  @Override
  public VEConfig getConfig() {
    return config;
  }

  @Override
  public VEConfig getDebugConfig() {
    return config;
  }

  @Override
  public VEConfig getSettings() {
    return config;
  }

  @Override
  public BooleanHolder veModule() {
    return veModuleProvider.get();
  }

  // Collects the one required input; build fails if setContext was never called.
  static final class Builder implements VEComponent.Builder {
    private Context context;

    private Builder() {
    }

    @Override
    public VEComponent build() {
      // Throws IllegalStateException naming Context when no context was set.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new VEComponentImpl(new DatabaseModule(), new NetworkModule(), context);
    }

    @Override
    public VEComponent.Builder setContext(Context context) {
      // Rejects null right away, so a null context fails here with a NullPointerException rather
      // than later at build.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }
  }
}
