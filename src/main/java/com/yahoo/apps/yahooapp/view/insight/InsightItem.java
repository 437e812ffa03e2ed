/*
 * Base for insight entries: each subclass supplies an icon resource and a context-resolved title.
 */
package com.yahoo.apps.yahooapp.view.insight;

import android.content.Context;

public abstract class InsightItem {
    private final boolean dismissed;

    public abstract int getIconRes();

    public abstract String getTitle(Context context);

    public InsightItem() {
        this.dismissed = false;
    }
}
