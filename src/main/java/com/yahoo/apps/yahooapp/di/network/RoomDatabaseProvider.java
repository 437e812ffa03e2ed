/*
 * Opens the app's Room database file, named by the DB_NAME string resource, and registers the
 * migrations Room may run when an older schema is found on disk. get takes a Context from
 * contextProvider, builds the database and returns it, throwing instead of returning null. Each
 * call builds a new database object, so whether one instance is shared depends on how this factory
 * is scoped.
 */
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
 * Builds the Room database that every DAO provider takes its DAO from.
 */
public final class RoomDatabaseProvider implements Factory<YahooAppRoomDatabase> {
	private final PlaceholderModule module;

	/**
	 * Supplies the Context used both to build the database and to look up its file name from
	 * resources.
	 */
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
	    // Room chains the registered migrations by the start and end version numbers each one
	    // declares, not by the order of these calls, to step from the on-disk version to the
	    // current one; for example, a file at version n with migrations n to n+1 and n+1 to n+2
	    // registered reaches n+2 by running both in turn. If no chain connects the two versions,
	    // Room throws when the database is first opened, as no destructive fallback is set here.
	    // build does not touch the file yet, so migrations run only on first access, and a schema
	    // change needs its Migration added to this list.
	    YahooAppRoomDatabase database = Room.databaseBuilder(context, YahooAppRoomDatabase.class,
	            context.getString(R.string.DB_NAME))
	        .addMigrations(new YahooAppRoomDatabase.AddCouponClippedColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsBodyColumn())
	        .addMigrations(new YahooAppRoomDatabase.CreateMarketSummaryTable())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsTypeColumn())
	        .addMigrations(new YahooAppRoomDatabase.CreateTrendingSearchTable())
	        .addMigrations(new YahooAppRoomDatabase.AddWeatherBackgroundAndForecastTables())
	        .addMigrations(new YahooAppRoomDatabase.AddTrendingSearchTimestampColumn())
	        .addMigrations(new YahooAppRoomDatabase.CreateStockQuotesTable())
	        .addMigrations(new YahooAppRoomDatabase.CreateScoreboardTable())
	        .addMigrations(new YahooAppRoomDatabase.CreateHoroscopeTable())
	        .addMigrations(new YahooAppRoomDatabase.AddScoreboardGameColumns())
	        .addMigrations(new YahooAppRoomDatabase.CreateDoDTable())
	        .addMigrations(new YahooAppRoomDatabase.AddScoreboardWinningTeamNameColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsArticleTypeColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsVideoUuidColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsJsonColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddDoDProviderColumn())
	        .addMigrations(new YahooAppRoomDatabase.CreateNotificationCenterTable())
	        .addMigrations(new YahooAppRoomDatabase.CreateWeatherLocationsTable())
	        .addMigrations(new YahooAppRoomDatabase.AddFullDisplayNameColumns())
	        .addMigrations(new YahooAppRoomDatabase.AddDoDShareAliasUrlColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddDoDVideoUuidColumn())
	        .addMigrations(new YahooAppRoomDatabase.CreatePortfolioNameTable())
	        .addMigrations(new YahooAppRoomDatabase.AddWeatherCurrentCityColumn())
	        .addMigrations(new YahooAppRoomDatabase.CreateInsightsTopicsTable())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsContextTypeColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsNRIdAndNewsReadTable())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsProviderLogoUrlColumn())
	        .addMigrations(new YahooAppRoomDatabase.RebuildNewsTable())
	        .addMigrations(new YahooAppRoomDatabase.CreateSavedNewsTable())
	        .addMigrations(new YahooAppRoomDatabase.RecreateBookmarksAndNewsHistoryTables())
	        .addMigrations(new YahooAppRoomDatabase.CreateTopicTable())
	        .addMigrations(new YahooAppRoomDatabase.CreateSearchHistoryTable())
	        .addMigrations(new YahooAppRoomDatabase.AddScoreboardGameTypeColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddVideoUrlColumns())
	        .addMigrations(new YahooAppRoomDatabase.AddTopicUnreadCountColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsPaginationUuidsColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNewsBreakingNewsColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddNotificationListIdColumn())
	        .addMigrations(new YahooAppRoomDatabase.AddCoverImageUrlColumns())
	        .addMigrations(new YahooAppRoomDatabase.AddAuthorColumns())
	        .addMigrations(new YahooAppRoomDatabase.AddExtracrunchContentColumns())
	        .addMigrations(new YahooAppRoomDatabase.AddTechcrunchCategoryColumn())
	        .build();
	    // The message only labels the checked expression in the exception raised if build returned
	    // null.
	    Intrinsics.checkExpressionValueIsNotNull(database, "Room.databaseBuilder(\n  …                 .build()");
	    return (YahooAppRoomDatabase) Preconditions
	        .checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
	}
}
