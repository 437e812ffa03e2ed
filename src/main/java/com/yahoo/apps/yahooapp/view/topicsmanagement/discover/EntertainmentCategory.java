/*
 * Supplies the fixed metadata for the entertainment discover category: an icon drawable, the
 * entertainment client namespace from TopicsConfig, and localized text for its category title,
 * popular-section title and description, and display name. Each text getter looks up its string
 * resource through the Context kept from the constructor at the moment it is called.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;

import kotlin.jvm.internal.Intrinsics;

public final class EntertainmentCategory extends DiscoverCategory {
    private final Context context;

    @Override
    public final int getIconRes() {
        return R.drawable.ic_discover_topic;
    }

    @Override
    public final String getClientNamespace() {
        return TopicsConfig.ClientNamespace.entertainment.clientNamespace;
    }

    @Override
    public final String getCategoryTitle() {
        int resId = R.string.topics_management_category_entertainment;
        return context.getString(resId);
    }

    @Override
    public final String getPopularTitle() {
        int resId = R.string.popular_news_topics;
        return context.getString(resId);
    }

    @Override
    public final String getPopularDescription() {
        int resId = R.string.people_in_the_news;
        return context.getString(resId);
    }

    @Override
    public final String getName() {
        int resId = R.string.News;
        return context.getString(resId);
    }

    /**
     * Sent as the sec value by TopicViewHolder.trackTopicTap when this category's row is tapped;
     * here it is the literal "persons", not a value taken from the namespace.
     */
    @Override
    public final String getKey() {
        return "persons";
    }

    /**
     * The Context is held for the object's lifetime; a null argument fails at construction instead
     * of at the first getter call.
     */
    public EntertainmentCategory(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
