/*
 * Supplies the fixed metadata for the politics discover category: its icon, the politics client
 * namespace from TopicsConfig, and localized text for its category title, popular-section title
 * and description, and display name. Each text getter resolves its string resource through the
 * stored Context when it is called.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;

import kotlin.jvm.internal.Intrinsics;

public final class PoliticsCategory extends DiscoverCategory {
    private final Context context;

    @Override
    public final int getIconRes() {
        return R.drawable.ic_discover_topic_politics;
    }

    @Override
    public final String getClientNamespace() {
        return TopicsConfig.ClientNamespace.politics.clientNamespace;
    }

    @Override
    public final String getCategoryTitle() {
        int resId = R.string.topics_management_category_politics;
        return context.getString(resId);
    }

    @Override
    public final String getPopularTitle() {
        int resId = R.string.popular_politics_topics;
        return context.getString(resId);
    }

    @Override
    public final String getPopularDescription() {
        int resId = R.string.people_in_the_politics;
        return context.getString(resId);
    }

    @Override
    public final String getName() {
        int resId = R.string.politics;
        return context.getString(resId);
    }

    /**
     * Becomes the sec parameter of the "new_topic_tap" event when this category is tapped; it
     * matches the literal "politics".
     */
    @Override
    public final String getKey() {
        return "politics";
    }

    /**
     * A null Context is rejected here, before any getter can use it.
     */
    public PoliticsCategory(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
