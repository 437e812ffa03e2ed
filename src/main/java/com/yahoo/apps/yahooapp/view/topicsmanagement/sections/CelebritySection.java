/*
 * Supplies the celebrity section's data to whatever renders TopicSection rows: the title,
 * empty-state message and action text, the entertainment namespace label, the key "persons" and
 * the item list. Each string getter reads a resource through the stored Context on every call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Data structure for  Celebrity section
 */
public final class CelebritySection extends TopicSection {
    private final Context context;
    private final List<TopicsBaseItem> items;

    public CelebritySection(Context context,
            List<? extends TopicsBaseItem> listOfCelebrities) {
        // Fails fast on a null argument, so the getters can use both fields without checks.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listOfCelebrities, "listOfCelebrities");
        this.context = context;
        // Unchecked cast of the wildcard list. The list is stored by reference, so later changes
        // by the caller show through getItems.
        this.items = (List<TopicsBaseItem>) listOfCelebrities;
    }

    @Override
    public final String getEmptyMessage() {
        return context.getString(R.string.celeb_empty_msg);
    }

    @Override
    public final String getActionText() {
        return context.getString(R.string.add_celebs);
    }

    @Override
    public final List<TopicsBaseItem> getItems() {
        return items;
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.my_news_topics);
    }

    @Override
    public final String getLabel() {
        return TopicsConfig.ClientNamespace.entertainment.clientNamespace;
    }

    @Override
    public final String getKey() {
        // This key is sent as the "sec" parameter by TopicsFollowingViewHolder.trackTopicTap when
        // the section is tapped.
        return "persons";
    }
}
