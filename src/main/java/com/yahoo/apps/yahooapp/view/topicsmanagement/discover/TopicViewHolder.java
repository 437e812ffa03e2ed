/*
 * Binds one discover category row in the topic list. It shows the category's name and icon, and on
 * each tap of the row it logs an analytics event and then passes the category to the
 * TopicSelectionListener given at construction. bind does nothing for items that are not
 * DiscoverCategory instances. Taps come from the ViewUtils2.clicks stream of the whole item view,
 * and errors on that stream go to NoOpConsumer and are dropped.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicSelectionListener;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListViewHolder;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class TopicViewHolder extends TopicsListViewHolder {
    public static final Companion Companion = new Companion((byte)0);
    final TopicSelectionListener callback;

    @Override
    public final void recycle() {
    }

    @Override
    public final void bind(final TopicsListItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Only DiscoverCategory items can be shown. Any other TopicsListItem returns early without
        // touching the views, so a reused row keeps whatever an earlier bind set.
        final DiscoverCategory discoverCategory = item instanceof DiscoverCategory ? (DiscoverCategory)item : null;
        if (discoverCategory == null) {
            return;
        }
        View view = itemView;
        AppCompatTextView appCompatTextView =
                view.findViewById(R.id.tv_discover_new_topics_name);
        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "tv_discover_new_topics_name");
        appCompatTextView.setText(discoverCategory.getName());
        AppCompatImageView appCompatImageView = view.findViewById(R.id.iv_discover_new_topics_icon);
        View view1 = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view1, "itemView");
        // The drawable is loaded from the item view's own Context, using the category's icon
        // resource id.
        appCompatImageView.setImageDrawable(view1.getContext()
                .getDrawable(discoverCategory.getIconRes()));
        View view2 = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view2, "itemView");
        // Listens for clicks on the whole row, not just the name or icon. The returned
        // subscription is not stored, and the second argument handles stream errors.
        ViewUtils2.clicks(view2).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object o) {
                // The analytics event is sent before the listener is notified, and the listener
                // receives "TopicFragment" as its first argument together with the category.
                TopicViewHolder.trackTopicTap(discoverCategory);
                callback.onDiscoverTopicSelected("TopicFragment", discoverCategory);
            }
        }, NoOpConsumer.INSTANCE);
    }

    public TopicViewHolder(View itemView, final TopicSelectionListener callback) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
    }

    /**
     * Sends "new_topic_tap" with the fixed p_sec "topic" and p_subsec "topic_management", and the
     * category's getKey as sec. For example, a tap on FinanceCategory sends sec "finance", and a
     * tap on EntertainmentCategory sends "persons".
     */
    public static final void trackTopicTap(DiscoverCategory category) {
        Analytics.event("new_topic_tap").param("p_sec", "topic")
                .param("p_subsec", "topic_management").param("sec", category.getKey()).send();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
