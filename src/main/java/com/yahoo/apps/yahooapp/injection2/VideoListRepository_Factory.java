/*
 * Builds a VideoListRepository on each get(). An empty instance gets its four base fields through
 * BaseRepository_MembersInjector, and then its video list API service is assigned to the public
 * field. The constructor is private, so the factory is obtained only via create(), which passes
 * the five providers through unchanged. Each get() asks every provider again and returns a new
 * repository.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.remote.service.VideoListApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class VideoListRepository_Factory implements Factory {
    private final Provider<YahooAccountManager> accountManagerProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> appContextProvider;
    /**
     * Feeds the public videoListApiService field that fetchVideoList reads; if this provider
     * yields null, fetchVideoList fails when it calls the API.
     */
    private final Provider<VideoListApiService> videoListApiServiceProvider;

    private VideoListRepository_Factory(Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider,
            Provider<Context> appContextProvider, Provider<VideoListApiService> videoListApiServiceProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.databaseProvider = databaseProvider;
        this.appContextProvider = appContextProvider;
        this.videoListApiServiceProvider = videoListApiServiceProvider;
    }

    @Override
    public final Object get() {
        VideoListRepository instance = new VideoListRepository();
        // The base fields must be set before the repository is used, since fetchVideoList reads
        // the app config through getYahooAppConfig().
        BaseRepository_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, yahooAppConfigProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
        instance.videoListApiService = videoListApiServiceProvider.get();
        return instance;
    }

    /**
     * Checks nothing, so a null provider only shows up when get() runs.
     */
    public static VideoListRepository_Factory create(Provider<YahooAccountManager> accountManagerProvider,
            Provider<AppConfig> yahooAppConfigProvider, Provider<YahooAppRoomDatabase> databaseProvider,
            Provider<Context> appContextProvider, Provider<VideoListApiService> videoListApiServiceProvider) {
        return new VideoListRepository_Factory(accountManagerProvider, yahooAppConfigProvider, databaseProvider, appContextProvider, videoListApiServiceProvider);
    }

}
