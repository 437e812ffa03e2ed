/*
 * No-op completion action for clearPortfolioCache, whose subscription only reacts to failures.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Action;

final class PortfolioClearDone implements Action {
    public static final PortfolioClearDone a = new PortfolioClearDone();

    PortfolioClearDone() {
    }

    @Override
    public final void run() {
    }
}
