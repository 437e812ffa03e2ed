/*
 * Supplies the stocks section's data to the topic-management list: resource-backed title, empty
 * message and action text, the finance namespace label, the key "finance" and the stock items.
 * Strings are fetched through the stored Context on each call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Data structure for  Finance section
 */
public final class FinanceSection extends TopicSection {
    private final Context context;
    private final List<FinanceTopicItem> items;

    public FinanceSection(Context context, List<FinanceTopicItem> listOfStocks) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Fails fast on a null argument, so later getters need no null checks.
        Intrinsics.checkParameterIsNotNull(listOfStocks, "listOfStocks");
        this.context = context;
        // The list is kept by reference, so caller changes to it appear in later getItems calls.
        this.items = listOfStocks;
    }

    @Override
    public final String getEmptyMessage() {
        return this.context.getString(R.string.stocks_empty_msg);
    }

    @Override
    public final String getActionText() {
        return this.context.getString(R.string.add_stocks);
    }

    /**
     * This covariant override narrows the base's List<? extends TopicsBaseItem> to
     * FinanceTopicItem.
     */
    @Override
    public final List<FinanceTopicItem> getItems() {
        return this.items;
    }

    @Override
    public final String getTitle() {
        return this.context.getString(R.string.your_stocks);
    }

    @Override
    public final String getLabel() {
        return TopicsConfig.ClientNamespace.finance.clientNamespace;
    }

    @Override
    public final String getKey() {
        // Sent as "sec" by trackTopicTap when a filled finance row is tapped.
        return "finance";
    }
}
