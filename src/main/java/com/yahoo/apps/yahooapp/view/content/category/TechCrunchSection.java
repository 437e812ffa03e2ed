/*
 * Ties a BaseSection to the TECHCRUNCH module, whose ordinal is the view type and whose name is
 * the key.
 */
package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.view.util.ModuleManager.ModuleType;

public final class TechCrunchSection extends BaseSection {
    @Override
    public final int getViewType() {
        return ModuleType.TECHCRUNCH.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleType.TECHCRUNCH.name();
    }
}
