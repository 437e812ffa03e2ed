package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicViewType;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import java.util.List;

/**
 * Data structure for all the sections available.
 * This is a base class that will be extended to all the sections available to render.
 */
public abstract class TopicSection extends TopicsListItem {
    /**
     * Final, so every section uses the FOLLOWING_TOPICS view type. TopicsFollowingViewHolder binds
     * only TopicSection items and leaves any other item untouched.
     */
    @Override
    public final TopicViewType getType() {
        return TopicViewType.FOLLOWING_TOPICS;
    }
    // Section key
    public abstract String getKey();

    // Section title
    public abstract String getTitle();

    // List of items from section
    public abstract List<? extends TopicsBaseItem> getItems();

    // Empty message to display when user does not have any items
    public abstract String getEmptyMessage();

    // Action text to display when user does not have any items
    public abstract String getActionText();
}
