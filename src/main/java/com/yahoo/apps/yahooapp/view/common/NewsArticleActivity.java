/*
 * Hosts one news article in a single fragment container and decides in onStart where the article
 * comes from. It may come from a link loaded through the view model and PostUrlObserver, from a
 * UUID loaded through LoadObserver, or from a parcelled article shown at once. The observers call
 * back through the static helpers to read articlePsec, find the current ArticleFragment or show an
 * article, and each path adds a fragment only while the container holds no ArticleFragment.
 * Launcher builds the intent and starts it for result, and back navigation hands the article UUID
 * back as that result.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.notification2.NotificationHelper;
import com.yahoo.apps.yahooapp.view.base.BaseNavActivity;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.news.base.NewsRefreshListener;
import com.yahoo.apps.yahooapp.viewmodel.NewsViewModel;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;

public final class NewsArticleActivity extends BaseNavActivity
  implements dagger.android.support.HasSupportFragmentInjector, ActionCallback, ArticleFragment.ArticleHost, ArticleFragment.NewsArticleListener, NewsRefreshListener
{
  public static final NewsArticleActivity.Launcher Launcher = new NewsArticleActivity.Launcher((byte)0);
  public dagger.android.DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
  public ViewModelProvider.Factory viewModelFactory;
  /**
   * Set from the parcelled article or the uuid extra; sent with analytics events and returned on
   * back press.
   */
  private String newsArticleUuid;
  private String articlePsec;
  /**
   * True from a UUID launch until the next onResume records the cold start, so that is recorded at
   * most once per such launch.
   */
  private boolean pendingLaunchLog;
  private boolean prefetched;
  private boolean articleUpdated;
  /**
   * The last intent handled by onStart, compared by reference so a restart with the same intent
   * does not load the article again.
   */
  private Intent handledIntent;
  private HashMap _$_findViewCache;
  /**
   * Read by the observers to decide whether an article is locked for the user.
   */
  final SharedPreferences prefs;
  
  public NewsArticleActivity()
  {
    prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
  }
  
  public static final void showArticleFromActivity(NewsArticleActivity activity, NewsArticle article)
  {
    activity.showArticle(article, false);
  }
  
  public static final ArticleFragment getArticleFragment(NewsArticleActivity activity)
  {
    return activity.findArticleFragment();
  }
  
  public static final String getArticlePsec(NewsArticleActivity activity)
  {
    return activity.articlePsec;
  }
  
  @Override
  public final dagger.android.AndroidInjector<Fragment> supportFragmentInjector()
  {
    return dispatchingAndroidInjector;
  }
  
  private final ArticleFragment findArticleFragment()
  {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_news_article_fragment);
    if (!(fragment instanceof ArticleFragment)) {
      fragment = null;
    }
    return (ArticleFragment)fragment;
  }
  
  @Override
  public final void onCreate(Bundle bundle)
  {
    dagger.android.AndroidInjection.inject((Activity) this);
    super.onCreate(bundle);
    setContentView(R.layout.activity_news_article);
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    // The same intent object as last time means the content is already set up. onNewIntent
    // replaces the intent, so the next onStart handles the new one.
    if (getIntent() == handledIntent) {
      return;
    }
    handledIntent = getIntent();
    articlePsec = getIntent().getStringExtra("news_article_psec");
    Intent intent = getIntent();
    String dataString;
    if (intent != null)
    {
      // A link's own data, or the link that Launcher.start hands on (NewsDeepLinkActivity)
      dataString = intent.getDataString() != null ? intent.getDataString() : intent.getStringExtra("news_deeplink_url");
    }
    else
    {
      dataString = null;
    }
    Log.debug("NewsArticleActivity", "NewsArticle Deep Link URL: ".concat(String.valueOf(dataString)));
    if (dataString != null)
    {
      // Opened from a shared link: load the article from its URL
      Analytics.event("deep_link", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.UNCATEGORIZED)
        .param("origin", "share_article").param("s_trig_name", dataString).send();
      // The view model's articles stream drives PostUrlObserver, which shows the article or falls
      // back to a web view.
      NewsViewModel viewModel = (NewsViewModel) ViewModelProviders.of(this, viewModelFactory).get(TechCrunchViewModel.class);
      viewModel.loadArticles(dataString);
      viewModel.articles.observe(this, new PostUrlObserver(this, dataString));
      return;
    }
    NewsArticle article = (NewsArticle) getIntent().getParcelableExtra("news_article");
    // Without a parcelled article the UUID extra is the only source; with neither, nothing is
    // loaded.
    if (article == null)
    {
      newsArticleUuid = getIntent().getStringExtra("news_article_uuid");
      if (newsArticleUuid != null) {
        pendingLaunchLog = true;
      }
      String uuid = newsArticleUuid;
      if (uuid != null)
      {
        String message = getIntent().getStringExtra("notification_msg");
        String topic = getIntent().getStringExtra("notification_topic");
        String messageId = getIntent().getStringExtra("notification_shadowfax_meta_mid");
        String publishTime = getIntent().getStringExtra("notification_publish_time");
        String type = getIntent().getStringExtra("notification_type");
        String format = getIntent().getStringExtra("notification_format");
        NewsViewModel viewModel = (NewsViewModel) ViewModelProviders.of(this, viewModelFactory).get(TechCrunchViewModel.class);
        viewModel.loadArticles(uuid, true, false);
        viewModel.trendingArticles.observe(this, new LoadObserver(this, viewModel, uuid));
        // Opened from a notification: report the engagement
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(messageId)
          && !TextUtils.isEmpty(publishTime) && !TextUtils.isEmpty(type))
        {
          // The format extra alone is not checked, so it may be null or empty here.
          NotificationHelper.Companion.trackNotificationEngaged(messageId, uuid, message, type, "open", format, topic, publishTime);
        }
      }
      return;
    }
    // A parcelled article needs no fetch, so the loading overlay is hidden and the fragment is
    // added directly with fromIntent true.
    newsArticleUuid = article.id;
    prefetched = article.isBookmarked;
    FrameLayout loadingContainer = (FrameLayout) findCachedViewById(R.id.fl_loading_container);
    loadingContainer.setVisibility(View.GONE);
    showArticle(article, true);
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // Records the cold start time at the first resume after a UUID launch, then clears the flag.
    if (pendingLaunchLog)
    {
      com.quatador.mobile.analytics.performance.PerformanceUtil.INSTANCE.trackColdStart(SystemClock.elapsedRealtime(), "NewsArticleActivity");
      pendingLaunchLog = false;
    }
  }
  
  private final void showArticle(NewsArticle article, boolean fromIntent)
  {
    // Adding only into an empty container keeps a shown article from being replaced when an
    // observer delivers again. The activity becomes the fragment's action callback.
    if (findArticleFragment() == null)
    {
      BaseViewFragment fragment = ArticleFragment.Companion.newInstance(article, fromIntent, articlePsec);
      fragment.actionCallback = (ActionCallback)this;
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.fl_news_article_fragment, (Fragment) fragment).commit();
    }
  }
  
  @Override
  public final void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Stores the new intent so getIntent returns it and onStart no longer matches handledIntent.
    setIntent(intent);
  }
  
  @Override
  public final void onBackPressed()
  {
    trackClick("article_back_click", "back");
    // When this screen is the task root, MainActivity is started first so that leaving it stays
    // inside the app.
    if (isTaskRoot())
    {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
    Intent intent = new Intent();
    intent.putExtra("extra_article_uuid", newsArticleUuid);
    // Result code -1 is Activity.RESULT_OK. The UUID extra reaches the caller that Launcher
    // started this activity from with request code 107.
    setResult(-1, intent);
    finish();
    super.onBackPressed();
  }
  
  @Override
  public final void onRefresh()
  {
    // Same task-root rule as back navigation; otherwise the activity closes with no transition
    // animation.
    if (isTaskRoot())
    {
      startActivity(new Intent(this, MainActivity.class));
      finish();
      return;
    }
    finish();
    overridePendingTransition(0, 0);
  }
  
  @Override
  public final void trackScreenView()
  {
    // Either psec or the UUID may still be null if onStart has not set them yet.
    Analytics.event("article_screen", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
      com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "content").param("p_sec", articlePsec).param("pstaid", newsArticleUuid).send();
  }
  
  @Override
  public final void onBookmarkChanged(NewsArticle article, boolean bookmarked)
  {
    // Marks that the article changed on this screen and keeps the latest bookmark state in
    // prefetched.
    articleUpdated = true;
    prefetched = bookmarked;
  }
  
  @Override
  public final void getToolbar()
  {
    // Only logs a comment click event.
    trackClick("article_comment_click", "comment");
  }
  
  private final void trackClick(String eventName, String element)
  {
    Analytics.event(eventName).param("pt", "content").param("p_sec", articlePsec).param("sec", "articlebody").param("elm", element).param("pstaid", newsArticleUuid).send();
  }
  
  /**
   * Opens MainActivity on the extracrunch tab and closes this screen; both observers call it for a
   * locked article.
   */
  public static final void navigateToExtracrunchTab(NewsArticleActivity activity)
  {
    Intent intent = new Intent(activity, MainActivity.class);
    intent.putExtra("navigate_to_extracrunch_tab", true);
    activity.startActivity(intent);
    activity.finish();
  }
  
  @Override
  public final View findCachedViewById(int id)
  {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap();
    }
    // Each lookup is cached by ID. A null result is stored too, but because get then returns null,
    // the next call tries findViewById again.
    View view = (View) _$_findViewCache.get(Integer.valueOf(id));
    if (view == null)
    {
      view = findViewById(id);
      _$_findViewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }
  
  public static final class Launcher
  {
    private Launcher() {}
    
    public Launcher(byte marker)
    {
      this();
    }
    
    /**
     * Bits in defaults clear arguments: 0x2 drops the article, 0x4 the psec and 0x8 the deep link
     * URL. For defaults 6 (0x2 | 0x4) only deeplinkUrl is kept; no other bits are checked.
     */
    public static void start(Context context, NewsArticle article, String psec, String deeplinkUrl, int defaults)
    {
      if ((defaults & 0x2) != 0) {
        article = null;
      }
      if ((defaults & 0x4) != 0) {
        psec = null;
      }
      if ((defaults & 0x8) != 0) {
        deeplinkUrl = null;
      }
      NewsArticleActivity.Launcher.start(context, article, psec, deeplinkUrl);
    }
    
    private static void start(Context context, NewsArticle article, String psec, String deeplinkUrl)
    {
      Intent intent = new Intent(context, NewsArticleActivity.class);
      intent.putExtra("news_article", (Parcelable) article);
      intent.putExtra("news_article_psec", psec);
      intent.putExtra("news_deeplink_url", deeplinkUrl);
      ComponentName componentName = intent.resolveActivity(context.getPackageManager());
      // A Context that is not an Activity starts nothing.
      if (context instanceof Activity)
      {
        String packageName = componentName.getPackageName();
        Activity activity = (Activity) context;
        // Only start when the intent resolves to this activity of this app
        if (TextUtils.equals(packageName, activity.getPackageName())
          && TextUtils.equals(componentName.getClassName(), "com.yahoo.apps.yahooapp.view.common.NewsArticleActivity"))
        {
          // Started for result with code 107, so the UUID that onBackPressed sets returns to this
          // caller, and shown without a transition animation.
          activity.startActivityForResult(intent, 107);
          activity.overridePendingTransition(0, 0);
        }
      }
    }
  }
}
