/*
 * Row that supplies the title and description HeaderViewHolder displays.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

public abstract class TopicHeaderItem extends TopicsListItem {
    public abstract String getDescription();

    public abstract String getTitle();
}
