/*
 * Contract for stored finance stock quotes: bulk insert and removal, paged reads as a Flowable
 * sized by pageSize, and two clearing calls.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface FeedDao {
    void insertAll(List<FinanceStockQuoteEntity> quotes);

    void removeAll(List<FinanceStockQuoteEntity> quotes);

    Flowable<List<FinanceStockQuoteEntity>> getPage(int pageSize);

    void deleteAll();

    void clear();
}
