/*
 * Specializes NewsModuleViewHolder for the US news section. The public constructor chooses fixed
 * "us" tracking strings and passes them, with the view pools, ViewModel factory and autoplay
 * manager, to the base class; the private constructor also stores them in fields. bindModule
 * completes the footer texts once the base bind has run. bind tracks a module view when
 * FeatureFlags permits it. The small overrides return the US title resources, USSubStreamActivity
 * and a trending label that stays off.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.USSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class UsCard
  extends NewsModuleViewHolder
{
  private final String pageSection;
  private final String section;
  private final String sectionStream;
  
  public UsCard(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    // The fixed values are "us", "us-card", "us-stream" and "view more" for the page section,
    // section, stream and link text. "us" is reused as the trackModuleView tag.
    this(paramView, "us", "us-card", "us-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  private UsCard(View paramView, String pSec, String sec, String secStream, String slk, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, pSec, sec, secStream, slk, paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
    pageSection = pSec;
    section = sec;
    sectionStream = secStream;
  }
  
  @Override
  public final void bindModule()
  {
    super.bindModule();
    // Set after the base bind so that these texts are the ones that stay. The accessibility text
    // formats view_more_label with the title, and the visible text below formats it with the
    // lowercase name.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.us_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.us_module_name_lowercase) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    return resources.getString(R.string.us_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    return R.string.top_us_stories_for_you;
  }
  
  @Override
  public final Class<USSubStreamActivity> getSubstreamActivityClass()
  {
    return USSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_us;
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    super.bind(item, paramInt);
    // Tracking only happens once the base bind is done and the flag check passes.
    // onUsModuleViewLogged follows each tracked view, which carries the adapter position.
    if (FeatureFlags.shouldLogUsModuleView())
    {
      trackModuleView(paramInt, "us");
      FeatureFlags.onUsModuleViewLogged();
    }
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Always false, so the card never shows the trending label.
    return false;
  }
}
