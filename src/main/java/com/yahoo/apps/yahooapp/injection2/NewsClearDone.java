/*
 * No-op completion action that clearFinanceCache passes to subscribe, since that clear reports
 * only failures.
 */
package com.yahoo.apps.yahooapp.injection2;
import io.reactivex.functions.Action;

final class NewsClearDone implements Action {
    public static final NewsClearDone a = new NewsClearDone();

    NewsClearDone() {
    }

    @Override
    public final void run() {
    }
}
