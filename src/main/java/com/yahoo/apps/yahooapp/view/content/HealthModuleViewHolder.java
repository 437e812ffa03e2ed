/*
 * Configures the shared news-module view holder for the health card. The constructor supplies the
 * health section names and the shared pools to the superclass. bind adds a once-gated module-view
 * tracking step after the normal binding. bindModule localizes the footer. The other overrides
 * provide the header title, the personalized and trending title resource ids and
 * HealthSubStreamActivity as the sub-stream screen, and turn off the trending label.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.HealthSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class HealthModuleViewHolder
  extends NewsModuleViewHolder
{
  private final String parentSection = "health";
  private final String section = "health-card";
  private final String sectionStream = "health-stream";
  
  /**
   * Passes "health", "health-card", "health-stream" and the "view more" label to the superclass
   * along with the listener, factory, both recycled view pools and the autoplay manager.
   */
  public HealthModuleViewHolder(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, "health", "health-card", "health-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    // The superclass binds the item before the tracking check, and the int argument is reused as
    // the first argument of trackModuleView.
    super.bind(item, paramInt);
    // Track the module view if still pending, then mark it as tracked
    if (FeatureFlags.shouldTrackHealthModuleView())
    {
      trackModuleView(paramInt, "health");
      // Set only after trackModuleView returns, so an exception there leaves the health flag
      // unmarked.
      FeatureFlags.markHealthModuleViewTracked();
    }
  }
  
  @Override
  public final void bindModule()
  {
    super.bindModule();
    // This runs after super.bindModule, so it overrides the superclass values on these views. The
    // health title fills view_more_label for screen readers, and the lowercase health name fills
    // it for the visible footer. The footer stays visible here.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.health_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.health_module_name_lowercase) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    // The title is looked up in resources each call rather than cached.
    return resources.getString(R.string.health_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    // Returns a string resource id that the caller resolves.
    return R.string.top_health_stories_for_you;
  }
  
  @Override
  public final Class<HealthSubStreamActivity> getSubstreamActivityClass()
  {
    // Selects the health-specific sub-stream screen for this module.
    return HealthSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_health;
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Always false, which disables the trending label for health.
    return false;
  }
}
