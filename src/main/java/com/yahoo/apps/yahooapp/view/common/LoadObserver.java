/*
 * Reacts to each loading state of an article fetched by ID for NewsArticleActivity. While loading
 * it shows the loading overlay, and on error it logs and closes the activity. On success it either
 * sends a locked article to the extracrunch tab of MainActivity or adds an ArticleFragment. When
 * the delivered article has the prefetch type, it asks the view model to load again and hands the
 * new result to a RefetchObserver that reaches the activity through this observer.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore;
import com.yahoo.apps.yahooapp.viewmodel.NewsViewModel;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

final class LoadObserver
  implements Observer<Resource<? extends NewsArticle>>
{
  final NewsArticleActivity activity;
  final NewsViewModel viewModel;
  /**
   * Passed again to the view model for the reload of a prefetched article, and included in the
   * duplicate-fragment log message.
   */
  final String articleUuid;
  
  LoadObserver(NewsArticleActivity activity, NewsViewModel viewModel, String articleUuid)
  {
    this.activity = activity;
    this.viewModel = viewModel;
    this.articleUuid = articleUuid;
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
    // A null resource or a null status is ignored, so the screen keeps its current state until a
    // real update arrives.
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
      YCrashManager.logHandledException(new Throwable("News article load error", (Throwable) resource.error));
      activity.finish();
      return;
    case SUCCESS:
    {
      FrameLayout loadingContainer = (FrameLayout) activity.findCachedViewById(R.id.fl_loading_container);
      loadingContainer.setVisibility(View.GONE);
      NewsArticle article = (NewsArticle) resource.data;
      if (article != null)
      {
        // A locked article is never shown here; the activity is replaced by the extracrunch tab
        // and closed.
        if (TechCrunchTopicsStore.isLockedForUser(activity.prefs, article))
        {
          NewsArticleActivity.navigateToExtracrunchTab(activity);
          return;
        }
        // The fragment is added only once. A later success while the fragment exists only logs a
        // handled exception with the UUID.
        if (NewsArticleActivity.getArticleFragment(activity) == null)
        {
          FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
          transaction.replace(R.id.fl_news_article_fragment,
            (Fragment) ArticleFragment.Companion.newInstance(article, false, NewsArticleActivity.getArticlePsec(activity))).commit();
          // A prefetched copy is shown first, then refreshed once the full article arrives
          if ("news_prefetch_article".equals(article.type))
          {
            viewModel.loadArticles(articleUuid, false, true);
            // RefetchObserver reads the activity through this observer, so both act on the same
            // activity.
            viewModel.searchArticles.observe(activity, new RefetchObserver(article, this));
            return;
          }
          break;
        }
        YCrashManager.logHandledException(new Exception("NewsArticleFragment already exists, not launching. UUID: " + articleUuid));
      }
      break;
    }
    default:
      break;
    }
  }
}
