/*
 * Turns a stored stock quote into display strings: the symbol is copied, and price and percentage
 * are formatted to two decimals in the default locale.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class TickerItem {
  final String symbol;
  private final String name;
  final String priceChange;
  final String percentage;

  public TickerItem(FinanceStockQuoteEntity entity) {
    Intrinsics.checkParameterIsNotNull(entity, "entity");
    this.symbol = entity.symbol;
    this.name = entity.name;
    String format = "%.2f";
    // A null price or percentage becomes 0.0 and shows as "0.00"; 2.718 shows as "2.72". The
    // priceChange field holds this formatted price, not a difference.
    Object[] args = new Object[]{entity.price != null ? entity.price : 0.0D};
    String formatted = String.format(format, Arrays.copyOf(args, 1));
    Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
    this.priceChange = formatted;
    format = "%.2f";
    args = new Object[]{entity.percentage != null ? entity.percentage : 0.0D};
    formatted = String.format(format, Arrays.copyOf(args, 1));
    Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(format, *args)");
    this.percentage = formatted;
  }
}
