/*
 * Sets up the tech news module card on top of NewsModuleViewHolder. The public constructor fixes
 * the section strings and passes them to the base class with the shared view pools, ViewModel
 * factory and autoplay manager; the private constructor also keeps copies in fields. bindModule
 * runs the base bind and then fills in the footer's visible label and its accessibility text. bind
 * logs a module view when FeatureFlags allows it. The small overrides supply the tech title
 * resources, the substream activity and a trending label that stays off.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.TechSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class TechCard
  extends NewsModuleViewHolder
{
  private final String pageSection;
  private final String section;
  private final String sectionStream;
  
  public TechCard(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    // Uses the section strings "tech", "tech-card" and "tech-stream", with "view more" as the link
    // text. "tech" is also the tag that trackModuleView receives in bind.
    this(paramView, "tech", "tech-card", "tech-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  private TechCard(View paramView, String pSec, String sec, String secStream, String slk, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    super(paramView, pSec, sec, secStream, slk, paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
    pageSection = pSec;
    section = sec;
    sectionStream = secStream;
  }
  
  @Override
  public final void bindModule()
  {
    // The base bind runs before the footer texts are written, so these values replace anything it
    // put on the same views.
    super.bindModule();
    // Both footer strings format view_more_label with one argument: the title form for the content
    // description and the lowercase name for the visible text.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.tech_module_title) }));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.tech_module_name_lowercase) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    return resources.getString(R.string.tech_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    return R.string.top_tech_stories_for_you;
  }
  
  @Override
  public final Class<TechSubStreamActivity> getSubstreamActivityClass()
  {
    return TechSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_tech;
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    super.bind(item, paramInt);
    // The base bind always runs. Tracking with the adapter position, and then
    // onTechModuleViewLogged, happen only when the flag check passes, in that order.
    if (FeatureFlags.shouldLogTechModuleView())
    {
      trackModuleView(paramInt, "tech");
      FeatureFlags.onTechModuleViewLogged();
    }
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Always false, so this card opts out of the trending label whatever the item.
    return false;
  }
}
