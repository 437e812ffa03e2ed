package com.yahoo.apps.yahooapp.view.topicsmanagement;

import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.DiscoverCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.TopicSection;

/** Told which category or followed section the user opened in topics management. */
public interface TopicSelectionListener {
    void onDiscoverTopicSelected(String tag, DiscoverCategory category);

    default void onDiscoverTopicSelected(String tag, TopicSection section) {
    }

    /** A followed section was tapped: opens it like a discover selection. */
    default void onTopicSectionSelected(String tag, TopicSection section) {
        onDiscoverTopicSelected(tag, section);
    }
}
