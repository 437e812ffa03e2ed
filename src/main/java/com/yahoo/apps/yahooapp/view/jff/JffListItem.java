/*
 * Stream item carrying the article list for the JUST_FOR_FUN module, with that enum's ordinal as
 * view type and its name as key.
 */
package com.yahoo.apps.yahooapp.view.jff;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import java.util.List;

public final class JffListItem extends StreamItem {
    final List<NewsArticle> articles;

    @Override
    public final int getViewType() {
        return ModuleManager.ModuleType.JUST_FOR_FUN.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.JUST_FOR_FUN.name();
    }

    public JffListItem(List<? extends NewsArticle> list) {
        // There is no null check, so the list may be null; the view holder handles that by hiding
        // the module.
        this.articles = (List<NewsArticle>) list;
    }
}
