/*
 * Insight entry for one stock, holding its ticker, a float change and the current value as text.
 * The icon and title are fixed resources, so every stock insight shows the same title whatever its
 * ticker.
 */
package com.yahoo.apps.yahooapp.view.insight;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class StockInsight extends InsightItem {
    public static final Companion Companion = new Companion((byte) 0);
    final float change;
    final String current;
    final String ticker;

    public StockInsight(String ticker, float change, String current) {
        Intrinsics.checkParameterIsNotNull(ticker, "ticker");
        Intrinsics.checkParameterIsNotNull(current, "current");
        this.ticker = ticker;
        this.change = change;
        this.current = current;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.ic_fin_insight;
    }

    @Override
    public final String getTitle(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(R.string.insight_fin_title);
        // Guards against a null from the platform call, throwing before it could escape this
        // non-null method.
        Intrinsics.checkExpressionValueIsNotNull((Object) string, "context.getString(R.string.insight_fin_title)");
        return string;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
