/*
 * Configures the shared news-module view holder for the lifestyle card in the stream. The
 * constructor gives the superclass the lifestyle section names, the footer label and the shared
 * recycled view pools. bind performs normal binding and then one FeatureFlags-gated module-view
 * tracking call. bindModule rewrites the footer text and its accessibility description. The other
 * overrides return the header title, title resource ids, LifestyleSubStreamActivity and a false
 * trending-label flag.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.LifestyleSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class LifestyleModuleViewHolder
  extends NewsModuleViewHolder
{
  private final String parentSection = "lifestyle";
  private final String section = "lifestyle-card";
  private final String sectionStream = "lifestyle-stream";
  
  /**
   * Hands the superclass the lifestyle section names and the "view more" label together with the
   * listener, view-model factory, both recycled view pools and the autoplay manager.
   */
  public LifestyleModuleViewHolder(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, "lifestyle", "lifestyle-card", "lifestyle-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    // Superclass binding must come first so the item is displayed before tracking runs; the int
    // argument is forwarded unchanged to trackModuleView.
    super.bind(item, paramInt);
    // Track the module view if still pending, then mark it as tracked
    if (FeatureFlags.shouldTrackLifestyleModuleView())
    {
      trackModuleView(paramInt, "lifestyle");
      // The flag is marked only after trackModuleView completes, so a throw from tracking leaves
      // the flag unmarked.
      FeatureFlags.markLifestyleModuleViewTracked();
    }
  }
  
  @Override
  public final void bindModule()
  {
    super.bindModule();
    // Because this follows super.bindModule, these values win over anything the superclass set.
    // The description formats view_more_label with the lifestyle title, and the footer text
    // formats it with the lowercase lifestyle name.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.lifestyle_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.lifestyle_module_name_lowercase) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    // Resolved from resources on each call.
    return resources.getString(R.string.lifestyle_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    // Only the resource id is returned; callers turn it into text.
    return R.string.top_lifestyle_stories_for_you;
  }
  
  @Override
  public final Class<LifestyleSubStreamActivity> getSubstreamActivityClass()
  {
    // Opens the lifestyle sub-stream screen when the module leads to its full stream.
    return LifestyleSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_lifestyle;
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Fixed at false, so this module never shows the trending label.
    return false;
  }
}
