/*
 * Declares the module's Room database and exposes its watch-history DAO; Room generates the
 * concrete subclass, and Companion.create builds an instance stored in a file named
 * ve_module_database.db.
 */
package com.yahoo.android.vemodule.models;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;

public abstract class VERoomDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion();

    public abstract WatchHistoryDao getWatchHistoryDao();

    public static final class Companion {
        public static VERoomDatabase create(Context context) {
            // Each call returns a new database instance backed by the same file name.
            RoomDatabase build = Room.databaseBuilder(context, VERoomDatabase.class, "ve_module_database.db").build();
            return (VERoomDatabase) build;
        }
    }
}
