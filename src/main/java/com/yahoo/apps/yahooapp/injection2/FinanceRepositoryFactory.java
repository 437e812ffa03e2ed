/*
 * Dagger factory that creates a new FinanceRepository on every get call and fills its injected
 * fields from twelve providers. The base repository fields go through
 * BaseRepository_MembersInjector first. The finance DAO, article DAO, both finance services, Gson
 * and the topics service go through FinanceMembersInjector's static setters. The bookmarks DAO and
 * SharedPreferences are assigned straight to fields, so together the calls cover everything
 * FinanceMembersInjector.injectMembers sets plus what it does not.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.FeedDao;
import com.yahoo.apps.yahooapp.model.remote.service.FinanceNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.FinancePartnerApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FinanceRepositoryFactory implements Factory {

    private final Provider<FeedDao> financeDaoProvider;
    private final Provider<ArticleDao> daoProvider;


    private final Provider<FinancePartnerApiService> financePartnerApiProvider;
    private final Provider<com.google.gson.Gson> gsonProvider;
    /**
     * Used only for sharedPreferences, which FinanceMembersInjector does not set.
     */
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<TopicsManagementApiService> topicsApiProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;
    private final Provider<Context> contextProvider;
    /**
     * Supplies the BookmarkDao that get stores in the field database3.
     */
    private final Provider<BookmarkDao> bookmarksDaoProvider;
    private final Provider<FinanceNewsApiService> financeNewsApiProvider;

    /**
     * The parameters bookmarksProvider and financeApiProvider are stored as bookmarksDaoProvider
     * and financeNewsApiProvider; the rest keep their names.
     */
    public FinanceRepositoryFactory(Provider<YahooAccountManager> accountProvider,
                                    Provider<AppConfig> appUtilProvider,
                                    Provider<YahooAppRoomDatabase> databaseProvider,
                                    Provider<Context> contextProvider,
                                    Provider<BookmarkDao> bookmarksProvider,
                                    Provider<FeedDao> financeDaoProvider,
                                    Provider<ArticleDao> daoProvider,
                                    Provider<FinanceNewsApiService> financeApiProvider,
                                    Provider<FinancePartnerApiService> financePartnerApiProvider,
                                    Provider<com.google.gson.Gson> gsonProvider,
                                    Provider<SharedPreferences> preferencesProvider,
                                    Provider<TopicsManagementApiService> topicsApiProvider) {
        this.accountProvider = accountProvider;
        this.appUtilProvider = appUtilProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.bookmarksDaoProvider = bookmarksProvider;
        this.financeDaoProvider = financeDaoProvider;
        this.daoProvider = daoProvider;
        this.financeNewsApiProvider = financeApiProvider;
        this.financePartnerApiProvider = financePartnerApiProvider;
        this.gsonProvider = gsonProvider;
        this.preferencesProvider = preferencesProvider;
        this.topicsApiProvider = topicsApiProvider;
    }

    @Override
    public final FinanceRepository get() {
        FinanceRepository instance = new FinanceRepository();
        BaseRepository_MembersInjector.injectAccountManager(instance, accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(instance, appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(instance, databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(instance, contextProvider.get());
        // The BookmarkDao is stored in database3 under that name, since FinanceMembersInjector has
        // no setter for it.
        instance.database3 = bookmarksDaoProvider.get();
        FinanceMembersInjector.setFinanceDao(instance, financeDaoProvider.get());
        FinanceMembersInjector.setDao(instance, daoProvider.get());
        FinanceMembersInjector.setFinanceNewsApi(instance, financeNewsApiProvider.get());
        FinanceMembersInjector.setFinancePartnerApi(instance, financePartnerApiProvider.get());
        FinanceMembersInjector.setGson(instance, gsonProvider.get());
        instance.sharedPreferences = preferencesProvider.get();
        FinanceMembersInjector.setTopicsApi(instance, topicsApiProvider.get());
        return instance;
    }
}
