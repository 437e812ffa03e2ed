/*
 * Supplies the NewsHistoryDao by resolving the Room database from databaseProvider and calling
 * newsHistoryDao on it; nothing is kept between get calls, so both steps run every time.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

public final class NewsHistoryDaoProvider implements Factory<NewsHistoryDao> {
	private final PlaceholderModule module;

	private final Provider<YahooAppRoomDatabase> databaseProvider;

	public NewsHistoryDaoProvider(PlaceholderModule module, Provider<YahooAppRoomDatabase> databaseProvider) {
		this.module = module;
		this.databaseProvider = databaseProvider;
	}

	@Override
	public final NewsHistoryDao get() {
		YahooAppRoomDatabase db = databaseProvider.get();
	    // Throws if the provider hands back null, before newsHistoryDao is reached.
	    Intrinsics.checkParameterIsNotNull(db, "db");
	    // A null DAO from the database raises NullPointerException with this message instead of
	    // being returned.
	    return (NewsHistoryDao) Preconditions.checkNotNull(db.newsHistoryDao(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
