/*
 * Configures the shared news-module view holder for the science card in the stream. The
 * constructor passes the superclass its science section names, the footer label and the shared
 * recycled pools. bind adds a FeatureFlags-gated module-view tracking step after normal binding,
 * marking the flag once tracking returns. bindModule sets the footer label and its accessibility
 * description. The other overrides return the header title, title resource ids,
 * ScienceSubStreamActivity and a disabled trending label.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.ScienceSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class ScienceModuleViewHolder
  extends NewsModuleViewHolder
{
  private final String parentSection = "science";
  private final String section = "science-card";
  private final String sectionStream = "science-stream";
  
  /**
   * Forwards the science section names and the "view more" label to the superclass, along with the
   * listener, view-model factory, both recycled view pools and the autoplay manager.
   */
  public ScienceModuleViewHolder(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, "science", "science-card", "science-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    // The item is bound by the superclass before tracking, and the int argument is passed through
    // to trackModuleView.
    super.bind(item, paramInt);
    // Track the module view if still pending, then mark it as tracked
    if (FeatureFlags.shouldTrackScienceModuleView())
    {
      trackModuleView(paramInt, "science");
      // Marked only after trackModuleView returns, so a throw during tracking leaves the science
      // flag unmarked.
      FeatureFlags.markScienceModuleViewTracked();
    }
  }
  
  @Override
  public final void bindModule()
  {
    super.bindModule();
    // Follows super.bindModule so these values replace the superclass ones. The description
    // formats view_more_label with the science title, and the visible footer text formats it with
    // the lowercase science name.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.science_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.science_module_name_lowercase) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    // Resolved from resources on each call, not stored.
    return resources.getString(R.string.science_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    // Returns only the resource id; callers resolve it.
    return R.string.top_science_stories_for_you;
  }
  
  @Override
  public final Class<ScienceSubStreamActivity> getSubstreamActivityClass()
  {
    // Routes the module to the science-specific sub-stream screen.
    return ScienceSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_science;
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Always false, so science never shows the trending label.
    return false;
  }
}
