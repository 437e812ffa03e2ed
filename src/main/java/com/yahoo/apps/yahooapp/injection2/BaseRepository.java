/*
 * Common base for repositories that holds four collaborators (account manager, app config, Room
 * database, application context) and exposes them to subclasses. These fields are set after
 * construction. It reads retry and timeout settings from the config, and handles HTTP auth
 * failures by refreshing cookies and logging the error. handleAuthError passes the codes 401 and
 * 403 into signOutOnBadCookie.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;


import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.collections.CollectionsKt;
import retrofit2.HttpException;

public abstract class BaseRepository {
    /**
     * These fields stay null until an injector or factory sets them, since the constructor leaves
     * all four unset, so no method that uses them may run before injection.
     */
    protected YahooAccountManager accountManager;
    protected AppConfig yahooAppConfig;
    protected YahooAppRoomDatabase database;
    protected Context appContext;

    protected BaseRepository() {
    }

    protected final YahooAccountManager getAccountManager() {
        return accountManager;
    }

    protected final AppConfig getYahooAppConfig() {
        return yahooAppConfig;
    }

    protected final YahooAppRoomDatabase getDatabase() {
        return database;
    }

    protected final Context getAppContext() {
        return appContext;
    }

    /**
     * Acts only when the error is an HttpException whose a() value is in badCookieCodes. Any other error is
     * ignored and not logged.
     */
    protected final void signOutOnBadCookie(Throwable error,
            List<Integer> badCookieCodes) {
        // The && stops early, so badCookieCodes is read only for HttpException errors; the int
        // status code is boxed and matched with equals against the list.
        if (error instanceof HttpException
                && badCookieCodes.contains(((HttpException) error).code())) {
            accountManager.refreshCookiesIfExpiring();
            YCrashManager.logHandledException(error);
        }
    }

    public int getConfigInt() {
        return yahooAppConfig.getApiRetryCount();
    }

    public long getConfigTimeoutMillis() {
        // Converts the configured retry delay from seconds to milliseconds, e.g. 5 becomes 5000.
        return TimeUnit.SECONDS.toMillis(yahooAppConfig.getApiRetryDelayInSecs());
    }

    public final long getConfigLong() {
        // Returned as is in seconds, with no unit conversion.
        return yahooAppConfig.getTimeoutInSec();
    }

    // Treats HTTP 401 and 403 responses as bad cookies.
    public static void handleAuthError(BaseRepository repo, Throwable error) {
        repo.signOutOnBadCookie(error, CollectionsKt.listOf(new Integer[]{Integer.valueOf(401), Integer.valueOf(403)}));
    }
}
