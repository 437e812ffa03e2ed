package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import androidx.room.Room;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

/**
 * Builds the Room database that every RoomDaoProvider takes its DAO from.
 */
public final class RoomDatabaseProvider implements Factory<YahooAppRoomDatabase> {
	private final PlaceholderModule module;

	private final Provider<Context> contextProvider;

	public RoomDatabaseProvider(PlaceholderModule module, Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	@Override
	public final YahooAppRoomDatabase get() {
		Context context = contextProvider.get();
	    Intrinsics.checkParameterIsNotNull(context, "context");
	    YahooAppRoomDatabase.Companion dbBuilder = YahooAppRoomDatabase.Companion;
	    Intrinsics.checkParameterIsNotNull(context, "context");
	    // The file name comes from a string resource, so changing it makes Room open a new, empty
	    // database file. Room chooses migrations by their start and end versions, not by the order
	    // they are added, and runs them one after another. For example, a stored version 2 reaches
	    // 45 through 43 steps. Each new schema version needs its own migration added to this
	    // chain. If there is no path from the stored version and no destructive fallback is set,
	    // Room throws when the database is first opened. That happens at the first access, not at
	    // build(), which does not open the file.
	    YahooAppRoomDatabase database = Room.databaseBuilder(context, YahooAppRoomDatabase.class,
	            context.getString(R.string.DB_NAME))
	        .addMigrations(new YahooAppRoomDatabase.Migration2To3())
	        .addMigrations(new YahooAppRoomDatabase.Migration3To4())
	        .addMigrations(new YahooAppRoomDatabase.Migration4To5())
	        .addMigrations(new YahooAppRoomDatabase.Migration5To6())
	        .addMigrations(new YahooAppRoomDatabase.Migration6To7())
	        .addMigrations(new YahooAppRoomDatabase.Migration7To8())
	        .addMigrations(new YahooAppRoomDatabase.Migration8To9())
	        .addMigrations(new YahooAppRoomDatabase.Migration9To10())
	        .addMigrations(new YahooAppRoomDatabase.Migration10To11())
	        .addMigrations(new YahooAppRoomDatabase.Migration11To12())
	        .addMigrations(new YahooAppRoomDatabase.Migration12To13())
	        .addMigrations(new YahooAppRoomDatabase.Migration13To14())
	        .addMigrations(new YahooAppRoomDatabase.Migration14To15())
	        .addMigrations(new YahooAppRoomDatabase.Migration15To16())
	        .addMigrations(new YahooAppRoomDatabase.Migration16To17())
	        .addMigrations(new YahooAppRoomDatabase.Migration17To18())
	        .addMigrations(new YahooAppRoomDatabase.Migration18To19())
	        .addMigrations(new YahooAppRoomDatabase.Migration19To20())
	        .addMigrations(new YahooAppRoomDatabase.Migration20To21())
	        .addMigrations(new YahooAppRoomDatabase.Migration21To22())
	        .addMigrations(new YahooAppRoomDatabase.Migration22To23())
	        .addMigrations(new YahooAppRoomDatabase.Migration23To24())
	        .addMigrations(new YahooAppRoomDatabase.Migration24To25())
	        .addMigrations(new YahooAppRoomDatabase.Migration25To26())
	        .addMigrations(new YahooAppRoomDatabase.Migration26To27())
	        .addMigrations(new YahooAppRoomDatabase.Migration27To28())
	        .addMigrations(new YahooAppRoomDatabase.Migration28To29())
	        .addMigrations(new YahooAppRoomDatabase.Migration29To30())
	        .addMigrations(new YahooAppRoomDatabase.Migration30To31())
	        .addMigrations(new YahooAppRoomDatabase.Migration31To32())
	        .addMigrations(new YahooAppRoomDatabase.Migration32To33())
	        .addMigrations(new YahooAppRoomDatabase.Migration33To34())
	        .addMigrations(new YahooAppRoomDatabase.Migration34To35())
	        .addMigrations(new YahooAppRoomDatabase.Migration35To36())
	        .addMigrations(new YahooAppRoomDatabase.Migration36To37())
	        .addMigrations(new YahooAppRoomDatabase.Migration37To38())
	        .addMigrations(new YahooAppRoomDatabase.Migration38To39())
	        .addMigrations(new YahooAppRoomDatabase.Migration39To40())
	        .addMigrations(new YahooAppRoomDatabase.Migration40To41())
	        .addMigrations(new YahooAppRoomDatabase.Migration41To42())
	        .addMigrations(new YahooAppRoomDatabase.Migration42To43())
	        .addMigrations(new YahooAppRoomDatabase.Migration43To44())
	        .addMigrations(new YahooAppRoomDatabase.Migration44To45())
	        .build();
	    // A null result fails here at injection rather than at the first DAO call.
	    Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(\n  …                 .build()");
	    return (YahooAppRoomDatabase) Preconditions
	        .checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
	}
}
