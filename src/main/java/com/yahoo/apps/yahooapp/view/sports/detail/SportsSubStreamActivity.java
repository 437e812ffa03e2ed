/*
 * Sports variant of the news substream screen. onInitialize sends a screen-view analytics event.
 * observeStream starts an RxJava pipeline on the SportsNewsViewModel and observes that view
 * model's sportsNews LiveData, pushing article lists into the inherited news adapter. On ERROR,
 * observeViewModel attaches SportsFeedViewModel's articles, whose SubStreamObserver then also
 * writes into the same adapter.
 */
package com.yahoo.apps.yahooapp.view.sports.detail;

import com.quatador.mobile.analytics.AnalyticsTypes;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.view.news.substream.NewsStreamAdapter;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel.EmptyListOnErrorFirst;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel.EmptyListOnErrorSecond;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel.EmptyResultConsumer;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel.ErrorConsumer;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel.ListCombiner;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsNewsViewModel.NewsListConsumer;
import com.yahoo.apps.yahooapp.viewmodel.sports.SportsFeedViewModel;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;

import org.reactivestreams.Publisher;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sports news substream: two news streams merged into sportsNews, with SportsFeedViewModel as the
 * source once sportsNews reports ERROR.
 */
public final class SportsSubStreamActivity extends NewsSubStreamActivity {
  @Override
  public final void onInitialize() {
    // Tags the screen view with page type minihome and with section and content type sports.
    Analytics.event("sports_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "minihome").param("sec", "sports").param("pct", "sports").send();
  }

  @Override
  public final void observeStream() {
    ViewModel vm = ViewModelProviders.of((FragmentActivity)this, getViewModelFactory()).get(SportsNewsViewModel.class);
    // Errors from each repository stream go to onErrorResumeNext, so that stream continues with
    // whatever EmptyListOnErrorFirst or EmptyListOnErrorSecond returns instead of failing the zip.
    // Zip waits for one item from each stream and merges them through ListCombiner, so the slower
    // stream sets the pace. Debounce drops a result if another follows within 300 ms. The
    // subscription lives in the view model's disposables, not in this activity.
    SportsNewsViewModel sportsStreamViewModel = (SportsNewsViewModel)vm;
    // combine both news streams and publish the result to sportsNews
    sportsStreamViewModel.disposables.add(Flowable.zip(
        (Publisher)sportsStreamViewModel.sportsRepository.getFirstNewsStream().onErrorResumeNext((Function)EmptyListOnErrorFirst.INSTANCE),
        (Publisher)sportsStreamViewModel.sportsRepository.getSecondNewsStream().onErrorResumeNext((Function)EmptyListOnErrorSecond.INSTANCE),
        (BiFunction)ListCombiner.INSTANCE)
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe((Consumer)sportsStreamViewModel.new EmptyResultConsumer())
        .subscribe((Consumer)sportsStreamViewModel.new NewsListConsumer(), (Consumer)sportsStreamViewModel.new ErrorConsumer()));
    sportsStreamViewModel.sportsNews.observe((LifecycleOwner)this, (Observer)(new Observer<Resource>() {
      @Override
      public final void onChanged(Resource resource) {
        Resource.Status status;
        // A null resource is treated like a missing status and ignored.
        if (resource != null) {
          status = resource.status;
        } else {
          status = null;
        }
        if (status == null) {
          return;
        }
        switch (status) {
        case LOADING:
          return;
        case SUCCESS:
          // SUCCESS with null data leaves the adapter unchanged; otherwise a new mutable copy of
          // the list goes to setArticles.
          List newsList = (List)resource.data;
          if (newsList != null) {
            Collection articles = (Collection)newsList;
            SportsSubStreamActivity.getNewsAdapter(SportsSubStreamActivity.this).setArticles(CollectionsKt.toMutableList(articles));
            return;
          }

          return;
        case ERROR:
          // Runs on every ERROR emission. The sportsNews observer stays registered, so later
          // SUCCESS results from either source still reach the adapter.
          SportsSubStreamActivity.observeViewModel(SportsSubStreamActivity.this);
        default:
        }
      }
    }));
  }

  /**
   * Switches the adapter's source to SportsFeedViewModel's newsArticles for this activity's
   * lifecycle.
   */
  public static final void observeViewModel(SportsSubStreamActivity activity) {
    ViewModel vm = ViewModelProviders.of((FragmentActivity)activity, activity.getViewModelFactory()).get(SportsFeedViewModel.class);
    SportsFeedViewModel viewModel = (SportsFeedViewModel)vm;
    viewModel.loadBookmarks();
    // The observer is bound to the activity's lifecycle, so LiveData removes it when the activity
    // is destroyed.
    viewModel.getNewsArticles().observe((LifecycleOwner)activity, (Observer)(new SubStreamObserver(activity)));
  }

  /**
   * Static bridge to the inherited getAdapter, so the anonymous observer and SubStreamObserver can
   * reach the adapter.
   */
  public static final NewsStreamAdapter getNewsAdapter(SportsSubStreamActivity activity) {
    return activity.getAdapter();
  }

  /**
   * Lazy id-to-view cache: a miss calls findViewById and stores the result, and a stored null is
   * fetched again next time.
   */
  @Override
  public final View findCachedViewById(int i) {
    if (this.viewCache40 == null) {
      this.viewCache40 = new HashMap();
    }
    View view = (View)this.viewCache40.get(Integer.valueOf(i));
    if (view == null) {
      view = findViewById(i);
      this.viewCache40.put(Integer.valueOf(i), view);
    }
    return view;
  }

  private HashMap viewCache40;
}
