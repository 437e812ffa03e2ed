/*
 * Supplies the fixed metadata for the sports discover category: its icon, the sports client
 * namespace from TopicsConfig, and localized text for its category title, popular-section title
 * and description, and display name. Each text getter resolves its string resource through the
 * stored Context on each call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;

import kotlin.jvm.internal.Intrinsics;

public final class SportsCategory extends DiscoverCategory {
    private final Context context;

    @Override
    public final int getIconRes() {
        return R.drawable.ic_discover_topic_sports;
    }

    @Override
    public final String getClientNamespace() {
        return TopicsConfig.ClientNamespace.sports.clientNamespace;
    }

    @Override
    public final String getCategoryTitle() {
        int resId = R.string.topics_management_category_sports;
        return context.getString(resId);
    }

    @Override
    public final String getPopularTitle() {
        int resId = R.string.popular_sports_topics;
        return context.getString(resId);
    }

    @Override
    public final String getPopularDescription() {
        int resId = R.string.popular_leagues_desc;
        return context.getString(resId);
    }

    @Override
    public final String getName() {
        int resId = R.string.sports_teams;
        return context.getString(resId);
    }

    /**
     * Used as the sec parameter of the tap analytics event sent by TopicViewHolder.trackTopicTap.
     */
    @Override
    public final String getKey() {
        return "sports";
    }

    /**
     * A null Context is rejected at construction, so the getters never see one.
     */
    public SportsCategory(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
