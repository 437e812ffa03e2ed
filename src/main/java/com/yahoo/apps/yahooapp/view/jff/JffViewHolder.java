/*
 * Module holder for the home stream that filters an item's articles and shows them in a
 * horizontally paging list, or hides the whole module when none remain. The constructor attaches
 * one adapter, layout manager and snap helper to the list for the holder's lifetime, and bind only
 * swaps the adapter's data. Module-view tracking and the swipe listener are added only when the
 * feature flag allows logging.
 */
package com.yahoo.apps.yahooapp.view.jff;

import com.yahoo.apps.yahooapp.R;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class JffViewHolder extends ModuleViewHolder {
    public static final Companion Companion = new Companion((byte) 0);
    private final JffAdapter adapter;
    private final DealOfTheDayAutoPlayManager autoPlayManager;
    private final LinearLayout jffLayout;
    private final RecyclerView recyclerView;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    @Override
    public final void unbind() {
    }

    public JffViewHolder(View view, DealOfTheDayAutoPlayManager dealOfTheDayAutoPlayManager) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        Intrinsics.checkParameterIsNotNull(dealOfTheDayAutoPlayManager, "autoPlayManager");
        this.autoPlayManager = dealOfTheDayAutoPlayManager;
        // The adapter is created once and reused across binds, so bind replaces its items rather
        // than setting a new adapter.
        this.adapter = new JffAdapter(this.autoPlayManager);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_jff_home);
        this.jffLayout = (LinearLayout) view.findViewById(R.id.ll_jff);
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView, "recyclerView");
        recyclerView.setAdapter(this.adapter);
        RecyclerView recyclerView2 = this.recyclerView;
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView2, "recyclerView");
        // Orientation 0 is horizontal, and false keeps the item order unreversed.
        recyclerView2.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
        // Snaps scrolling to whole cards so each swipe settles on one article.
        new PagerSnapHelper().attachToRecyclerView(this.recyclerView);
    }

    @Override
    public final void bind(StreamItem item, int position) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Items of any other type are ignored, leaving the module's previous visibility and data
        // as they were.
        if (item instanceof JffListItem) {
            JffListItem jffListItem = (JffListItem) item;
            List<NewsArticle> list2 = jffListItem.articles;
            List<NewsArticle> list;
            // A null articles list skips filtering and falls through to hiding the module.
            if (list2 != null) {
                // Articles with a body, a video or an image count as content
                list = new ArrayList<>();
                for (NewsArticle article : list2) {
                    // An article passes if its body is not blank, or it has a video id, or it has
                    // an image URL; a video URL alone does not count here.
                    if (!StringsKt.isBlank(article.body) || article.videoUuid.length() > 0 || article.imageUrl.length() > 0) {
                        list.add(article);
                    }
                }
            } else {
                list = null;
            }
            if (list == null || list.isEmpty()) {
                LinearLayout linearLayout = this.jffLayout;
                Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout, "jffLayout");
                linearLayout.setVisibility(View.GONE);
                return;
            }
            // Only articles with a body are shown
            List<NewsArticle> articlesWithBody = new ArrayList<>();
            for (NewsArticle article : list) {
                if (!StringsKt.isBlank(article.body)) {
                    articlesWithBody.add(article);
                }
            }
            // Articles with only a video or image pass the first filter but are dropped here. If
            // none remain, the module is hidden as well.
            if (articlesWithBody.isEmpty()) {
                this.jffLayout.setVisibility(View.GONE);
                return;
            }
            this.jffLayout.setVisibility(View.VISIBLE);
            JffAdapter jffAdapter = this.adapter;
            Intrinsics.checkParameterIsNotNull(articlesWithBody, "value");
            // The filtered list replaces the adapter's items, and notifyDataSetChanged rebinds
            // every card.
            jffAdapter.items = articlesWithBody;
            jffAdapter.notifyDataSetChanged();
            FeatureFlags.Marker marker = FeatureFlags.Marker;
            // The flag is checked and then marked as logged on the same path, and the swipe
            // listener is added only here, so a bind that skips logging adds no scroll listener.
            if (FeatureFlags.shouldLogJffView()) {
                trackModuleView(position, "justForFun");
                FeatureFlags.Marker marker2 = FeatureFlags.Marker;
                FeatureFlags.setJffViewLogged();
                // The bind position serves as both the tracker's position and its content
                // position; the event, page and section names match the adapter's slot-view event.
                this.recyclerView.addOnScrollListener(new JffSwipeTracker(position, "stream_slot_swipe", "home", "justForFun", "justForFun", position));
            }
        }
    }
}
