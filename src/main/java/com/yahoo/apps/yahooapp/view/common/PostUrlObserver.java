/*
 * Drives NewsArticleActivity from the result of loading an article by link. The loading overlay is
 * shown while loading, and success shows the article unless it is locked for the user. Failure
 * either closes the activity or, for a network URL, shows the link itself in the activity's web
 * view. The error layout's back button returns to MainActivity when this activity is the task
 * root.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

final class PostUrlObserver
  implements Observer<Resource<? extends NewsArticle>>
{
  final NewsArticleActivity activity;
  final String url;
  
  PostUrlObserver(NewsArticleActivity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }
  
  @Override
  public final void onChanged(Resource<? extends NewsArticle> resource)
  {
    Resource.Status status;
    if (resource != null) {
      status = resource.status;
    } else {
      status = null;
    }
    // A null resource or status leaves the screen unchanged.
    if (status == null) {
      return;
    }
    switch (status)
    {
    case LOADING:
    {
      FrameLayout loadingContainer = (FrameLayout) activity.findCachedViewById(R.id.fl_loading_container);
      loadingContainer.setVisibility(View.VISIBLE);
      return;
    }
    case ERROR:
    {
      YCrashManager.logHandledException(new Throwable("Post from URL load error", (Throwable) resource.error));
      // Only http and https URLs count as network URLs for the web view fallback; any other link
      // just closes the activity.
      if (!URLUtil.isNetworkUrl(url))
      {
        activity.finish();
        return;
      }
      // Fall back to showing the link in a web view
      FrameLayout fragmentContainer = (FrameLayout) activity.findCachedViewById(R.id.fl_news_article_fragment);
      // The article container is hidden so the web view takes its place, while the loading
      // container and the progress bar stay visible for the page load.
      fragmentContainer.setVisibility(View.GONE);
      FrameLayout loadingContainer = (FrameLayout) activity.findCachedViewById(R.id.fl_loading_container);
      loadingContainer.setVisibility(View.VISIBLE);
      ProgressBar progressBar = (ProgressBar) activity.findCachedViewById(R.id.pb_webview_loading);
      progressBar.setVisibility(View.VISIBLE);
      WebView webView = (WebView) activity.findCachedViewById(R.id.news_article_web_view);
      webView.setVisibility(View.VISIBLE);
      ((WebView) activity.findCachedViewById(R.id.news_article_web_view)).loadUrl(url);
      WebView clientWebView = (WebView) activity.findCachedViewById(R.id.news_article_web_view);
      // The web view client is given the activity's progress bar, error container and account
      // manager. JavaScript is then enabled and file access turned off on the same view's
      // settings.
      clientWebView.setWebViewClient(new BaseWebViewClient((ProgressBar) activity.findCachedViewById(R.id.pb_webview_loading),
        (LinearLayout) activity.findCachedViewById(R.id.ll_error_container), activity.getAccountManager()));
      WebView jsWebView = (WebView) activity.findCachedViewById(R.id.news_article_web_view);
      WebSettings settings = jsWebView.getSettings();
      settings.setJavaScriptEnabled(true);
      WebView fileWebView = (WebView) activity.findCachedViewById(R.id.news_article_web_view);
      WebSettings fileSettings = fileWebView.getSettings();
      fileSettings.setAllowFileAccess(false);
      ((AppCompatButton) activity.findCachedViewById(R.id.btn_error_back))
        .setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            // Finishing a task-root activity would leave the app, so MainActivity is started
            // before finish.
            if (activity.isTaskRoot())
            {
              Intent intent = new Intent(activity, MainActivity.class);
              activity.startActivity(intent);
            }
            activity.finish();
          }
        });
      return;
    }
    case SUCCESS:
    {
      NewsArticle article = (NewsArticle) resource.data;
      if (article != null)
      {
        FrameLayout loadingContainer = (FrameLayout) activity.findCachedViewById(R.id.fl_loading_container);
        loadingContainer.setVisibility(View.GONE);
        // The article container is shown again because an earlier error may have hidden it for the
        // web view.
        FrameLayout fragmentContainer = (FrameLayout) activity.findCachedViewById(R.id.fl_news_article_fragment);
        fragmentContainer.setVisibility(View.VISIBLE);
        if (TechCrunchTopicsStore.isLockedForUser(activity.prefs, article))
        {
          NewsArticleActivity.navigateToExtracrunchTab(activity);
          return;
        }
        // Adds the fragment only while none is in the container, so a later successful load does
        // not replace the shown article.
        NewsArticleActivity.showArticleFromActivity(activity, article);
      }
      break;
    }
    default:
      break;
    }
  }
}
