/*
 * Stream entry marking where the sponsored moments module sits. Its view type and key both come
 * from the SPONSORED_MOMENTS module type, so the two stay matched.
 */
package com.yahoo.apps.yahooapp.view.sponsoredmoments;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

public final class SponsoredMomentsItem extends StreamItem
{

    public SponsoredMomentsItem()
    {
    }

    @Override
    public final int getViewType()
    {
        // Using the ordinal ties this view type to the enum's declaration order, so reordering
        // ModuleType changes the value.
        return ModuleManager.ModuleType.SPONSORED_MOMENTS.ordinal();
    }

    @Override
    public final String getKey()
    {
        return ModuleManager.ModuleType.SPONSORED_MOMENTS.name();
    }
}
