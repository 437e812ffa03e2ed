/*
 * Header row for the discover section of the topic list. It reports the HEADER view type and reads
 * its title and description strings from the constructor's Context on each call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicHeaderItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicViewType;

import kotlin.jvm.internal.Intrinsics;

public final class NewTopicsHeader extends TopicHeaderItem {
    private final Context context;

    @Override
    public final TopicViewType getType() {
        return TopicViewType.HEADER;
    }

    @Override
    public final String getTitle() {
        int resId = R.string.discover_new_topics;
        return context.getString(resId);
    }

    @Override
    public final String getDescription() {
        int resId = R.string.discover_new_topics_desc;
        return context.getString(resId);
    }

    public NewTopicsHeader(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
