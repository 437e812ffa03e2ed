/*
 * Configures the shared news-module view holder for the AOL card in the stream. The constructor
 * passes the superclass its analytics section names and the shared view pools. bind defers to the
 * superclass and then records one module-view event, gated by FeatureFlags. bindModule fills in
 * the footer label and accessibility text, then hides both the header and the footer. The other
 * overrides supply the header title, title resource ids, the sub-stream screen class and a
 * disabled trending label.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.NewsSubStreamMiniHomeActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class AolModuleViewHolder
  extends NewsModuleViewHolder
{
  private final String parentSection = "aol";
  private final String section = "aol-card";
  private final String sectionStream = "aol-stream";
  
  /**
   * Forwards the parent, card and stream section names and the footer label to the superclass,
   * together with the listener, view-model factory, both recycled view pools and the autoplay
   * manager.
   */
  public AolModuleViewHolder(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, "aol", "aol-card", "aol-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    // The superclass binds the item first, so tracking happens only after the content is set; the
    // same int is then passed to trackModuleView.
    super.bind(item, paramInt);
    // Track the module view if still pending, then mark it as tracked
    if (FeatureFlags.shouldTrackAolModuleView())
    {
      trackModuleView(paramInt, "aol");
      // Marking comes after tracking, so if trackModuleView throws, the flag is never marked.
      FeatureFlags.markAolModuleViewTracked();
    }
  }
  
  @Override
  public final void bindModule()
  {
    super.bindModule();
    // This runs after super.bindModule, so these values replace whatever the superclass set on the
    // same views. The description inserts the title and the visible text inserts the lowercase
    // name, each as the one format argument of view_more_label.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.aol_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.aol_module_name_lowercase) }));
    // GONE removes the header and footer from the layout entirely, so the footer text set above is
    // kept but not displayed for this module.
    moduleHeader.setVisibility(View.GONE);
    moduleFooter.setVisibility(View.GONE);
  }
  
  @Override
  public final String getHeaderTitle()
  {
    // The string is resolved from resources on every call, so it follows the current
    // configuration.
    return resources.getString(R.string.aol_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    // Returns a resource id, not text, so the caller resolves it, unlike getHeaderTitle.
    return R.string.top_aol_stories_for_you;
  }
  
  @Override
  public final Class<NewsSubStreamMiniHomeActivity> getSubstreamActivityClass()
  {
    // Uses NewsSubStreamMiniHomeActivity rather than a section-specific sub-stream activity like
    // the other module holders.
    return NewsSubStreamMiniHomeActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_aol;
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Always false, so this module never shows the trending label.
    return false;
  }
}
