/*
 * Carries the trending news items and trending terms together as one stream item for the trending
 * search module. Its key is the module type's name and its view type is that same type's ordinal,
 * so both are identical for every instance.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import java.util.List;

public final class TrendingSearchSection extends StreamItem
{
    final List<TrendingSearchItem> trendingSearches;

    final List<String> trendingTerms;

    public TrendingSearchSection(final List<TrendingSearchItem> trendingSearches, final List<String> trendingTerms)
    {
        this.trendingSearches = trendingSearches;
        this.trendingTerms = trendingTerms;
    }

    @Override
    public final String getKey()
    {
        return ModuleManager.ModuleType.TRENDING_SEARCH.name();
    }

    @Override
    public final int getViewType()
    {
        return ModuleManager.ModuleType.TRENDING_SEARCH.ordinal();
    }
}
