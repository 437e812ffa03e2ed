/*
 * Feeds a RecyclerView a fixed list of ten topic rows, built from a FollowingTopics snapshot and
 * ordered by the discoverEnabled flag. Each row's TopicViewType ordinal becomes its view type.
 * onCreateViewHolder turns that number back into a layout and holder, and onBindViewHolder hands
 * the row at that position to the holder's bind. The constructor builds the rows from empty lists,
 * and setTopicsData later rebuilds them and tells the view to redraw. The discover and following
 * holders share one selection callback.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.EntertainmentCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.FinanceCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.NewTopicsHeader;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.PoliticsCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.SportsCategory;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EntertainmentTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceWikiTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FollowingTopics;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.PoliticsTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TechTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.UnknownTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.CelebritySection;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.FinanceSection;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.HeaderSection;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.PoliticsSection;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.SportsSection;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.TopicsFollowingViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class TopicSectionsAdapter extends RecyclerView.Adapter {

    private final Context context;

    /**
     * Fixed at construction, so every rebuild keeps the same row order.
     */
    private final boolean discoverEnabled;

    private final TopicSelectionListener callback;

    /**
     * Latest snapshot, starting as seven empty lists.
     */
    private FollowingTopics topicsData;

    /**
     * Read by every position-based override and only ever cleared and refilled whole.
     */
    private final List<TopicsListItem> rows;

    /**
     * Replaces every row at once and calls notifyDataSetChanged, since no finer change events are
     * sent.
     */
    public final void setTopicsData(FollowingTopics value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        topicsData = value;
        // Without this clear, buildRows would append, leaving twenty rows after the first update
        // instead of ten.
        rows.clear();
        buildRows(discoverEnabled, value);
        notifyDataSetChanged();
    }

    // Following sections come first when discoverEnabled is set, otherwise the discover sections lead.
    private final boolean buildRows(boolean discoverEnabled, FollowingTopics topics) {
        // Both branches add the same ten rows: the HeaderSection group of five and the
        // NewTopicsHeader group of five. Only which group comes first differs; with
        // discoverEnabled false, position 0 is NewTopicsHeader and position 5 is HeaderSection.
        if (discoverEnabled) {
            rows.add(new HeaderSection(context));
            // This row gets combineAll over the whole snapshot, while the next three each get a
            // single list field.
            rows.add(new CelebritySection(context, FollowingTopics.Companion.combineAll(topics)));
            rows.add(new PoliticsSection(context, topics.politics));
            rows.add(new SportsSection(context, topics.sports));
            rows.add(new FinanceSection(context, topics.finance));
            rows.add(new NewTopicsHeader(context));
            rows.add(new EntertainmentCategory(context));
            rows.add(new PoliticsCategory(context));
            rows.add(new SportsCategory(context));
            return rows.add(new FinanceCategory(context));
        }
        rows.add(new NewTopicsHeader(context));
        rows.add(new EntertainmentCategory(context));
        rows.add(new PoliticsCategory(context));
        rows.add(new SportsCategory(context));
        rows.add(new FinanceCategory(context));
        rows.add(new HeaderSection(context));
        rows.add(new CelebritySection(context, FollowingTopics.Companion.combineAll(topics)));
        rows.add(new PoliticsSection(context, topics.politics));
        rows.add(new SportsSection(context, topics.sports));
        return rows.add(new FinanceSection(context, topics.finance));
    }

    @Override
    public final int getItemCount() {
        // Always ten after construction or setTopicsData, because each rebuild clears and then
        // adds ten rows.
        return rows.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // A FOLLOWING_TOPICS row yields 2, which onCreateViewHolder matches in its third branch,
        // so holders are reused only between rows of the same kind.
        return rows.get(i).getType().ordinal();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every holder returned by onCreateViewHolder must extend TopicsListViewHolder, or this cast
        // throws.
        TopicsListViewHolder topicsListViewHolder = (TopicsListViewHolder) holder;
        Intrinsics.checkParameterIsNotNull(topicsListViewHolder, "holder");
        topicsListViewHolder.bind(rows.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Both sides compare ordinals, so reordering TopicViewType constants keeps the mapping
        // consistent.
        if (i == TopicViewType.HEADER.ordinal()) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topics_management_header_item, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare…ader_item, parent, false)");
            return new HeaderViewHolder(inflate);
        } else if (i == TopicViewType.DISCOVER_TOPICS.ordinal()) {
            View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topics_discover_new_item, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate2, "LayoutInflater.from(pare…_new_item, parent, false)");
            return new com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TopicViewHolder(inflate2, callback);
        } else if (i == TopicViewType.FOLLOWING_TOPICS.ordinal()) {
            View inflate3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topics_you_are_following_item, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate3, "LayoutInflater.from(pare…wing_item, parent, false)");
            return new TopicsFollowingViewHolder(inflate3, callback);
        } else {
            // Reached only by a view type matching none of the three ordinals; it pairs the
            // following layout with the discover holder.
            View inflate4 = from.inflate(R.layout.topics_you_are_following_item, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate4, "inflater.inflate(R.layou…wing_item, parent, false)");
            return new com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TopicViewHolder(inflate4, callback);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        TopicsListViewHolder topicsListViewHolder = (TopicsListViewHolder) holder;
        Intrinsics.checkParameterIsNotNull(topicsListViewHolder, "holder");
        super.onViewRecycled(topicsListViewHolder);
        // Runs each holder's own cleanup after the base handling; HeaderViewHolder's is empty.
        topicsListViewHolder.recycle();
    }

    public TopicSectionsAdapter(Context context, boolean discoverEnabled, TopicSelectionListener topicSelectionListener) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(topicSelectionListener, "callback");
        this.context = context;
        this.discoverEnabled = discoverEnabled;
        this.callback = topicSelectionListener;
        // Empty lists let the first build read every list field and still produce all ten rows.
        this.topicsData = new FollowingTopics(new ArrayList<EntertainmentTopicItem>(), new ArrayList<SportsTopicItem>(), new ArrayList<FinanceTopicItem>(), new ArrayList<PoliticsTopicItem>(), new ArrayList<UnknownTopicItem>(), new ArrayList<FinanceWikiTopicItem>(), new ArrayList<TechTopicItem>());
        this.rows = new ArrayList<>();
        // No notifyDataSetChanged is needed here, because no view can be attached before
        // construction ends.
        buildRows(this.discoverEnabled, this.topicsData);
    }
}
