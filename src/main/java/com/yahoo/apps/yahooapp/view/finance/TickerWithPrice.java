/*
 * Value holder for a ticker symbol with its price change and percentage; both doubles are compared
 * and hashed by their bit patterns.
 */
package com.yahoo.apps.yahooapp.view.finance;

import kotlin.jvm.internal.Intrinsics;

public final class TickerWithPrice {
  final String symbol;
  final double priceChange;
  final double percentage;

  public TickerWithPrice(String symbol, double priceChange, double percentage) {
    Intrinsics.checkParameterIsNotNull(symbol, "symbol");
    this.symbol = symbol;
    this.priceChange = priceChange;
    this.percentage = percentage;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof TickerWithPrice) {
        TickerWithPrice other = (TickerWithPrice) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with the doubleToLongBits hashing below.
        if (Intrinsics.areEqual(this.symbol, other.symbol) && Double.compare(this.priceChange, other.priceChange) == 0 && Double.compare(this.percentage, other.percentage) == 0) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    String symbolText = this.symbol;
    int result = (symbolText != null ? symbolText.hashCode() : 0) * 31;
    long bits = Double.doubleToLongBits(this.priceChange);
    // Each double is folded to an int by XORing its high and low 32 bits, the same scheme as
    // Double.hashCode, then mixed in with the 31 multiplier.
    result += (int) (bits ^ bits >>> 32);
    bits = Double.doubleToLongBits(this.percentage);
    return result * 31 + (int) (bits ^ bits >>> 32);
  }

  @Override
  public final String toString() {
    return "TickerWithPrice(symbol=" + this.symbol + ", priceChange=" + this.priceChange + ", percentage=" + this.percentage + ")";
  }
}
