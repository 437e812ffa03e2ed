/*
 * Dagger factory for NotificationCenterViewModel: it keeps one provider per constructor argument
 * and, on each get, pulls a value from every provider and builds a new view model. Nothing is
 * cached, so repeated calls give separate view models sharing whatever instances the providers
 * return.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.injection2.CouponRepository;
import com.yahoo.apps.yahooapp.injection2.NotificationCenterRepository;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class NotificationCenterViewModelFactory implements Factory {

    private final Provider<Context> contextProvider;

    private final Provider<NotificationCenterRepository> notificationRepositoryProvider;

    private final Provider<TechCrunchRepository> techcrunchRepositoryProvider;

    private final Provider<CouponRepository> couponRepositoryProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    @Override
    public final Object get() {
        // Arguments are passed in the constructor's order: context, notification repository,
        // TechCrunch repository, coupon repository, shared preferences.
        return new NotificationCenterViewModel(contextProvider.get(),
                notificationRepositoryProvider.get(),
                techcrunchRepositoryProvider.get(),
                couponRepositoryProvider.get(),
                sharedPreferencesProvider.get());
    }

    /**
     * Only stores the providers; no value is requested from them until get runs.
     */
    public NotificationCenterViewModelFactory(Provider<Context> contextProvider,
                                              Provider<NotificationCenterRepository> notificationRepositoryProvider,
                                              Provider<TechCrunchRepository> techcrunchRepositoryProvider,
                                              Provider<CouponRepository> couponRepositoryProvider,
                                              Provider<SharedPreferences> sharedPreferencesProvider) {
        this.contextProvider = contextProvider;
        this.notificationRepositoryProvider = notificationRepositoryProvider;
        this.techcrunchRepositoryProvider = techcrunchRepositoryProvider;
        this.couponRepositoryProvider = couponRepositoryProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }
}
