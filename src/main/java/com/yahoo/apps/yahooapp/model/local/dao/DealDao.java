/*
 * Contract for the DoD deals table: bulk insert, an observable list of all rows, and full delete.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.DoDEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface DealDao {
    void insertAll(List<DoDEntity> deals);

    Flowable<List<DoDEntity>> getAll();

    void deleteAll();
}
