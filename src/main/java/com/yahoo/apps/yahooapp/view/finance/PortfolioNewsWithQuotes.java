/*
 * A final pair of a portfolio news result and a quotes string, with value-based equals, hashCode
 * and toString, so two instances holding equal parts compare equal.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds portfolio news together with its quotes.
 */
public final class PortfolioNewsWithQuotes {
  public final PortfolioNewsResult news;
  public final String quotes;

  /**
   * Both arguments go through Intrinsics checks that throw on null, so neither field is ever null
   * after construction.
   */
  public PortfolioNewsWithQuotes(PortfolioNewsResult news, String quotes) {
    Intrinsics.checkParameterIsNotNull(news, "news");
    Intrinsics.checkParameterIsNotNull(quotes, "quotes");
    this.news = news;
    this.quotes = quotes;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof PortfolioNewsWithQuotes) {
        PortfolioNewsWithQuotes other = (PortfolioNewsWithQuotes) o;
        if (Intrinsics.areEqual(this.news, other.news) && Intrinsics.areEqual(this.quotes, other.quotes)) {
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
    PortfolioNewsResult newsResult = this.news;
    // Combines the two field hashes as news hash times 31 plus quotes hash, over the same fields
    // equals compares.
    int result = (newsResult != null ? newsResult.hashCode() : 0) * 31;
    String quotesText = this.quotes;
    return result + (quotesText != null ? quotesText.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "PortfolioNewsWithQuotes(news=" + this.news + ", quotes=" + this.quotes + ")";
  }
}
