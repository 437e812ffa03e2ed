/*
 * Base row whose getType selects the adapter's layout and holder.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

public abstract class TopicsListItem {
    public String getLabel() {
        return "";
    }

    public abstract TopicViewType getType();
}
