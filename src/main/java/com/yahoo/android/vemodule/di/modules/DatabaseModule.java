/*
 * Binds persistence and one runtime check: createDatabase opens VERoomDatabase from a Context,
 * createDao returns that database's watch history DAO, and isTrustKitAvailable reports whether the
 * TrustKit class loads.
 */
package com.yahoo.android.vemodule.di.modules;

import android.content.Context;

import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;

import dagger.Module;
import dagger.Provides;

@Module
public final class DatabaseModule {

    @Provides
    public static VERoomDatabase createDatabase(Context context) {
        return VERoomDatabase.Companion.create(context);
    }

    @Provides
    public static WatchHistoryDao createDao(VERoomDatabase db) {
        return db.getWatchHistoryDao();
    }

    @Provides
    public static boolean isTrustKitAvailable() {
        boolean trustKitAvailable = false;
        try {
            // Only the class lookup matters; a missing class leaves the flag false instead of
            // failing.
            Class.forName("com.datatheorem.android.trustkit.TrustKit");
            trustKitAvailable = true;
        } catch (ClassNotFoundException ignored) {
        }
        return trustKitAvailable;
    }
}
