/*
 * Adapts the shared news module card to entertainment content. The public constructor fixes the
 * section names and passes them, with the caller's collaborators, to the parent view holder. The
 * overrides then supply the header title, the footer text, the title resources and the substream
 * activity to open. Binding defers to the parent and, when feature flag E is set, records one
 * module view and clears the flag.
 */
package com.yahoo.apps.yahooapp.view.entertainment;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.entertainment.substream.EntertainmentSubStreamActivity;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class EntertainmentViewHolder extends NewsModuleViewHolder {
    /**
     * Hands every argument to the parent first, then keeps its own copies of the three section
     * names in this class's final fields.
     */
    private EntertainmentViewHolder(
        View view,
        String parentSection,
        String section,
        String sectionStream,
        String slk,
        ContentOptionListener contentOptionListener,
        ViewModelProvider.Factory viewModelFactory,
        RecyclerView.RecycledViewPool singleNewsViewPool,
        RecyclerView.RecycledViewPool topicsViewPool,
        DealOfTheDayAutoPlayManager autoPlayManager) {
        super(
            view,
            parentSection,
            section,
            sectionStream,
            slk,
            contentOptionListener,
            viewModelFactory,
            singleNewsViewPool,
            topicsViewPool,
            autoPlayManager);
        this.parentSection = parentSection;
        this.section = section;
        this.sectionStream = sectionStream;
    }
    public EntertainmentViewHolder(View view,
                                      ContentOptionListener contentOptionListener,
                                      ViewModelProvider.Factory viewModelFactory,
                                      RecyclerView.RecycledViewPool singleNewsViewPool,
                                      RecyclerView.RecycledViewPool topicsViewPool,
                                      DealOfTheDayAutoPlayManager autoPlayManager) {
        // Fixes the parent section to "entertainment", the card section to "entertainment-card",
        // the stream section to "entertainment-stream" and the link label to "view more", so
        // callers only supply the view, listener, factory, pools and autoplay manager.
        this(view, "entertainment", "entertainment-card", "entertainment-stream", "view more", contentOptionListener, viewModelFactory, singleNewsViewPool,topicsViewPool,autoPlayManager);
    }

    private final String parentSection;
    private final String section;
    private final String sectionStream;

    @Override
    public final void bindModule() {
        super.bindModule();

        // The footer's accessibility description formats the view-more label with the module
        // title, while its visible text formats the same label with the lowercase module name.
        moduleFooter.setContentDescription(resources.getString(R.string.view_more_label, resources.getString(R.string.entertainment_module_title)));
        moduleFooterText.setText(resources.getString(R.string.view_more_label, resources.getString(R.string.entertainment_module_name_lowercase)));
    }

    @Override
    public final String getHeaderTitle() {
        String string = resources.getString(R.string.entertainment_module_title);
        // Fails fast with an exception if the resource lookup yields null, so the header never
        // receives a null title.
        Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(R.st…tertainment_module_title)");
        return string;
    }

    @Override
    public final Class<EntertainmentSubStreamActivity> getSubstreamActivityClass() {
        return EntertainmentSubStreamActivity.class;
    }

    @Override
    public final int getPersonalizedTitleRes() {
        return R.string.top_entertainment_stories_for_you;
    }

    @Override
    public final int getTrendingTitleRes() {
        return R.string.trending_in_entertainment;
    }

    @Override
    public final void bind(StreamItem item, int position) {
        // Throws before any binding work if the item is null.
        Intrinsics.checkParameterIsNotNull(item, "item");
        super.bind(item, position);

        FeatureFlags.Marker marker = FeatureFlags.Marker;
        // Clearing the flag right after tracking means only the first bind after the flag is set
        // sends the view event, and later binds fall through.
        if (FeatureFlags.getFlagE()) {
            trackModuleView(position, "entertainment");
            FeatureFlags.clearFlagE();
           return;
        }
    }
}
