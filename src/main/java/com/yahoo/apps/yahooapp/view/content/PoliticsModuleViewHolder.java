/*
 * Configures the shared news-module view holder for the politics card. The constructor passes the
 * politics section names, the footer label and the shared pools to the superclass. bind adds
 * module-view tracking, gated by FeatureFlags and marked once done, after the normal binding.
 * bindModule localizes the footer label and its accessibility description. Unlike the sibling
 * holders, this class does not override shouldShowTrendingLabel, so the superclass decides whether
 * the trending label appears.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.PoliticsSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class PoliticsModuleViewHolder
  extends NewsModuleViewHolder
{
  private final String parentSection = "politics";
  private final String section = "politics-card";
  private final String sectionStream = "politics-stream";
  
  /**
   * Supplies "politics", "politics-card", "politics-stream" and "view more" to the superclass
   * along with the listener, factory, both recycled view pools and the autoplay manager.
   */
  public PoliticsModuleViewHolder(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, "politics", "politics-card", "politics-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    // The superclass binds first, and the same int is then used as the first argument of
    // trackModuleView.
    super.bind(item, paramInt);
    // Track the module view if still pending, then mark it as tracked
    if (FeatureFlags.shouldTrackPoliticsModuleView())
    {
      trackModuleView(paramInt, "politics");
      // Marking follows tracking, so if trackModuleView throws, the politics flag is not marked.
      FeatureFlags.markPoliticsModuleViewTracked();
    }
  }
  
  @Override
  public final void bindModule()
  {
    super.bindModule();
    // Runs after super.bindModule, so it overrides the superclass values on these views. The
    // accessibility text uses the politics title and the visible text uses the lowercase politics
    // name, each as view_more_label's single argument.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.politics_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.politics_module_name_lowercase) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    // Looks up the politics title from resources on every call.
    return resources.getString(R.string.politics_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    // Returns a resource id that the caller resolves, not formatted text.
    return R.string.top_politics_stories_for_you;
  }
  
  @Override
  public final Class<PoliticsSubStreamActivity> getSubstreamActivityClass()
  {
    // Sends the module to the politics-specific sub-stream screen.
    return PoliticsSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    // Only the id of the trending title is given; whether the label shows is left to the inherited
    // shouldShowTrendingLabel.
    return R.string.trending_in_politics;
  }
}
