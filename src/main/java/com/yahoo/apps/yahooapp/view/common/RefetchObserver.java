/*
 * Receives the second load of an article that was first shown from a prefetched copy and, when the
 * new copy differs, puts it into the existing ArticleFragment. Loading states are ignored and
 * errors only logged, so the prefetched copy stays on screen.
 */
package com.yahoo.apps.yahooapp.view.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

final class RefetchObserver
  implements Observer<Resource<? extends NewsArticle>>
{
  /**
   * The prefetched copy currently shown, compared with each new result.
   */
  final NewsArticle article;
  final LoadObserver loadObserver;
  
  RefetchObserver(NewsArticle article, LoadObserver loadObserver)
  {
    this.article = article;
    this.loadObserver = loadObserver;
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
    if (status == null) {
      return;
    }
    switch (status)
    {
    case LOADING:
      return;
    case ERROR:
      YCrashManager.logHandledException(new Throwable("News article re-fetch error", (Throwable) resource.error));
      return;
    case SUCCESS:
    {
      NewsArticle updatedArticle = (NewsArticle) resource.data;
      // Reload the fragment only if the fresh copy differs from the shown one
      if (updatedArticle != null && !article.isSameArticle(updatedArticle))
      {
        ArticleFragment articleFragment = NewsArticleActivity.getArticleFragment(loadObserver.activity);
        // If the fragment is no longer in the container, the new copy is dropped.
        if (articleFragment != null)
        {
          articleFragment.setArticle(updatedArticle);
          FragmentTransaction transaction = loadObserver.activity.getSupportFragmentManager().beginTransaction();
          Fragment fragment = (Fragment) articleFragment;
          // Detaching and attaching in one transaction destroys and rebuilds the fragment's view,
          // so it renders the article set just above.
          transaction.detach(fragment);
          transaction.attach(fragment);
          transaction.commit();
        }
      }
      break;
    }
    default:
      break;
    }
  }
}
