/*
 * Declares how read entries are recorded, trimmed to a bounded size, and counted.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.NewsReadEntity;

import io.reactivex.Single;

public interface NewsReadDao {

    void insertNewsRead(NewsReadEntity entity);

    void trimNewsRead();

    Single<Integer> countNewsRead();

}
