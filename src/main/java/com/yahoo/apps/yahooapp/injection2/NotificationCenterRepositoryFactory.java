/*
 * Builds a NotificationCenterRepository on each get call. It fills the four base-repository fields
 * through BaseRepository_MembersInjector and then sets the notification DAO, the API service and
 * the InsightsRepository helper directly on the repository's public fields. None of the seven
 * providers is queried until get runs.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.remote.service.NotificationCenterApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Raw Factory type, so get returns Object and the caller has to cast it.
 */
public final class NotificationCenterRepositoryFactory implements Factory {
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilsProvider;
    private final Provider<YahooAppRoomDatabase> roomDatabaseProvider;
    private final Provider<Context> contextProvider;
    private final Provider<NotificationDao> notificationDaoProvider;
    private final Provider<NotificationCenterApiService> notificationApiProvider;
    /**
     * Supplies an InsightsRepository, which is stored in the repository's notificationHelper
     * field.
     */
    private final Provider<InsightsRepository> notificationHelperProvider;

    /**
     * Providers are stored in the order they are passed; a mismatch with the component's argument
     * order would wire the wrong dependency.
     */
    public NotificationCenterRepositoryFactory(Provider<YahooAccountManager> accountProvider,
                                               Provider<AppConfig> appUtilsProvider,
                                               Provider<YahooAppRoomDatabase> roomDatabaseProvider,
                                               Provider<Context> contextProvider, Provider<NotificationDao> notificationDaoProvider,
                                               Provider<NotificationCenterApiService> notificationApiProvider, Provider<InsightsRepository> notificationHelperProvider) {
        this.accountProvider = accountProvider;
        this.appUtilsProvider = appUtilsProvider;
        this.roomDatabaseProvider = roomDatabaseProvider;
        this.contextProvider = contextProvider;
        this.notificationDaoProvider = notificationDaoProvider;
        this.notificationApiProvider = notificationApiProvider;
        this.notificationHelperProvider = notificationHelperProvider;
    }

    @Override
    public final Object get() {
        NotificationCenterRepository notificationCenterRepository = new NotificationCenterRepository();
        // Base-repository fields are set first, in the same order the other repository factories
        // in this package use.
        BaseRepository_MembersInjector.injectAccountManager(notificationCenterRepository,
                this.accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(notificationCenterRepository, this.appUtilsProvider.get());
        BaseRepository_MembersInjector.injectDatabase(notificationCenterRepository, this.roomDatabaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(notificationCenterRepository, this.contextProvider.get());
        // The three notification dependencies are assigned to public fields directly, with no
        // members-injector helper.
        notificationCenterRepository.notificationDao = this.notificationDaoProvider.get();
        notificationCenterRepository.notificationApi = this.notificationApiProvider.get();
        notificationCenterRepository.notificationHelper = this.notificationHelperProvider.get();
        // All seven fields are set before the repository is returned.
        return notificationCenterRepository;
    }
}
