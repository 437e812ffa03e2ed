/*
 * Declares the app's root dependency graph: a Builder that takes the YahooApp, an inject method
 * for the application's own fields, and getters that expose app-wide objects to code outside
 * injection. The return type, not the method name, decides which binding each getter serves, so
 * getTracker, for one, yields the FinanceRepository.
 */
package com.yahoo.apps.yahooapp.injection;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.BookmarksRepository;
import com.yahoo.apps.yahooapp.injection2.CouponRepository;
import com.yahoo.apps.yahooapp.injection2.FinanceRepository;
import com.yahoo.apps.yahooapp.injection2.HistoryRepository;
import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.notification.PushSubscriptionManager;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.view.canvass.CanvassManager;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

/**
 * Main component of the app's dependency graph.
 */
public interface AppComponent {

    /**
     * This is a builder class for the overall App Component.
     */
    interface Builder {
        /**
         * Takes the YahooApp for the graph and returns the builder, so build can follow in a
         * chain.
         */
        Builder application(YahooApp application);

        /**
         * Creates the component from the values given to the builder.
         */
        AppComponent build();
    }

    /**
     * Injects the dependencies of the application.
     */
    void inject(YahooApp application);

    /**
     * Returns the {@link YahooAccountManager}.
     */
    YahooAccountManager getAccountManager();

    // Gets ViewModelProvider
    ViewModelProvider.Factory getViewModelFactory();

    ModuleManager getModuleManager();

    // Helper Methods to get various app resources
    SharedPreferences getSharedPreferences();

    PushSubscriptionManager getPushSubscriptionManager();

    CouponRepository getCouponRepository();

    SearchRepository getCoreRepository();

    BookmarksRepository getNetworkMonitor();

    FinanceRepository getTracker();

    Gson getGson();

    CanvassManager getCanvassManager();

    VEModuleManager getVideoManager();

    HistoryRepository getSessionManager();

    TopicsManagementRepository getAppSettings();

    /**
     * Exposes the same AppConfig type the Retrofit factories read base URLs from.
     */
    AppConfig getAppConfig();
}
