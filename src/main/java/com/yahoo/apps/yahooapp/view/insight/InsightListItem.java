/*
 * Wraps a list of insight entries as one stream item of the INSIGHT module type, with the enum's
 * ordinal as view type and its name as key.
 */
package com.yahoo.apps.yahooapp.view.insight;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InsightListItem extends StreamItem {
    final List<InsightItem> insightItems;

    @Override
    public final int getViewType() {
        return ModuleManager.ModuleType.INSIGHT.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.INSIGHT.name();
    }

    public InsightListItem(List<? extends InsightItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "insightItems");
        // The cast only widens the wildcard type; the same list reference is stored.
        this.insightItems = (List<InsightItem>) list;
    }
}
