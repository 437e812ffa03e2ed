/*
 * Binds a TopicSection to one row of the topic-management list. Each bind sets the title, hides
 * the remaining-count text and all four logo slots, and then picks a layout group from the item
 * list. An empty or null list shows the section's empty message and action text, and a click then
 * goes to TopicDiscoverNavigator. A list with items fills up to four logos and shows a formatted
 * count of the rest, and a click calls onTopicSectionSelected and then logs an analytics event.
 * recycle clears the logo images for reuse.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicSelectionListener;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListViewHolder;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsListItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsLogoCustomView;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * View holder for sections in topic management
 */
public final class TopicsFollowingViewHolder extends TopicsListViewHolder {
    /**
     * Holds no state. It is created through the byte constructor, whose argument is ignored.
     */
    public static final Companion Companion = new Companion((byte)0);

    /**
     * Package-private so that TopicDiscoverNavigator and the click consumer in bind can invoke it
     * on row taps.
     */
    final TopicSelectionListener callback;

    /**
     * The list from the most recent bind. The checks below treat null the same as an empty list.
     */
    private List<? extends TopicsBaseItem> items;

    public TopicsFollowingViewHolder(View itemView, TopicSelectionListener callback) {
        super(itemView);
        this.callback = callback;
    }

    @Override
    public final void recycle() {
        View root = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
        ((TopicsLogoCustomView)root.findViewById(R.id.iv_topic_one)).clearImage();
        root = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
        ((TopicsLogoCustomView)root.findViewById(R.id.iv_topic_two)).clearImage();
        root = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
        ((TopicsLogoCustomView)root.findViewById(R.id.iv_topic_three)).clearImage();
        root = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
        ((TopicsLogoCustomView)root.findViewById(R.id.iv_topic_four)).clearImage();
    }

    @Override
    public final void bind(final TopicsListItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Any other kind of list item returns here, and the row keeps its previous state.
        if (!(item instanceof TopicSection)) {
            return;
        }
        View root = this.itemView;
        AppCompatTextView tv_topics_following_title = root.findViewById(R.id.tv_topics_following_title);
        Intrinsics.checkExpressionValueIsNotNull(tv_topics_following_title, "tv_topics_following_title");
        tv_topics_following_title.setText((CharSequence)((TopicSection) item).getTitle());
        this.items = ((TopicSection) item).getItems();
        View countRoot = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(countRoot, "itemView");
        AppCompatTextView tv_remaining_numbers = countRoot.findViewById(R.id.tv_remaining_numbers);
        Intrinsics.checkExpressionValueIsNotNull(tv_remaining_numbers, "itemView.tv_remaining_numbers");
        // The count starts hidden and is shown again only when there are more than four items.
        tv_remaining_numbers.setVisibility(View.INVISIBLE);
        View logoRoot = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(logoRoot, "itemView");
        ((TopicsLogoCustomView)logoRoot.findViewById(R.id.iv_topic_one)).hideAll();
        logoRoot = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(logoRoot, "itemView");
        ((TopicsLogoCustomView)logoRoot.findViewById(R.id.iv_topic_two)).hideAll();
        logoRoot = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(logoRoot, "itemView");
        ((TopicsLogoCustomView)logoRoot.findViewById(R.id.iv_topic_three)).hideAll();
        logoRoot = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(logoRoot, "itemView");
        ((TopicsLogoCustomView)logoRoot.findViewById(R.id.iv_topic_four)).hideAll();

        Collection collection = this.items;
        boolean isEmpty;
        // Both null and empty lists choose the empty-state branch.
        if (collection != null && !collection.isEmpty()) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }
        if (isEmpty) {
            View emptyRoot = this.itemView;
            Group group_with_data = emptyRoot.findViewById(R.id.group_with_data);
            Intrinsics.checkExpressionValueIsNotNull(group_with_data, "group_with_data");
            // The two groups are always set to opposite visibility, so exactly one of them shows.
            group_with_data.setVisibility(View.GONE);
            emptyRoot = this.itemView;
            Group group_empty = emptyRoot.findViewById(R.id.group_empty);
            Intrinsics.checkExpressionValueIsNotNull(group_empty, "group_empty");
            group_empty.setVisibility(View.VISIBLE);
            emptyRoot = this.itemView;
            AppCompatTextView tv_no_data_desc = emptyRoot.findViewById(R.id.tv_no_data_desc);
            Intrinsics.checkExpressionValueIsNotNull(tv_no_data_desc, "tv_no_data_desc");
            tv_no_data_desc.setText((CharSequence)((TopicSection) item).getEmptyMessage());
            emptyRoot = this.itemView;
            AppCompatTextView tv_no_data_action = emptyRoot.findViewById(R.id.tv_no_data_action);
            Intrinsics.checkExpressionValueIsNotNull(tv_no_data_action, "tv_no_data_action");
            tv_no_data_action.setText((CharSequence)((TopicSection) item).getActionText());
            View clickRoot = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(clickRoot, "itemView");
            // countRoot is the same itemView, so the navigator gets the row's Context. Errors from
            // the click stream go to the no-op error consumer.
            ViewUtils2.clicks(clickRoot).subscribe(new TopicDiscoverNavigator(countRoot, this, item), IgnoringErrorConsumer.INSTANCE);
        } else {
            View dataRoot = this.itemView;
            Group group_with_data = dataRoot.findViewById(R.id.group_with_data);
            Intrinsics.checkExpressionValueIsNotNull(group_with_data, "group_with_data");
            group_with_data.setVisibility(View.VISIBLE);
            dataRoot = this.itemView;
            Group group_empty = dataRoot.findViewById(R.id.group_empty);
            Intrinsics.checkExpressionValueIsNotNull(group_empty, "group_empty");
            group_empty.setVisibility(View.GONE);
            List<? extends TopicsBaseItem> topicsBaseItems = this.items;

            // remaining is assigned inside the condition and is read only when it is positive.
            int remaining = 0;

            // Only four logos fit; the rest are shown as a count
            if (topicsBaseItems != null &&
                    (remaining = topicsBaseItems.size() - 4) > 0) {
                View remainingRoot = this.itemView;
                AppCompatTextView tv_remaining_numbers2 =
                            remainingRoot.findViewById(R.id.tv_remaining_numbers);
                Intrinsics.checkExpressionValueIsNotNull(tv_remaining_numbers2, "tv_remaining_numbers");
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                View contextRoot = this.itemView;
                Intrinsics.checkExpressionValueIsNotNull(contextRoot, "itemView");
                String format = contextRoot.getContext().getString(R.string.remaining_numbers);
                Intrinsics.checkExpressionValueIsNotNull(format, "itemView.context.getStri\u2026string.remaining_numbers)");

                Object[] args = { Integer.valueOf(remaining)};

                // Formats the remaining_numbers resource with remaining as its only argument.
                String noun = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkExpressionValueIsNotNull((Object) noun, "java.lang.String.format(format, *args)");
                tv_remaining_numbers2.setText((CharSequence)noun);
                // Looks up the same view again before making the formatted count visible.
                tv_remaining_numbers2 = remainingRoot.findViewById(R.id.tv_remaining_numbers);
                Intrinsics.checkExpressionValueIsNotNull(tv_remaining_numbers2, "tv_remaining_numbers");
                tv_remaining_numbers2.setVisibility(View.VISIBLE);
            }
            View logosRoot = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(logosRoot, "itemView");
            List<? extends TopicsBaseItem> shownItems = this.items;
            if (shownItems != null) {
                // Keeps at most the first four items, one per logo slot. With fewer items the loop
                // runs only that many times.
                List firstItems = CollectionsKt.take((Iterable) shownItems, 4);
                if (firstItems != null) {
                    Iterable iterable = (Iterable) firstItems;
                    Collection results = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    int index = 0;
                    for (Object element : iterable) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        TopicsBaseItem topicItem = (TopicsBaseItem) element;
                        String shortName;
                        String imageUrl;
                        TopicsLogoCustomView logo;
                        // The position picks the slot: 0 is iv_topic_one, 1 is iv_topic_two, 2 is
                        // iv_topic_three and 3 is iv_topic_four.
                        switch (index) {
                            case 0:
                                // A null element gives a null name and URL, and loadLogo then
                                // hides that slot.
                                if (topicItem != null) {
                                    shortName = topicItem.shortName;
                                } else {
                                    shortName = null;
                                }
                                if (topicItem != null) {
                                    imageUrl = topicItem.imageUrl;
                                } else {
                                    imageUrl = null;
                                }
                                logo = (TopicsLogoCustomView)logosRoot.findViewById(R.id.iv_topic_one);
                                Intrinsics.checkExpressionValueIsNotNull(logo, "itemView.iv_topic_one");
                                loadLogo(shortName, imageUrl, logo);
                                break;
                            case 1:
                                if (topicItem != null) {
                                    shortName = topicItem.shortName;
                                } else {
                                    shortName = null;
                                }
                                if (topicItem != null) {
                                    imageUrl = topicItem.imageUrl;
                                } else {
                                    imageUrl = null;
                                }
                                logo = (TopicsLogoCustomView)logosRoot.findViewById(R.id.iv_topic_two);
                                Intrinsics.checkExpressionValueIsNotNull(logo, "itemView.iv_topic_two");
                                loadLogo(shortName, imageUrl, logo);
                                break;
                            case 2:
                                if (topicItem != null) {
                                    shortName = topicItem.shortName;
                                } else {
                                    shortName = null;
                                }
                                if (topicItem != null) {
                                    imageUrl = topicItem.imageUrl;
                                } else {
                                    imageUrl = null;
                                }
                                logo = (TopicsLogoCustomView)logosRoot.findViewById(R.id.iv_topic_three);
                                Intrinsics.checkExpressionValueIsNotNull(logo, "itemView.iv_topic_three");
                                loadLogo(shortName, imageUrl, logo);
                                break;
                            case 3:
                                if (topicItem != null) {
                                    shortName = topicItem.shortName;
                                } else {
                                    shortName = null;
                                }
                                if (topicItem != null) {
                                    imageUrl = topicItem.imageUrl;
                                } else {
                                    imageUrl = null;
                                }
                                logo = (TopicsLogoCustomView)logosRoot.findViewById(R.id.iv_topic_four);
                                Intrinsics.checkExpressionValueIsNotNull(logo, "itemView.iv_topic_four");
                                loadLogo(shortName, imageUrl, logo);
                                break;
                        }
                        results.add(Unit.INSTANCE);
                        index = nextIndex;
                    }
                }
            }
            View tapRoot = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(tapRoot, "itemView");
            // A tap on a filled row first notifies the listener with the section and then records
            // the tap in analytics.
            ViewUtils2.clicks(tapRoot).subscribe(new Consumer<Object>()
            {
                @Override
                public final void accept(Object event)
                {
                    callback.onTopicSectionSelected("TopicFragment", (TopicSection) item);
                    trackTopicTap((TopicSection) item);
                }
            }, IgnoringConsumer.INSTANCE);
        }
    }

    // Hides the logo only when both the name and the image are missing
    private static void loadLogo(String shortName, String imageUrl, TopicsLogoCustomView logo)
    {
        // Null and zero-length strings both count as blank. For example, an empty name with a
        // non-empty URL skips the hide and reaches setTopicContent.
        CharSequence text = (CharSequence)shortName;
        int blank;
        if ((text != null) && (text.length() != 0)) {
            blank = 0;
        } else {
            blank = 1;
        }
        if (blank != 0)
        {
            text = (CharSequence)imageUrl;
            if ((text != null) && (text.length() != 0)) {
                blank = 0;
            } else {
                blank = 1;
            }
            if (blank != 0)
            {
                logo.hideAll();
                return;
            }
        }
        // Reached when at least one of the two values is non-empty. Either one may still be null
        // or empty here.
        TopicsLogoCustomView.setTopicContent(logo, shortName, imageUrl, true);
    }

    /**
     * Sends a "current_topic_tap" event with fixed section and subsection values, plus the
     * section's key as "sec", for example "persons" for CelebritySection.
     */
    public static final void trackTopicTap(TopicSection item) {
        Analytics.event("current_topic_tap")
                    .param("p_sec", "topic")
                    .param("p_subsec", "topic_management")
                    .param("sec", item.getKey())
                    .send();
    }

    public static final class Companion
    {
        private Companion() {}

        /**
         * The byte argument is ignored. This constructor exists only to reach the private one.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
