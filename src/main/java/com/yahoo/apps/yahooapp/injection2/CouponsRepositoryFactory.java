/*
 * Dagger factory that builds a new CouponRepository on each get() call. It fills the four base
 * repository fields through BaseRepository_MembersInjector and five coupon fields by direct
 * assignment from the providers.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.CouponDao;
import com.yahoo.apps.yahooapp.model.remote.service.CouponsApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.RequestIdHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dependency injection factory for CouponRepository
 */
public final class CouponsRepositoryFactory implements Factory {
    /**
     * Each provider is kept and called once per get(), so whether instances are shared is decided
     * by the providers, not by this factory.
     */
    private final Provider<Context> contextProvider;
    private final Provider<CouponDao> couponDaoProvider;
    private final Provider<CouponsApiService> couponApiProvider;
    private final Provider<CouponsConfig> couponsConfigProvider;
    private final Provider<ClipRepository> clipRepositoryProvider;
    private final Provider<RequestIdHelper> requestIdHelperProvider;
    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<AppConfig> appUtilProvider;
    private final Provider<YahooAppRoomDatabase> databaseProvider;

    /**
     * The parameter order is the four base providers, then the coupon DAO, coupon API, coupons
     * config, clip repository and request id helper; callers must pass them in exactly this order.
     */
    public CouponsRepositoryFactory(Provider<YahooAccountManager> accountProvider, Provider<AppConfig> appUtilProvider, Provider<YahooAppRoomDatabase> databaseProvider, Provider<Context> contextProvider, Provider<CouponDao> couponDaoProvider, Provider<CouponsApiService> couponApiProvider, Provider<CouponsConfig> couponsConfigProvider, Provider<ClipRepository> clipRepositoryProvider, Provider<RequestIdHelper> requestIdHelperProvider) {
        this.accountProvider = accountProvider;
        this.appUtilProvider = appUtilProvider;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
        this.couponDaoProvider = couponDaoProvider;
        this.couponApiProvider = couponApiProvider;
        this.couponsConfigProvider = couponsConfigProvider;
        this.clipRepositoryProvider = clipRepositoryProvider;
        this.requestIdHelperProvider = requestIdHelperProvider;
    }

    @Override
    public final Object get() {
        CouponRepository couponRepository = new CouponRepository();
        // Base fields are set first, as in the other repository factories, so the repository is
        // complete before it is returned.
        BaseRepository_MembersInjector.injectAccountManager(couponRepository, this.accountProvider.get());
        BaseRepository_MembersInjector.injectYahooAppConfig(couponRepository, this.appUtilProvider.get());
        BaseRepository_MembersInjector.injectDatabase(couponRepository, this.databaseProvider.get());
        BaseRepository_MembersInjector.injectAppContext(couponRepository, this.contextProvider.get());
        // Field names do not follow the provider types: couponsConfigProvider fills
        // locationRepository, clipRepositoryProvider fills mailboxRepository and
        // requestIdHelperProvider fills ymReqIdHelper. Keep this mapping when adding or renaming a
        // dependency.
        couponRepository.couponDao = this.couponDaoProvider.get();
        couponRepository.couponApiService = this.couponApiProvider.get();
        couponRepository.locationRepository = this.couponsConfigProvider.get();
        couponRepository.mailboxRepository = this.clipRepositoryProvider.get();
        couponRepository.ymReqIdHelper = this.requestIdHelperProvider.get();
        return couponRepository;
    }
}
