package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.FeedDao;
import com.yahoo.apps.yahooapp.model.remote.service.FinanceNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.FinancePartnerApiService;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import dagger.MembersInjector;

/**
 * Static setters for FinanceRepository fields. Values are stored as given, with no null check
 * here.
 */
public final class FinanceMembersInjector implements MembersInjector<FinanceRepository> {
    public FinanceMembersInjector() {
    }

    public static void setFinanceDao(FinanceRepository instance, FeedDao financeDao) {
        instance.financeDao = financeDao;
    }

    /**
     * Writes newsDao, not a field named dao.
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


    /**
     * Writes personalizedNewsApi, not a field named after topics.
     */
    public static void setTopicsApi(FinanceRepository instance, TopicsManagementApiService api) {
        instance.personalizedNewsApi = api;
    }
}
