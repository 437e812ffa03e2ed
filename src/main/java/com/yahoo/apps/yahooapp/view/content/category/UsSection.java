/*
 * Ties a BaseSection to the US module: its view type is that constant's ordinal and its key is the
 * constant's name.
 */
package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.view.util.ModuleManager.ModuleType;

public final class UsSection extends BaseSection {
    @Override
    public final int getViewType() {
        return ModuleType.US.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleType.US.name();
    }
}
