/*
 * Supplies the fixed metadata for the finance discover category: the stocks icon, the finance
 * client namespace from TopicsConfig, and localized text for its category title, popular-section
 * title and description, and display name. Each text getter resolves its string resource through
 * the stored Context when called, so nothing is cached.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;

import kotlin.jvm.internal.Intrinsics;

public final class FinanceCategory extends DiscoverCategory {
    private final Context context;

    @Override
    public final int getIconRes() {
        return R.drawable.ic_discover_topic_stocks;
    }

    @Override
    public final String getClientNamespace() {
        return TopicsConfig.ClientNamespace.finance.clientNamespace;
    }

    @Override
    public final String getCategoryTitle() {
        int resId = R.string.topics_management_category_finance;
        return context.getString(resId);
    }

    @Override
    public final String getPopularTitle() {
        int resId = R.string.popular_finance_topics;
        return context.getString(resId);
    }

    @Override
    public final String getPopularDescription() {
        int resId = R.string.trending_stocks_desc;
        return context.getString(resId);
    }

    @Override
    public final String getName() {
        int resId = R.string.stocks;
        return context.getString(resId);
    }

    /**
     * Becomes the sec parameter of the "new_topic_tap" analytics event that
     * TopicViewHolder.trackTopicTap sends for this category.
     */
    @Override
    public final String getKey() {
        return "finance";
    }

    /**
     * A null Context is rejected here, so every later getter can call getString on it without a
     * null check.
     */
    public FinanceCategory(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
