/*
 * Fixes every discover category to the DISCOVER_TOPICS view type and leaves its icon, namespace,
 * titles, name and key to subclasses.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicViewType;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListItem;

/**
 * A topic category offered in the discover list. Its header shows the popular title and
 * description.
 */
public abstract class DiscoverCategory extends TopicsListItem {
    /**
     * Final, so no category subclass can report another view type.
     */
    @Override
    public final TopicViewType getType() {
        return TopicViewType.DISCOVER_TOPICS;
    }

    public abstract int getIconRes();

    public abstract String getClientNamespace();

    public abstract String getCategoryTitle();

    public abstract String getPopularTitle();

    public abstract String getPopularDescription();

    public abstract String getName();

    public abstract String getKey();

    /**
     * The header uses the popular title and description, not getCategoryTitle.
     */
    public String getTitle() {
        return getPopularTitle();
    }

    public String getDescription() {
        return getPopularDescription();
    }
}
