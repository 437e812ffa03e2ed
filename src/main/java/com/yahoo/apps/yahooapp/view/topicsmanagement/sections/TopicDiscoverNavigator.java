/*
 * Click handler for a section row that has no items. For each click event it checks the concrete
 * class of the bound item and asks the holder's TopicSelectionListener to open the matching
 * discover category, built with the Context of the clicked view and tagged with the
 * "TopicFragment" source. CelebritySection maps to EntertainmentCategory, and the sports, finance
 * and politics sections map to their own categories. An item of any other class produces no call.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import android.content.Context;
import android.view.View;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicSelectionListener;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.DiscoverCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.EntertainmentCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.FinanceCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.PoliticsCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.SportsCategory;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

final class TopicDiscoverNavigator<T> implements Consumer<Object>
{
    /**
     * The row view passed in by bind. It is used only to get a Context for the category.
     */
    final View view;
    /**
     * Supplies the listener through its package-private callback field, which is read on each
     * click.
     */
    final TopicsFollowingViewHolder holder;
    final TopicsListItem item;

    TopicDiscoverNavigator(View view, TopicsFollowingViewHolder holder, TopicsListItem item) {
        this.view = view;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void accept(Object event)
    {
        TopicsListItem section = item;
        // All four section classes are final and separate subclasses of TopicSection, so at most
        // one branch matches, and each branch returns after its call.
        if ((section instanceof CelebritySection))
        {
            TopicSelectionListener callback = holder.callback;
            Context context = view.getContext();
            // The category constructors take the Context, so it is checked for null before use.
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // The celebrity section opens the entertainment category, which matches its
            // entertainment namespace label.
            callback.onDiscoverTopicSelected("TopicFragment", (DiscoverCategory)new EntertainmentCategory(context));
            return;
        }
        if ((section instanceof SportsSection))
        {
            TopicSelectionListener callback = holder.callback;
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            callback.onDiscoverTopicSelected("TopicFragment", (DiscoverCategory)new SportsCategory(context));
            return;
        }
        if ((section instanceof FinanceSection))
        {
            TopicSelectionListener callback = holder.callback;
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            callback.onDiscoverTopicSelected("TopicFragment", (DiscoverCategory)new FinanceCategory(context));
            return;
        }
        if ((section instanceof PoliticsSection)) {
            TopicSelectionListener callback = holder.callback;
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            callback.onDiscoverTopicSelected("TopicFragment", (DiscoverCategory)new PoliticsCategory(context));
        }
    }
}
