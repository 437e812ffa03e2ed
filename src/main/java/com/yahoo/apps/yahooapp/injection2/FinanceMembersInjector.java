/*
 * Dagger members injector for FinanceRepository. It holds six providers and writes one value from
 * each into the repository when injectMembers runs. The static setters do the field writes, and
 * FinanceRepositoryFactory calls them too. Some setters write to fields whose names differ from
 * the setter's: setDao fills newsDao and setTopicsApi fills personalizedNewsApi. The base
 * repository fields, the bookmarks DAO and the shared preferences are not set here.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.FeedDao;
import com.yahoo.apps.yahooapp.model.remote.service.FinanceNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.FinancePartnerApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FinanceMembersInjector implements MembersInjector<FinanceRepository> {
    private final Provider<FeedDao> financeDaoProvider;
    private final Provider<ArticleDao> daoProvider;
    private final Provider<FinanceNewsApiService> financeNewsApiProvider;
    private final Provider<FinancePartnerApiService> financePartnerApiProvider;
    private final Provider<com.google.gson.Gson> gsonProvider;
    private final Provider<TopicsManagementApiService> topicsApiProvider;

    public FinanceMembersInjector(Provider<FeedDao> financeDaoProvider, Provider<ArticleDao> daoProvider, Provider<FinanceNewsApiService> financeNewsApiProvider, Provider<FinancePartnerApiService> financePartnerApiProvider, Provider<com.google.gson.Gson> gsonProvider, Provider<TopicsManagementApiService> topicsApiProvider) {
        this.financeDaoProvider = financeDaoProvider;
        this.daoProvider = daoProvider;
        this.financeNewsApiProvider = financeNewsApiProvider;
        this.financePartnerApiProvider = financePartnerApiProvider;
        this.gsonProvider = gsonProvider;
        this.topicsApiProvider = topicsApiProvider;
    }

    @Override
    public void injectMembers(FinanceRepository instance) {
        setFinanceDao(instance, financeDaoProvider.get());
        setDao(instance, daoProvider.get());
        setFinanceNewsApi(instance, financeNewsApiProvider.get());
        setFinancePartnerApi(instance, financePartnerApiProvider.get());
        setGson(instance, gsonProvider.get());
        setTopicsApi(instance, topicsApiProvider.get());
    }

    public static void setFinanceDao(FinanceRepository instance, FeedDao financeDao) {
        instance.financeDao = financeDao;
    }

    /**
     * Stores the ArticleDao under the name newsDao.
     */
    public static void setDao(FinanceRepository instance, ArticleDao dao) {
        instance.newsDao = dao;
    }


    public static void setFinanceNewsApi(FinanceRepository instance, FinanceNewsApiService api) {
        instance.financeNewsApiService = api;
    }

    public static void setFinancePartnerApi(FinanceRepository instance, FinancePartnerApiService api) {
        instance.financePartnerApiService = api;
    }

    public static void setGson(FinanceRepository instance, com.google.gson.Gson gson) {
        instance.gson = gson;
    }


    public static void setTopicsApi(FinanceRepository instance, TopicsManagementApiService api) {
        instance.personalizedNewsApi = api;
    }
}
