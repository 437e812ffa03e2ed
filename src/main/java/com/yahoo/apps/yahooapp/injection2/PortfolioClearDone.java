package com.yahoo.apps.yahooapp.injection2;

/**
 * Completion callback for the portfolio news clear; it does nothing.
 */
final class PortfolioClearDone implements d.a.d.a_2 {
    public static final PortfolioClearDone a = new PortfolioClearDone();

    PortfolioClearDone() {
    }

    @Override
    public final void run() {
    }
}
