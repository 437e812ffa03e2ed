/*
 * A news card holder that looks up its views once and hands them to ArticleViewHolder through the
 * getter overrides. bind records the slk setting, lets the base class bind the article, and shows
 * a breaking news label only when asked to and the article is breaking. onArticleBound loads the
 * article image with Glide. Each click hook calls the base handler and then logs a
 * stream_slot_click event whose elm names the element. The parent position and the two section
 * names are fixed at construction and sent as mpos, p_sec and sec on every event.
 */
package com.yahoo.apps.yahooapp.view.news.base;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;

public class NewsCardViewHolder
  extends ArticleViewHolder
{
  /**
   * May be null when the layout has no such label; every use checks for that first.
   */
  private final AppCompatTextView breakingNewsLabel;
  private AppCompatImageView image;
  private AppCompatTextView articleTitle;
  private AppCompatTextView provider;
  private AppCompatImageView providerLogo;
  private AppCompatTextView timestamp;
  protected AppCompatImageView bookmarkIcon;
  private AppCompatImageView shareIcon;
  private AppCompatImageView commentsIcon;
  private AppCompatImageView overflowIcon;
  private View articleBackground;
  private final int parentAdapterPos;
  private final String pSec;
  private final String sec;

  public NewsCardViewHolder(View itemView, int parentAdapterPos, String pSec, String sec, ContentOptionListener contentOptionListener)
  {
    super(itemView, pSec, contentOptionListener);
    this.parentAdapterPos = parentAdapterPos;
    this.pSec = pSec;
    this.sec = sec;
    // Each id must exist in the inflated layout with a matching type, or the cast fails; image is
    // later used without a null check.
    this.breakingNewsLabel = ((AppCompatTextView)itemView.findViewById(R.id.tv_breaking_news_label));
    View view = itemView.findViewById(R.id.iv_articleImage);
    this.image = ((AppCompatImageView) view);
    view = itemView.findViewById(R.id.tv_articleTitle);
    this.articleTitle = ((AppCompatTextView) view);
    view = itemView.findViewById(R.id.tv_articleProvider);
    this.provider = ((AppCompatTextView) view);
    view = itemView.findViewById(R.id.iv_provider_logo);
    this.providerLogo = ((AppCompatImageView) view);
    view = itemView.findViewById(R.id.tv_articleTimestamp);
    this.timestamp = ((AppCompatTextView) view);
    this.bookmarkIcon = ((AppCompatImageView)itemView.findViewById(R.id.iv_bookmark));
    this.shareIcon = ((AppCompatImageView)itemView.findViewById(R.id.iv_share));
    view = itemView.findViewById(R.id.iv_comment);
    this.commentsIcon = ((AppCompatImageView) view);
    view = itemView.findViewById(R.id.iv_overflow);
    this.overflowIcon = ((AppCompatImageView) view);
    this.articleBackground = itemView.findViewById(R.id.view_title_bg);
  }

  /**
   * Overrides of ArticleViewHolder's accessors, returning the views found in the constructor.
   */
  @Override
  public final AppCompatImageView getImage()
  {
    return this.image;
  }

  @Override
  public final AppCompatTextView getArticleTitle()
  {
    return this.articleTitle;
  }

  @Override
  public final AppCompatTextView getProvider()
  {
    return this.provider;
  }

  @Override
  public final AppCompatImageView getProviderLogo() {
    return this.providerLogo;
  }

  @Override
  public final AppCompatTextView getTimestamp() {
    return this.timestamp;
  }

  @Override
  public final AppCompatImageView getBookmarkIcon() {
    return this.bookmarkIcon;
  }

  @Override
  public final AppCompatImageView getShareIcon() {
    return this.shareIcon;
  }

  @Override
  public final AppCompatImageView getCommentsIcon() {
    return this.commentsIcon;
  }

  @Override
  public final AppCompatImageView getOverflowIcon() {
    return this.overflowIcon;
  }

  @Override
  public final View getArticleBackground() {
    return this.articleBackground;
  }

  @Override
  public void bind(int adapterPosition, ViewItem baseArticle, boolean firstFlag, boolean slkEnabled, boolean showBreakingNews)
  {
    // Set before super.bind, so any base logic that reads getSlkEnabled while binding sees the new
    // value.
    setSlkEnabled(slkEnabled);
    super.bind(adapterPosition, baseArticle, firstFlag, slkEnabled, showBreakingNews);
    // Only a NewsArticle is accepted; any other ViewItem throws ClassCastException.
    NewsArticle newsArticle = (NewsArticle)baseArticle;
    // The label is never hidden here, only shown; unbind hides it, so a reused holder starts
    // without it.
    if ((showBreakingNews) && (newsArticle.isBreakingNews))
    {
      AppCompatTextView appCompatTextView = this.breakingNewsLabel;
      if (appCompatTextView != null)
      {
        appCompatTextView.setVisibility(View.VISIBLE);
        appCompatTextView.setClipToOutline(true);
      }
    }
  }

  @Override
  public final void onArticleBound(NewsArticle article)
  {
    super.onArticleBound(article);
    // The request is tied to the item view, the URL is forced to https, and a placeholder shows
    // while the image loads.
    RequestManager requests = Glide.with(this.itemView);
    AppUtils.Helpers helpers = AppUtils.Companion;
    String imageUrl = helpers.ensureHttps(article.imageUrl);
    RequestBuilder requestBuilder = (RequestBuilder)requests.load(imageUrl).placeholder(getPlaceHolderDrawableRes());
    ImageView imageView = this.image;
    requestBuilder.into(imageView);
    this.image.setClipToOutline(true);
  }

  @Override
  public final void onItemClicked(NewsArticle article)
  {
    super.onItemClicked(article);
    // Each click hook uses the same event and differs only in elm: hdln, bookmark, share or
    // comment.
    trackClick(article, getSlkEnabled(), "hdln");
  }

  @Override
  public final void onBookmarkClicked(NewsArticle article)
  {
    super.onBookmarkClicked(article);
    trackClick(article, getSlkEnabled(), "bookmark");
  }

  @Override
  public final void onShareClicked(NewsArticle article)
  {
    super.onShareClicked(article);
    trackClick(article, getSlkEnabled(), "share");
  }

  @Override
  public final void onCommentsClicked(NewsArticle article)
  {
    super.onCommentsClicked(article);
    trackClick(article, getSlkEnabled(), "comment");
  }

  @Override
  public final HashMap<String, Object> buildTrackingParams(NewsArticle article)
  {
    // pos is the adapter position when this is called; slk carries the title only while slk is
    // enabled; itc is 1 here, against 0 for clicks.
    return MapsKt.hashMapOf(TuplesKt.to("pt", "home"), TuplesKt.to("mpos", Integer.valueOf(this.parentAdapterPos)), TuplesKt.to("p_sec", this.pSec), TuplesKt.to("sec", this.sec), TuplesKt.to("pos", Integer.valueOf(getAdapterPosition())), TuplesKt.to("slk", getSlkEnabled() ? article.title : null), TuplesKt.to("g", article.id), TuplesKt.to("pct", "story"), TuplesKt.to("itc", Integer.valueOf(1)));
  }

  private final void trackClick(NewsArticle article, boolean slk, String elm)
  {
    // Packs id, title or null, elm and an itc of 0 for trackEvent; with slk off the title slot is
    // null and is left out.
    Object[] arguments = { article.id, slk ? article.title : null, elm, Integer.valueOf(0) };
    trackEvent("stream_slot_click", AnalyticsTypes.EventTrigger.TAP, (String)arguments[0], (String)arguments[1], (String)arguments[2], (Integer)arguments[3]);
  }

  @Override
  public final void unbind()
  {
    super.unbind();
    AppCompatTextView appCompatTextView = this.breakingNewsLabel;
    if (appCompatTextView != null) {
      // Hides the label so a reused holder does not carry it over from a breaking article.
      appCompatTextView.setVisibility(View.GONE);
    }
  }

  @Override
  public final void trackEvent(String eventName, AnalyticsTypes.EventTrigger trigger, String uuid, String slk, String elm, Integer itc)
  {
    Analytics analytics2 = Analytics.INSTANCE;
    // paramIfNotNull leaves out slk, elm and itc when they are null, while g is always sent; with
    // slk disabled, for example, the event has no slk key.
    analytics2.event(eventName, trigger).param("pt", "home").param("mpos", Integer.valueOf(this.parentAdapterPos)).param("p_sec", this.pSec).param("sec", this.sec).param("pos", Integer.valueOf(getAdapterPosition())).paramIfNotNull("slk", slk).paramIfNotNull("elm", elm).paramIfNotNull("itc", itc).param("g", uuid).param("pct", "story").send();
  }
}
