/*
 * Supplies the paging library with fresh limit-offset data sources for one bound News query. Each
 * create call wraps the DAO's database and that same query in a new NewsLimitOffsetDataSource that
 * observes the News table.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

final class NewsDataSourceFactory extends DataSource.Factory<Integer, NewsEntity> {
    final NewsDaoImpl dao;

    private final RoomSQLiteQuery query;

    NewsDataSourceFactory(NewsDaoImpl newsDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = newsDaoImpl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final DataSource create() {
        return new NewsLimitOffsetDataSource(this, this.dao.database, this.query, "News");
    }
}
