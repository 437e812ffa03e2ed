package com.yahoo.apps.yahooapp.injection2;

/**
 * Completion callback used by clearFinanceCache; it does nothing.
 */
final class NewsClearDone implements d.a.d.a_2 {
    public static final NewsClearDone a = new NewsClearDone();

    NewsClearDone() {
    }

    @Override
    public final void run() {
    }
}
