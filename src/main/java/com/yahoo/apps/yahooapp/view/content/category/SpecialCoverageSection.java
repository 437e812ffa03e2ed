/*
 * Ties a BaseSection to the SPECIAL_COVERAGE module, whose ordinal is the view type and whose name
 * is the key.
 */
package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.view.util.ModuleManager.ModuleType;

public final class SpecialCoverageSection extends BaseSection {
    @Override
    public final int getViewType() {
        return ModuleType.SPECIAL_COVERAGE.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleType.SPECIAL_COVERAGE.name();
    }
}
