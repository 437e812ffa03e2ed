/*
 * Row kinds whose ordinals serve as the adapter's view types.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

public enum TopicViewType {
    HEADER,
    DISCOVER_TOPICS,
    FOLLOWING_TOPICS
}
