/*
 * Binds the finance module card in the news stream: a capped watchlist of ticker quotes, a notice
 * for stale quotes, and a promote-to-top card, on top of the news views the superclass manages.
 * The constructor looks up the child views once, sets up the ticker list with a vertical layout,
 * divider and empty-text view, registers this holder as a tooltip trigger and visibility listener,
 * and creates the topics and news adapters that the getter overrides hand to the superclass. bind
 * runs the superclass bind first and continues only for a FinanceStreamItem, choosing what to show
 * from login state and the item's lists. The two promoter click listener classes call back into
 * this holder through the static interaction-listener accessor.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.quatador.mobile.analytics.AnalyticsTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.analytics.VisibilityTracker;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.InteractionListener;
import com.yahoo.apps.yahooapp.util.InteractionTracker;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager;
import com.yahoo.apps.yahooapp.util.tooltip.ViewContainer;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.finance.detail.FinanceDetailActivity;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardAdapter;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsManagementAdapter;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class FinanceModuleViewHolder extends NewsModuleViewHolder
  implements VisibilityTracker.VisibilityListener, ViewContainer
{
  public static final FinanceModuleViewHolder.Companion Companion = new FinanceModuleViewHolder.Companion((byte)0);
  private final CardView followingCard;
  private final AppCompatTextView lastStockQuoteDateView;
  private final AppCompatTextView emptyTickerView;
  private final WatchListAdapter adapter;
  private final EmptyRecyclerView tickerRecyclerView;
  /**
   * Holds the TopicsManagementAdapter built in the constructor and returned by getTopicsAdapter.
   */
  private final TopicsBaseAdapter topicsViewModel;
  private NewsCardAdapter singleNewsAdapter;
  private NewsCardAdapter newsAdapter;
  private final TextView titleView;
  private final InteractionListener interactionListener;
  /**
   * Copies of the section strings also passed to the superclass constructor.
   */
  private final String pageSection;
  private final RelativeLayout tooltipLayout;
  private final String section;
  private final String sectionStream;

  /**
   * Static accessor so the promoter click listener classes in this package can pass this holder's
   * private listener to their InteractionTracker calls.
   */
  public static final InteractionListener getInteractionListener(FinanceModuleViewHolder holder)
  {
    return holder.interactionListener;
  }
  
  /**
   * Fixes the section strings to the finance values and the footer label, then delegates to the
   * private constructor.
   */
  public FinanceModuleViewHolder(View itemView, InteractionListener interactionListener, ContentOptionListener contentOptionListener, ViewModelProvider.Factory viewModelFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager autoPlayManager)
  {
    this(itemView, interactionListener, "finance", "finance-card", "finance-stream", "view more", contentOptionListener, viewModelFactory, singleNewsViewPool, topicsViewPool, autoPlayManager);
  }
  
  private FinanceModuleViewHolder(View itemView, InteractionListener interactionListener, String pSec, String sec, String secStream, String slk, ContentOptionListener contentOptionListener, ViewModelProvider.Factory viewModelFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager autoPlayManager)
  {
    super(itemView, pSec, sec, secStream, slk, contentOptionListener, viewModelFactory, singleNewsViewPool, topicsViewPool, autoPlayManager);
    this.interactionListener = interactionListener;
    pageSection = pSec;
    section = sec;
    sectionStream = secStream;
    // Each child view is found once here and kept in a final field, so bind does not search the
    // view tree for these.
    EmptyRecyclerView recyclerView = (EmptyRecyclerView)itemView.findViewById(R.id.financeTickerRecyclerView);
    tickerRecyclerView = recyclerView;
    CardView card = (CardView)itemView.findViewById(R.id.cv_finance_following);
    followingCard = card;
    AppCompatTextView title = (AppCompatTextView)itemView.findViewById(R.id.financeTickerRvTitle);
    titleView = (TextView)title;
    tooltipLayout = ((RelativeLayout)itemView.findViewById(R.id.tooltip));
    lastStockQuoteDateView = ((AppCompatTextView)itemView.findViewById(R.id.tv_stale_data_msg));
    emptyTickerView = ((AppCompatTextView)itemView.findViewById(R.id.financeEmptyTickerRv));
    // The footer's content description uses the capitalised module name, while the visible footer
    // text uses the lowercase one, both filled into the same view-more template.
    moduleFooter.setContentDescription((CharSequence)resources.getString(R.string.view_more_label, resources.getString(R.string.finance_module_name)));
    moduleFooterText.setText((CharSequence)resources.getString(R.string.view_more_label, resources.getString(R.string.finance_module_name_lowercase)));
    Context context = itemView.getContext();
    tickerRecyclerView.addItemDecoration((RecyclerView.ItemDecoration)new PaddedDividerDecoration(context, 0, false, false, 14));
    Context layoutContext = itemView.getContext();
    // Orientation 1 is vertical, and false keeps items in normal rather than reversed order.
    tickerRecyclerView.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager(layoutContext, 1, false));
    // Show the empty-watchlist message while the ticker list has no items
    EmptyRecyclerView emptyAwareList = tickerRecyclerView;
    TextView emptyTextView = (TextView)emptyTickerView;
    int emptyTextRes = R.string.empty_watch_lists;
    emptyAwareList.emptyView = (View)emptyTextView;
    Context listContext = emptyAwareList.getContext();
    emptyTextView.setText((CharSequence)listContext.getResources().getString(emptyTextRes));
    // One adapter instance serves every bind of this holder; bind only replaces its items.
    adapter = new WatchListAdapter(false, "stockquote");
    tickerRecyclerView.setAdapter((RecyclerView.Adapter)adapter);
    // This holder is passed as a ViewContainer, whose getAnchorView and getView2 overrides are
    // defined below.
    TooltipManager.INSTANCE.registerTrigger(TooltipManager.TipType.FINANCE, (ViewContainer)this);
    // Visibility callbacks arrive in onBecameVisible below.
    VisibilityTracker.addListener((VisibilityTracker.VisibilityListener)this);
    // Two separate FinanceNewsAdapter instances, one for getPersonalizedAdapter and one for
    // getNewsAdapter, so the two news lists never share an adapter.
    topicsViewModel = ((TopicsBaseAdapter)new TopicsManagementAdapter(viewModelFactory, accountManager));
    singleNewsAdapter = ((NewsCardAdapter)new FinanceNewsAdapter(contentOptionListener));
    newsAdapter = ((NewsCardAdapter)new FinanceNewsAdapter(contentOptionListener));
  }
  
  @Override
  public final String getHeaderTitle()
  {
    return resources.getString(R.string.yahoo_finance_module_title);
  }
  
  @Override
  public final int getPersonalizedTitleRes()
  {
    return R.string.top_finance_stories_for_you;
  }
  
  @Override
  public final int getTrendingTitleRes()
  {
    return R.string.trending_in_finance;
  }
  
  @Override
  public final Class<? extends NewsSubStreamActivity> getSubstreamActivityClass()
  {
    return FinanceDetailActivity.class;
  }
  
  @Override
  public final TopicsBaseAdapter getTopicsAdapter()
  {
    return topicsViewModel;
  }
  
  @Override
  public final NewsCardAdapter getPersonalizedAdapter()
  {
    return singleNewsAdapter;
  }
  
  @Override
  public final NewsCardAdapter getNewsAdapter()
  {
    return newsAdapter;
  }
  
  @Override
  public final void bind(StreamItem item, int position)
  {
    // The superclass bind runs for every item type; the finance work below only runs for a
    // FinanceStreamItem.
    super.bind(item, position);
    if (!(item instanceof FinanceStreamItem)) {
      return;
    }
    // The module view is tracked only when the feature flag allows it, and the flag is notified
    // after each tracked view.
    if (FeatureFlags.shouldTrackFinanceModuleView())
    {
      trackModuleView(position, "finance");
      FeatureFlags.onFinanceModuleViewTracked();
    }
    FinanceStreamItem streamItem = (FinanceStreamItem)item;
    // Caps the watchlist at the configured maximum; with 12 tickers and a maximum of 10, only the
    // first 10 are kept.
    List watchlist = CollectionsKt.take((Iterable)streamItem.watchlistItems, yahooAppConfig.getMaxWatchlistTickers());
    titleView.setVisibility(View.VISIBLE);
    titleView.setText((CharSequence)resources.getString(R.string.fin_watchlist_title));
    // Read from the YahooAppPrefs preferences in private mode; the default 0 means no quote time
    // is stored, which keeps the notice hidden.
    long lastQuoteTimestamp = itemView.getContext().getSharedPreferences("YahooAppPrefs", 0).getLong("last_stock_quote_timestamp", 0L);
    // Only show the last quote time once the quotes are older than the configured threshold
    String staleMessage;
    // With quotes stored 7 minutes ago and the default threshold of 5, 7 > 5 gives a relative time
    // span; at exactly 5 minutes the message stays empty.
    if (lastQuoteTimestamp != 0L && TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastQuoteTimestamp) > yahooAppConfig.remoteConfig.getLong("key_last_stock_quote_time_threshold", 5L))
    {
      staleMessage = DateTimeUtils.Companion.getRelativeTimeSpan(lastQuoteTimestamp, 1000L);
    }
    else
    {
      staleMessage = "";
    }
    CharSequence staleText = (CharSequence)staleMessage;
    if (staleText.length() > 0) {
      lastStockQuoteDateView.setText(staleText);
    }
    // When the message is empty the view is hidden and its earlier text is left in place.
    ViewUtils.setVisible((View)lastStockQuoteDateView, staleText.length() > 0);
    boolean loggedIn = accountManager.isLoggedIn();
    // Branch order decides the layout: a logged-out user with trending items, or a logged-in user
    // with no tickers but hidden topics or trending items, gets the watchlist hidden; only a
    // logged-in user with at least one ticker sees it; the last branch hides both topics and
    // watchlist.
    if (!loggedIn && !streamItem.trendingItems.isEmpty())
    {
      hideWatchlist();
    }
    else if (loggedIn && !CollectionsKt.take((Iterable)watchlist, yahooAppConfig.getMaxWatchlistTickers()).isEmpty())
    {
      // Shown explicitly because an earlier bind of this recycled holder can have hidden the title
      // and card through hideWatchlist.
      titleView.setVisibility(View.VISIBLE);
      followingCard.setVisibility(View.VISIBLE);
      adapter.setItems(watchlist);
    }
    else if (loggedIn && !streamItem.hiddenTopicItems.isEmpty())
    {
      hideWatchlist();
    }
    else if (accountManager.isLoggedIn() && !streamItem.trendingItems.isEmpty())
    {
      hideWatchlist();
    }
    else
    {
      hideTopics();
      hideWatchlist();
    }
    // With no interaction trackers the promote card is hidden and its click listeners are cleared.
    if (item.items.size() == 0)
    {
      hidePromoteCard();
    }
    else
    {
      Iterable<InteractionTracker> trackers = (Iterable)item.items;
      Collection collection = (Collection)new ArrayList<>(CollectionsKt.collectionSizeOrDefault(trackers, 10));
      for (InteractionTracker tracker : trackers)
      {
        String type = tracker.type;
        // Only trackers of type FINANCE_MODULE_TO_TOP affect the promote card; if several exist,
        // each rewrites the card, so the last one decides whether it shows and which tracker the
        // listeners hold.
        if (type.equals("FINANCE_MODULE_TO_TOP"))
        {
          if (tracker.shouldShow())
          {
            String moduleName = resources.getString(R.string.finance_module_name);
            AppCompatTextView promoteHeading = (AppCompatTextView)itemView.findViewById(R.id.tv_promote_module);
            promoteHeading.setText((CharSequence)resources.getString(R.string.module_promote_heading, moduleName));
            AppCompatTextView moveToTopView = (AppCompatTextView)itemView.findViewById(R.id.tv_move_module_to_top);
            moveToTopView.setText((CharSequence)resources.getString(R.string.module_promote_action, moduleName));
            CardView promoteCard = (CardView)itemView.findViewById(R.id.cv_promote);
            promoteCard.setVisibility(View.VISIBLE);
            ((ImageView)itemView.findViewById(R.id.tv_close_promoter)).setOnClickListener((View.OnClickListener)new PromoterDismissClickListener(this, tracker));
            ((AppCompatTextView)itemView.findViewById(R.id.tv_move_module_to_top)).setOnClickListener((View.OnClickListener)new PromoterMoveToTopClickListener(this, tracker));
            TooltipManager.INSTANCE.reset();
          }
          else
          {
            hidePromoteCard();
          }
        }
        collection.add(Unit.INSTANCE);
      }
    }
    // Runs at the end of every finance bind, whichever branch above was taken.
    TooltipManager.INSTANCE.unsuppressTip(TooltipManager.TipType.FINANCE);
  }

  /**
   * Hides the promote card and removes both click listeners, so they no longer hold this holder
   * and the old tracker.
   */
  private final void hidePromoteCard()
  {
    CardView promoteCard = (CardView)itemView.findViewById(R.id.cv_promote);
    promoteCard.setVisibility(View.GONE);
    ((ImageView)itemView.findViewById(R.id.tv_close_promoter)).setOnClickListener(null);
    ((AppCompatTextView)itemView.findViewById(R.id.tv_move_module_to_top)).setOnClickListener(null);
  }

  /**
   * Hides only the watchlist title and card; the ticker adapter keeps its items.
   */
  private final void hideWatchlist()
  {
    titleView.setVisibility(View.GONE);
    followingCard.setVisibility(View.GONE);
  }
  
  /**
   * The FINANCE tooltip anchors on the list footer text view, looked up on each call.
   */
  @Override
  public final View getAnchorView()
  {
    return (AppCompatTextView)itemView.findViewById(R.id.tv_list_footer);
  }
  
  @Override
  public final void onBecameVisible()
  {
    // Logs a display event each time the visibility tracker reports this card visible.
    trackEvent("reorder_card_displayed", AnalyticsTypes.EventTrigger.UNCATEGORIZED, "finance");
  }
  
  @Override
  public final void release()
  {
    View.OnClickListener listener = (View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        Context context = FinanceModuleViewHolder.this.itemView.getContext();
        AppUtils.Helpers.isNetworkConnected(context);
      }
    };
    // Schedules the FINANCE tip with the tooltip layout as its content and the footer from
    // getAnchorView as its anchor.
    TooltipManager.INSTANCE.scheduleTip(TooltipManager.TipType.FINANCE, (View)tooltipLayout, getAnchorView(), listener, true);
  }
  
  @Override
  public final void unbind()
  {
    ((ImageView)itemView.findViewById(R.id.tv_close_promoter)).setOnClickListener(null);
  }
  
  @Override
  public final WeakReference<View> getView2()
  {
    // Returns the promote card only while it is visible, otherwise null; the WeakReference does
    // not keep the card alive.
    CardView view = (CardView)itemView.findViewById(R.id.cv_promote);
    if (view.getVisibility() == View.VISIBLE) {
      return new WeakReference<>(view);
    }
    return null;
  }
  
  /**
   * Has no state; the byte constructor only forwards to the private one, and the single instance
   * is the static Companion field.
   */
  public static final class Companion
  {
    private Companion() {}

    public Companion(byte marker)
    {
      this();
    }
  }
}
