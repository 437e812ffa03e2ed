/*
 * Persists finance data for three Room tables, StockQuotes, MarketSummary and PortfolioName,
 * against one database. The constructor builds an insert adapter and a reusable delete statement
 * for each table. The public methods here work only on StockQuotes, where the is_watchlist flag
 * splits rows into two groups. insertAll and removeAll write or delete lists of quotes inside one
 * transaction. clear and deleteAll each drop one group by binding the flag as 1 or 0. getPage
 * exposes watchlist rows as a Flowable that Room queries again whenever StockQuotes changes.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.apps.yahooapp.model.local.entity.FinanceMarketSummaryEntity;
import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity;
import com.yahoo.apps.yahooapp.model.local.entity.PortfolioNameEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StockQuotesDaoImpl implements FeedDao {

    /**
     * Shared by every write method and read by the getPage callable through
     * StockQuotesDaoImpl.this.
     */
    final RoomDatabase db;
    private final EntityInsertionAdapter __insertionAdapterOfMarketSummary;
    private final EntityInsertionAdapter __insertionAdapterOfPortfolioName;
    private final EntityInsertionAdapter __insertionAdapterOfFinanceStockQuoteEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteMarketSummary;
    private final SharedSQLiteStatement __preparedStmtOfDeletePortfolioName;
    private final SharedSQLiteStatement __preparedStmtOfDeleteWatchlist;

    public StockQuotesDaoImpl(RoomDatabase __db) {
        this.db = __db;
        // Replace policy: an entity that conflicts on the table's key overwrites the stored row.
        // price is bound as text while change is bound as a double, so the two columns hold
        // different SQL types.
        this.__insertionAdapterOfMarketSummary = new EntityInsertionAdapter<FinanceMarketSummaryEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `MarketSummary`(`name`,`symbol`,`price`,`change`,`changeFormatted`,`changePercent`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FinanceMarketSummaryEntity value) {
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.symbol == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.symbol);
                }
                if (value.price == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.price);
                }
                if (value.change == null) {
                    stmt.bindNull(4);
                } else {
                    // change is unboxed only after the null check, because bindDouble takes a
                    // primitive.
                    stmt.bindDouble(4, value.change);
                }
                if (value.changeFormatted == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.changeFormatted);
                }
                if (value.changePercent == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.changePercent);
                }
            }
        };
        this.__insertionAdapterOfPortfolioName = new EntityInsertionAdapter<PortfolioNameEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PortfolioName`(`pfId`,`pfName`,`defaultPf`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PortfolioNameEntity value) {
                if (value.pfId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.pfId);
                }
                if (value.pfName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.pfName);
                }
                final int _tmp;
                // SQLite has no boolean type, so defaultPf is stored as 1 for true and 0 for
                // false.
                _tmp = value.defaultPf ? 1 : 0;
                stmt.bindLong(3, _tmp);
            }
        };
        this.__insertionAdapterOfFinanceStockQuoteEntity = new EntityInsertionAdapter<FinanceStockQuoteEntity>(__db) {
            @Override
            public String createQuery() {
                // Replace policy: inserting a quote that conflicts on the table's key overwrites
                // the stored row instead of failing.
                return "INSERT OR REPLACE INTO `StockQuotes`(`symbol`,`name`,`price`,`percentage`,`is_watchlist`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FinanceStockQuoteEntity value) {
                if (value.symbol == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.symbol);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.price == null) {
                    stmt.bindNull(3);
                } else {
                    // price and percentage are nullable Doubles. The check stores a missing value
                    // as SQL NULL instead of unboxing null.
                    stmt.bindDouble(3, value.price);
                }
                if (value.percentage == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindDouble(4, value.percentage);
                }
                final int _tmp;
                // The watchlist flag is stored as 1 or 0, and clear, deleteAll and getPage select
                // rows by this same integer.
                _tmp = value.isWatchList ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.__preparedStmtOfDeleteMarketSummary = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM MarketSummary";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePortfolioName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PortfolioName";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteWatchlist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // One statement serves both clear and deleteAll; only the bound flag differs.
                final String _query = "DELETE FROM StockQuotes WHERE is_watchlist = (?)";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<FinanceStockQuoteEntity> financeStockQuoteEntities) {
        // The adapter inserts every entity in the list inside this one transaction, so a failure
        // partway rolls back the rows already written. An empty list commits nothing.
        this.db.beginTransaction();
        try {
            this.__insertionAdapterOfFinanceStockQuoteEntity.insert(financeStockQuoteEntities);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void removeAll(List<FinanceStockQuoteEntity> stocks) {
        this.db.beginTransaction();
        try {
            // Compiled once per call and reused for each stock by binding position 1 again. A null
            // symbol is bound as NULL, and symbol = NULL never matches in SQL, so that entry
            // deletes nothing.
            final SupportSQLiteStatement _stmt = this.db.compileStatement("DELETE FROM StockQuotes WHERE symbol = ?");
            for (FinanceStockQuoteEntity stock : stocks) {
                if (stock.symbol == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, stock.symbol);
                }
                // Each symbol is deleted separately, but all deletions share the transaction, so
                // they commit together or not at all.
                _stmt.executeUpdateDelete();
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void clear() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteWatchlist.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // Binding 1 removes the watchlist rows and keeps those whose flag is 0.
            _tmp = 1;
            _stmt.bindLong(_argIndex, _tmp);
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteWatchlist.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteWatchlist.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            final int _tmp;
            // Binding 0 removes the rows outside the watchlist, and rows whose flag is 1 stay.
            // Calling clear and then deleteAll removes every row whose flag is 0 or 1.
            _tmp = 0;
            _stmt.bindLong(_argIndex, _tmp);
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.__preparedStmtOfDeleteWatchlist.release(_stmt);
        }
    }

    @Override
    public Flowable<List<FinanceStockQuoteEntity>> getPage(int num) {
        // Selects only watchlist rows, at most num of them. With no ORDER BY, SQLite decides which
        // rows fill the limit: num = 5 with 8 watchlist rows gives some 5 of them. num = 0 gives
        // an empty list, and in SQLite a negative LIMIT means no limit.
        final String _sql = "SELECT * FROM StockQuotes WHERE is_watchlist = (?) LIMIT ?";
        // Both arguments are bound now, when getPage is called, so each Flowable keeps running
        // with the num it was created for.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int _tmp;
        _tmp = 1;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _statement.bindLong(_argIndex, num);
        // Room re-runs the callable after any write to StockQuotes, including insertAll,
        // removeAll, clear and deleteAll, and emits the new list.
        return RxRoom.createFlowable(this.db, new String[]{"StockQuotes"}, new Callable<List<FinanceStockQuoteEntity>>() {
            @Override
            public List<FinanceStockQuoteEntity> call() throws Exception {
                final Cursor _cursor = StockQuotesDaoImpl.this.db.query(_statement);
                try {
                    final int _cursorIndexOfSymbol = _cursor.getColumnIndexOrThrow("symbol");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
                    final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
                    final int _cursorIndexOfIsWatchList = _cursor.getColumnIndexOrThrow("is_watchlist");
                    final List<FinanceStockQuoteEntity> _result = new ArrayList<FinanceStockQuoteEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FinanceStockQuoteEntity _item;
                        final String _tmpSymbol;
                        _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final Double _tmpPrice;
                        // isNull is checked first, so a NULL price stays null on the entity rather
                        // than becoming a number.
                        if (_cursor.isNull(_cursorIndexOfPrice)) {
                            _tmpPrice = null;
                        } else {
                            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        }
                        final Double _tmpPercentage;
                        if (_cursor.isNull(_cursorIndexOfPercentage)) {
                            _tmpPercentage = null;
                        } else {
                            _tmpPercentage = _cursor.getDouble(_cursorIndexOfPercentage);
                        }
                        final boolean _tmpIsWatchList;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsWatchList);
                        // Any non-zero flag reads as true, which matches the 1 or 0 written by the
                        // insert adapter.
                        _tmpIsWatchList = _tmp != 0;
                        _item = new FinanceStockQuoteEntity(_tmpSymbol,_tmpName,_tmpPrice,_tmpPercentage,_tmpIsWatchList);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when a column lookup or read
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when the callable is garbage-collected, so it stays
                // bound for the Flowable's lifetime.
                _statement.release();
            }
        });
    }
}
