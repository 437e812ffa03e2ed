package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.MembersInjector;


/**
 * Assigns fields directly, with no null check. This works because it shares BaseRepository's
 * package. Every factory here calls all four methods before setting subclass fields.
 */
public final class BaseRepository_MembersInjector implements MembersInjector<BaseRepository> {
    public static void injectAccountManager(BaseRepository baseRepository, YahooAccountManager yahooAccountManager) {
        baseRepository.accountManager = yahooAccountManager;
    }

    public static void injectYahooAppConfig(BaseRepository baseRepository, AppConfig appConfig) {
        baseRepository.yahooAppConfig = appConfig;
    }

    public static void injectDatabase(BaseRepository baseRepository, YahooAppRoomDatabase yahooAppRoomDatabase) {
        baseRepository.database = yahooAppRoomDatabase;
    }

    public static void injectAppContext(BaseRepository baseRepository, Context context) {
        baseRepository.appContext = context;
    }
}
