/*
 * Wraps a list of deals as one stream item whose view type and key both come from the
 * DEAL_OF_THE_DAY module type.
 */
package com.yahoo.apps.yahooapp.view.dotd;

import com.yahoo.apps.yahooapp.model.local.view.DealItem;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DealOfTheDayItem extends StreamItem {
    /**
     * Holds the list passed to the constructor; a null list is rejected there.
     */
    final List<DealItem> deals;

    public DealOfTheDayItem(List<DealItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "deals");
        this.deals = list;
    }

    @Override
    public final int getViewType() {
        // The enum's ordinal is the view type, so reordering ModuleType changes this value.
        return ModuleManager.ModuleType.DEAL_OF_THE_DAY.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.DEAL_OF_THE_DAY.name();
    }
}
