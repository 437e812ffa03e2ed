/*
 * Holds one stock quote row (symbol, name, price, percentage and a watch-list flag) as an
 * immutable, serializable value, and turns lists of such rows into ticker view items. The
 * constructor rejects a null symbol but lets the other references be null. equals, hashCode and
 * toString all cover the same five fields, so two rows with equal fields act as one key in hash
 * sets and maps.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import com.yahoo.apps.yahooapp.view.finance.TickerItem;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FinanceStockQuoteEntity implements Serializable {

  /**
   * Shared instance of the nested holder; the list conversion is static and does not need this
   * instance.
   */
  public static final Companion companion = new Companion((byte) 0);

  public final String symbol;

  public final String name;

  public final Double price;

  public final Double percentage;

  public final boolean isWatchList;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte b) {
      this();
    }

    /**
     * Builds a new list with one ticker item per entity, in input order; an empty input gives an
     * empty list and a null input is rejected before any work is done.
     */
    public static List<TickerItem> toViewItems(List<FinanceStockQuoteEntity> financeStockQuoteEntity) {
      Intrinsics.checkParameterIsNotNull(financeStockQuoteEntity, "stockQuotesEntity");
      List<TickerItem> result = (List) new ArrayList();
      Iterable<FinanceStockQuoteEntity> entities = (Iterable) financeStockQuoteEntity;
      // results of the adds are collected but never read
      Collection<Boolean> added = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(entities, 10));
      for (FinanceStockQuoteEntity it : entities) {
        added.add(result.add(new TickerItem(it)));
      }
      return result;
    }
  }

  public FinanceStockQuoteEntity(String symbol, String name, Double price, Double percentage, boolean isWatchList) {
    Intrinsics.checkParameterIsNotNull(symbol, "symbol");
    this.symbol = symbol;
    this.name = name;
    this.price = price;
    this.percentage = percentage;
    this.isWatchList = isWatchList;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (!(obj instanceof FinanceStockQuoteEntity)) {
        return false;
      }
      FinanceStockQuoteEntity financeStockQuoteEntity = (FinanceStockQuoteEntity) obj;
      // Fields are compared with null-safe equality, which for the Double fields means
      // Double.equals, so NaN matches NaN while 0.0 and -0.0 do not match.
      if (!Intrinsics.areEqual((Object) this.symbol, (Object) financeStockQuoteEntity.symbol) || !Intrinsics.areEqual((Object) this.name, (Object) financeStockQuoteEntity.name) || !Intrinsics.areEqual((Object) this.price, (Object) financeStockQuoteEntity.price) || !Intrinsics.areEqual((Object) this.percentage, (Object) financeStockQuoteEntity.percentage) || this.isWatchList != financeStockQuoteEntity.isWatchList) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    String symbol = this.symbol;
    // Folds the fields with the usual multiply-by-31 scheme and adds 1 for a watch-list row; with
    // every reference null and isWatchList true the result is 1.
    int result = (symbol != null ? symbol.hashCode() : 0) * 31;
    String name = this.name;
    int result2 = (result + (name != null ? name.hashCode() : 0)) * 31;
    Double price = this.price;
    int result3 = (result2 + (price != null ? price.hashCode() : 0)) * 31;
    Double percentage = this.percentage;
    int result4 = (result3 + (percentage != null ? percentage.hashCode() : 0)) * 31;
    boolean watchList = this.isWatchList;
    int result4_1 = result4;
    if (watchList) {
      watchList = true;
    }
    return result4_1 + (watchList ? 1 : 0);
  }

  @Override
  public final String toString() {
    return "FinanceStockQuotesEntity(symbol=" + this.symbol + ", name=" + this.name + ", price=" + this.price + ", percentage=" + this.percentage + ", isWatchList=" + this.isWatchList + ")";
  }
}
