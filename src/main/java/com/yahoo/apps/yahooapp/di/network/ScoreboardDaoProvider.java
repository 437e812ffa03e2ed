/*
 * Each get resolves the database first and then asks it for the scoreboard DAO; no instance is
 * kept between calls.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.ScoreboardDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

/**
 * Supplies the ScoreboardDao DAO from the Room database handed over by databaseProvider.
 */
public final class ScoreboardDaoProvider implements Factory<ScoreboardDao> {
	private final PlaceholderModule module;

	private final Provider<YahooAppRoomDatabase> databaseProvider;

	public ScoreboardDaoProvider(PlaceholderModule module, Provider<YahooAppRoomDatabase> databaseProvider) {
		this.module = module;
		this.databaseProvider = databaseProvider;
	}

	@Override
	public final ScoreboardDao get() {
		YahooAppRoomDatabase db = databaseProvider.get();
	    // Throws when databaseProvider yields null, so scoreboardDao never runs on a missing
	    // database.
	    Intrinsics.checkParameterIsNotNull(db, "db");
	    // A null DAO becomes a NullPointerException with this message rather than a returned null.
	    return ((ScoreboardDao) Preconditions.checkNotNull(db.scoreboardDao(), "Cannot return null from a non-@Nullable @Provides method"));
	}
}
