package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.util.PendingRequests;

/**
 * Provides app-level dependencies.
 */
public final class AppModule {

    public static final Companion Companion = new Companion();

    /**
     * Changing this name points reads at a different file, leaving previously saved preferences
     * behind.
     */
    private static final String SHARED_PREF_NAME = "YahooAppPrefs";

    /**
     * It will give the application within the app graph
     *
     * @param application - {@link YahooApp} will be injected here
     * @return application as {@link Context}.
     */
    public static Context provideAppContext(YahooApp application) {
        // The application context lives as long as the process, so holding it cannot pin a
        // shorter-lived context.
        Context applicationContext = application.getApplicationContext();
        return applicationContext;
    }

    /**
     * It will give the shared preference.
     *
     * @param context - application context
     * @return shared preferences
     */
    public static SharedPreferences provideSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static Gson provideGson() {
        // A new Gson is built on every call.
        return new Gson();
    }

    /**
     * Provides PendingRequests.
     *
     * @param application Application
     * @return PendingRequests
     */
    public static PendingRequests provideInterceptors(YahooApp application) {
        return YahooApp.Companion.createUtilities();
    }

    public static final class Companion {
        /**
         * The private constructor makes the static Companion field the only instance.
         */
        private Companion() {}
    }
}
