package com.yahoo.apps.yahooapp.view.topicsmanagement;

import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

/** Follows (click) or unfollows (remove) the topic of a row. */
public interface TopicItemListener {
    void onItemClick(TopicsBaseItem topicsBaseItem);

    void onItemRemove(TopicsBaseItem topicsBaseItem);
}
