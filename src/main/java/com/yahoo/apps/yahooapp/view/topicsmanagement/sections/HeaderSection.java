/*
 * Describes the list's header row: it reports the HEADER view type and reads its title and
 * description from string resources through the stored Context.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicHeaderItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicViewType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data structure for Header.
 */
public final class HeaderSection extends TopicHeaderItem {
    private final Context context;

    public HeaderSection(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    @Override
    public final TopicViewType getType() {
        // The HEADER type tells the list to use a header layout, not the FOLLOWING_TOPICS layout
        // of the sections.
        return TopicViewType.HEADER;
    }

    @Override
    public final String getTitle() {
        return context.getString(R.string.topics_you_are_following);
    }

    @Override
    public final String getDescription() {
        return context.getString(R.string.topics_you_are_following_desc);
    }
}
