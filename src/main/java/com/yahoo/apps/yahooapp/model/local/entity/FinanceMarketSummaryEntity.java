/*
 * Holds one market-summary row as a mutable, serializable record. The row has a display name,
 * symbol, price text, percent text, a numeric change kept as a boxed Double and its formatted
 * form. The no-arg constructor sets nothing, so every field starts null until a caller assigns it,
 * and equals, hashCode and toString all accept nulls. A private static map pairs three index
 * symbols with display names.
 */
package com.yahoo.apps.yahooapp.model.local.entity;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Map;

// finance market summary model
public final class FinanceMarketSummaryEntity implements Serializable {

    public FinanceMarketSummaryEntity() {
    }

    public final static Companion Companion = new Companion();

    /**
     * Built once when the class loads; mapOf over these pairs gives a read-only map keyed by the
     * caret-prefixed symbol strings.
     */
    private final static Map<String, String> indexNames = MapsKt.mapOf(
            TuplesKt.to("^DJI", "Dow 30"),
            TuplesKt.to("^IXIC", "NASDAQ"),
            TuplesKt.to("^GSPC", "S&P 500"));

    public String name;
    public String symbol;
    public String price;
    /**
     * Compared through Double.equals, so two NaN changes are equal while 0.0 and -0.0 are not, and
     * a null change equals only another null.
     */
    public Double change;
    public String changeFormatted;
    public String changePercent;

    @Override public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof FinanceMarketSummaryEntity) {
            FinanceMarketSummaryEntity s = (FinanceMarketSummaryEntity) other;
            return Intrinsics.areEqual(name, s.name) && Intrinsics.areEqual(symbol, s.symbol)
                    && Intrinsics.areEqual(price, s.price) && Intrinsics.areEqual(change, s.change)
                    && Intrinsics.areEqual(changeFormatted, s.changeFormatted)
                    && Intrinsics.areEqual(changePercent, s.changePercent);
        }

        return false;
    }

    /**
     * Uses the same six fields as equals, each null counting as 0, folded with the 31 multiplier
     * so equal rows always hash alike.
     */
    @Override public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (symbol != null ? symbol.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (change != null ? change.hashCode() : 0);
        result = 31 * result + (changeFormatted != null ? changeFormatted.hashCode() : 0);
        result = 31 * result + (changePercent != null ? changePercent.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return "FinanceMarketSummaryEntity(name=" + name +", symbol=" + symbol + ", price=" + price + ", change=" + change
                + ", changeFormatted=" + changeFormatted + ", changePercent=" + changePercent + ")";
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
