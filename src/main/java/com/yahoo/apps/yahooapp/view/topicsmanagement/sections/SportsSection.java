/*
 * Supplies the sports section's data to the topic-management list: resource-backed title, empty
 * message and action text, the sports namespace label, the key "sports" and the team items.
 * Strings are fetched through the stored Context on each call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Data structure for  Sports section
 */
public final class SportsSection extends TopicSection {
    private final Context context;
    private final List<SportsTopicItem> items;

    public SportsSection(Context context,
            List<SportsTopicItem> listOfSportsTopics) {
        // Fails fast on a null argument, so later getters need no null checks.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listOfSportsTopics, "listOfSportsTopics");
        this.context = context;
        // Stored by reference, so caller changes to the list show up in getItems.
        this.items = listOfSportsTopics;
    }

    @Override
    public final String getEmptyMessage() {
        return context.getString(R.string.sports_empty_msg);
    }

    @Override
    public final String getActionText() {
        return context.getString(R.string.add_teams);
    }

    /**
     * This covariant override narrows the element type to SportsTopicItem.
     */
    @Override
    public final List<SportsTopicItem> getItems() {
        return items;
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.your_teams);
    }

    @Override
    public final String getLabel() {
        return TopicsConfig.ClientNamespace.sports.clientNamespace;
    }

    @Override
    public final String getKey() {
        // Sent as "sec" by trackTopicTap when the row is tapped.
        return "sports";
    }
}
