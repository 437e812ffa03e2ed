/*
 * Supplies the TopicDao by resolving the Room database from databaseProvider and then calling
 * topicDao on it; every get repeats both steps and keeps nothing.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.model.local.YahooAppRoomDatabase;
import com.yahoo.apps.yahooapp.model.local.dao.TopicDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

public final class TopicDaoProvider implements Factory<TopicDao> {
	private final PlaceholderModule module;

	private final Provider<YahooAppRoomDatabase> databaseProvider;

	public TopicDaoProvider(PlaceholderModule module, Provider<YahooAppRoomDatabase> databaseProvider) {
		this.module = module;
		this.databaseProvider = databaseProvider;
	}

	@Override
	public final TopicDao get() {
		YahooAppRoomDatabase db = databaseProvider.get();
	    // Throws when the provider returns null, stopping before topicDao is called.
	    Intrinsics.checkParameterIsNotNull(db, "db");
	    // A null DAO becomes a NullPointerException with this message rather than a returned null.
	    return (TopicDao) Preconditions.checkNotNull(db.topicDao(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
