/*
 * Immutable view item that wraps a single topic string, stored exactly as given with no null
 * check.
 */
package com.yahoo.apps.yahooapp.model.local.view.foryou;

import com.yahoo.apps.yahooapp.model.local.view.ViewItem;

/**
 * class for an individual topic item.
 */
public final class ForYouSingleTopic extends ViewItem {
    public final String topic;

    public ForYouSingleTopic(String topic) {
        super();
        this.topic = topic;
    }
}
