/*
 * Gives Dagger a Factory that builds a WatchHistoryRepository from a provided WatchHistoryDao.
 */
package com.yahoo.android.vemodule.repository;

import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchHistoryRepositoryFactory implements Factory<WatchHistoryRepository> {
    private final Provider<WatchHistoryDao> daoProvider;

    public WatchHistoryRepositoryFactory(Provider<WatchHistoryDao> daoProvider) {
        this.daoProvider = daoProvider;
    }

    @Override
    public final WatchHistoryRepository get() {
        return new WatchHistoryRepository(this.daoProvider.get());
    }
}
