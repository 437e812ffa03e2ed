/*
 * Supplies the politics section's data to the topic-management list: resource-backed title, empty
 * message and action text, the politics namespace label, the key "politics" and the politician
 * items. Strings are resolved through the stored Context on each call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Data structure for  Politics section
 */
public final class PoliticsSection extends TopicSection {
    private final Context context;
    private final List<TopicsBaseItem> items;

    public PoliticsSection(Context context,
            List<? extends TopicsBaseItem> listOfPoliticians) {
        // Fails fast on a null argument, so the getters can dereference both fields directly.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(listOfPoliticians, "listOfPoliticians");
        this.context = context;
        // Unchecked cast of the wildcard list. It is kept by reference, not copied.
        this.items = (List<TopicsBaseItem>) listOfPoliticians;
    }

    @Override
    public final String getEmptyMessage() {
        return context.getString(R.string.politics_empty_msg);
    }

    @Override
    public final String getActionText() {
        return context.getString(R.string.add_politics);
    }

    @Override
    public final List<TopicsBaseItem> getItems() {
        return items;
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.your_politics);
    }

    @Override
    public final String getLabel() {
        return TopicsConfig.ClientNamespace.politics.clientNamespace;
    }

    @Override
    public final String getKey() {
        // Reported as "sec" by trackTopicTap when this section is tapped.
        return "politics";
    }
}
