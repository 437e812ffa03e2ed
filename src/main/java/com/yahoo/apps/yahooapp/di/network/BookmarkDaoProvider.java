/*
 * Supplies the BookmarkDao by first resolving the Room database through databaseProvider and then
 * calling bookmarkDao on it; each get repeats both steps, keeping nothing.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

public final class BookmarkDaoProvider implements Factory<BookmarkDao> {
	private final PlaceholderModule module;

	private final Provider<YahooAppRoomDatabase> databaseProvider;

	public BookmarkDaoProvider(PlaceholderModule module, Provider<YahooAppRoomDatabase> databaseProvider) {
		this.module = module;
		this.databaseProvider = databaseProvider;
	}

	@Override
	public final BookmarkDao get() {
		YahooAppRoomDatabase db = databaseProvider.get();
	    // Throws if the provider hands back null, so bookmarkDao is never called on a missing
	    // database.
	    Intrinsics.checkParameterIsNotNull(db, "db");
	    // A null DAO turns into a NullPointerException carrying this message rather than a
	    // returned null.
	    return (BookmarkDao) Preconditions.checkNotNull(db.bookmarkDao(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
