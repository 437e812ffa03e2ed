/*
 * Configures a news-module view holder for the special coverage section, built on
 * NewsModuleViewHolder. The public constructor fixes the section tracking strings and hands them
 * to the base class together with the view pools, ViewModel factory and autoplay manager.
 * bindModule lets the base class bind first, then sets the header title from AppConfig and the
 * footer label and content description. bind adds a module-view tracking call gated by
 * FeatureFlags. The other overrides supply title resources, the substream activity and a trending
 * label that is always off.
 */
package com.yahoo.apps.yahooapp.view.content;

import com.yahoo.apps.yahooapp.R;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.content.substream.SpecialCoverageSubStreamActivity;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;

public final class SpecialCoverageCard
  extends NewsModuleViewHolder
{
  private final String pageSection;
  private final String section;
  private final String sectionStream;
  
  /**
   * Fixes the page section as "spl-coverage", the section as "spl-coverage-card", the stream as
   * "spl-coverage-stream" and the link text as "view more". The page section is the same tag that
   * bind passes to trackModuleView.
   */
  public SpecialCoverageCard(View paramView, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    this(paramView, "spl-coverage", "spl-coverage-card", "spl-coverage-stream", "view more", paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
  }
  
  private SpecialCoverageCard(View paramView, String pSec, String sec, String secStream, String slk, ContentOptionListener paramContentOptionListener, ViewModelProvider.Factory paramFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager paramDealOfTheDayAutoPlayManager)
  {
    // The base class gets every value first; the three fields below keep copies of the same
    // section strings.
    super(paramView, pSec, sec, secStream, slk, paramContentOptionListener, paramFactory, singleNewsViewPool, topicsViewPool, paramDealOfTheDayAutoPlayManager);
    pageSection = pSec;
    section = sec;
    sectionStream = secStream;
  }
  
  @Override
  public final void bindModule()
  {
    // Runs first, so the header and footer texts set below are the ones left on the views.
    super.bindModule();
    // The header title comes from config here, while getHeaderTitle returns the fixed resource
    // title.
    moduleHeaderTitle.setText((CharSequence)yahooAppConfig.getSpecialCoverageHeaderTitle());
    // The content description always uses the resource title, so screen readers do not follow the
    // configurable footer text set below.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, new Object[] { resources.getString(R.string.spl_coverage_module_title) }));
    // These locals only alias fields for the single nested call that formats view_more_label with
    // the chosen footer text.
    TextView localTextView = moduleFooterText;
    Resources localResources = resources;
    int j = R.string.view_more_label;
    AppConfig localAppConfig = yahooAppConfig;
    // Footer text comes from config, falling back to the bundled module name
    localTextView.setText((CharSequence)localResources.getString(j, new Object[] { localAppConfig.config.getString("key_special_coverage_footer_text", localAppConfig.context.getString(R.string.spl_coverage_module_name_lowercase)) }));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    return resources.getString(R.string.spl_coverage_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    return R.string.top_spl_cov_stories_for_you;
  }
  
  @Override
  public final Class<SpecialCoverageSubStreamActivity> getSubstreamActivityClass()
  {
    return SpecialCoverageSubStreamActivity.class;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_spl_cov;
  }
  
  @Override
  public final void bind(StreamItem item, int paramInt)
  {
    super.bind(item, paramInt);
    // Tracking runs only after the base bind. onSpecialCoverageModuleViewLogged is called right
    // after each tracked view, with the adapter position passed through.
    if (FeatureFlags.shouldLogSpecialCoverageModuleView())
    {
      trackModuleView(paramInt, "spl-coverage");
      FeatureFlags.onSpecialCoverageModuleViewLogged();
    }
  }
  
  @Override
  public final boolean shouldShowTrendingLabel()
  {
    // Always false, whatever the item, even though getTrendingTitleRes still supplies a resource.
    return false;
  }
}
