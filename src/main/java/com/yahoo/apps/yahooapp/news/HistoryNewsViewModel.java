/*
 * Loads the news history of the last seven days and publishes it to the articles LiveData, marked
 * against the user's bookmarks. The constructor subscribes to the history query on the io
 * scheduler. Each history list it emits starts a bookmarks query, whose subscription is held in
 * bookmarksSubscription, so a newer history list replaces the previous bookmarks subscription.
 * Both subscriptions live in the inherited disposables, and every state is posted with postValue
 * because the callbacks run off the main thread.
 */
package com.yahoo.apps.yahooapp.news;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.NewsHistoryDao;
import com.yahoo.apps.yahooapp.model.local.view.HistoryNewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.BookmarksRepository;
import com.yahoo.apps.yahooapp.injection2.HistoryRepository;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryNewsViewModel extends ViewModelBase {
  /**
   * Companion holds no state; the byte argument only selects the public constructor.
   */
  public static final Companion Companion = new Companion((byte) 0);
  /**
   * Receives a loading state with an empty list on subscribe, then a success for each bookmarks
   * emission, or an error with an empty list if the history query fails.
   */
  public final MutableLiveData<Resource<List<HistoryNewsArticle>>> articles = new MutableLiveData();
  private final BookmarksRepository bookmarksRepository;
  private final HistoryRepository historyRepository;
  /**
   * Holds at most one bookmarks subscription. Setting a new one disposes the previous one, so
   * bookmark results tied to an older history list stop arriving.
   */
  private final SerialDisposable bookmarksSubscription = new SerialDisposable();

  /**
   * Static accessors let the nested classes and anonymous callbacks reach the private
   * repositories.
   */
  public static final HistoryRepository getHistoryRepository(HistoryNewsViewModel viewModel)
  {
    return viewModel.historyRepository;
  }

  public static final BookmarksRepository getBookmarksRepository(HistoryNewsViewModel viewModel)
  {
    return viewModel.bookmarksRepository;
  }

  public HistoryNewsViewModel(HistoryRepository historyRepository, BookmarksRepository bookmarksRepository)
  {
    Intrinsics.checkParameterIsNotNull(historyRepository, "historyRepository");
    Intrinsics.checkParameterIsNotNull(bookmarksRepository, "bookmarksRepository");
    this.historyRepository = historyRepository;
    this.bookmarksRepository = bookmarksRepository;
    // Only history from the last seven days is loaded.
    long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7L);
    CompositeDisposable disposables = this.disposables;
    // Added to disposables so that clearing the view model also disposes whichever bookmarks
    // subscription is current.
    disposables.add(this.bookmarksSubscription);
    NewsHistoryDao historyDao = this.historyRepository.historyDao;
    // The dao is a late-initialized property; reading it before it is set throws instead of
    // returning null.
    if (historyDao == null) {
      Intrinsics.throwUninitializedPropertyAccessException("historyDao");
    }
    // doOnSubscribe posts the loading state before any history arrives. subscribeOn moves the
    // query to the io scheduler, so the callbacks below run there, which is why they use
    // postValue.
    disposables.add(historyDao.getNewsHistory(since).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        MutableLiveData<Resource<List<HistoryNewsArticle>>> target = HistoryNewsViewModel.this.articles;
        Resource.ResourceFactory factory = Resource.factory;
        target.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
      }
    }).subscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        // Both bookmarks callbacks capture items, so every bookmarks emission is combined with
        // this particular history list.
        final List items = (List) o;
        BookmarkDao bookmarksDao = HistoryNewsViewModel.getBookmarksRepository(HistoryNewsViewModel.this).bookmarksDao;
        if (bookmarksDao == null) {
          Intrinsics.throwUninitializedPropertyAccessException("bookmarksDao");
        }
        // Each history emission replaces the bookmarks subscription. If getBookmarks emits more
        // than once, each emission republishes this history list with the new set of ids.
        HistoryNewsViewModel.this.bookmarksSubscription.set(bookmarksDao.getBookmarks().subscribeOn(Schedulers.io()).subscribe(new Consumer() {
          @Override
          public final void accept(Object result) {
            List<String> bookmarks = new java.util.ArrayList<>();
            // Only each bookmark entity's id is kept; for example, bookmarks with ids a and b
            // become the list [a, b] passed to fromEntities.
            for (Object bookmark : (List) result) bookmarks.add(((com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity) bookmark).id);
            MutableLiveData target = HistoryNewsViewModel.this.articles;
            Resource.ResourceFactory factory = Resource.factory;
            HistoryNewsArticle.HistoryNewsArticleCompanion companion = HistoryNewsArticle.companion;
            List historyItems = items;
            Intrinsics.checkExpressionValueIsNotNull(historyItems, "items");
            Intrinsics.checkExpressionValueIsNotNull(bookmarks, "it");
            target.postValue(Resource.ResourceFactory.success(HistoryNewsArticle.HistoryNewsArticleCompanion.fromEntities(historyItems, bookmarks)));
          }
        }, new Consumer() {
          // Without bookmarks the history is still shown, with none marked.
          @Override
          public final void accept(Object result) {
            MutableLiveData target = HistoryNewsViewModel.this.articles;
            Resource.ResourceFactory factory = Resource.factory;
            HistoryNewsArticle.HistoryNewsArticleCompanion companion = HistoryNewsArticle.companion;
            List historyItems = items;
            Intrinsics.checkExpressionValueIsNotNull(historyItems, "items");
            // EmptyList.INSTANCE is Kotlin's shared immutable empty list, so every article is
            // built with no bookmark ids.
            target.postValue(Resource.ResourceFactory.success(HistoryNewsArticle.HistoryNewsArticleCompanion.fromEntities(historyItems, (List) EmptyList.INSTANCE)));
          }
        }));
      }
    }, new Consumer() {
      @Override
      public final void accept(Object o) {
        // Only history-query failures reach this callback; bookmarks failures are handled inside
        // the inner subscription and still post success.
        Throwable error = (Throwable) o;
        MutableLiveData<Resource<List<HistoryNewsArticle>>> target = HistoryNewsViewModel.this.articles;
        Resource.ResourceFactory factory = Resource.factory;
        // The throwable becomes the cause of a new Error, posted together with an empty list.
        target.postValue(Resource.ResourceFactory.error(Collections.emptyList(), new Error(error)));
      }
    }));
  }

  @Override
  public final Category getCategory()
  {
    return Category.NEWS;
  }
  
  /**
   * Wraps the repository's clearHistory call as an RxJava Action, so it can be passed wherever an
   * Action is expected, such as a completion callback.
   */
  public static final class ClearHistoryAction
    implements Action
  {
    private final HistoryNewsViewModel viewModel;
    
    @Override
    public final void run()
    {
      HistoryNewsViewModel.getHistoryRepository(viewModel).clearHistory();
    }
    
    public ClearHistoryAction(HistoryNewsViewModel viewModel)
    {
      this.viewModel = viewModel;
    }
  }
  
  public static final class Companion {
    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }
  
  /**
   * Stateless Action that does nothing, shared through INSTANCE, for use as a completion callback
   * that ignores the event.
   */
  public static final class NoOpAction
    implements Action
  {
    public static final NoOpAction INSTANCE = new NoOpAction();
    
    NoOpAction() {}
    
    @Override
    public final void run() {}
  }
  
  /**
   * Stateless Consumer that discards every value; a single shared INSTANCE is enough because it
   * keeps no state.
   */
  public static final class NoOpConsumer<T>
    implements Consumer
  {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();
    
    NoOpConsumer() {}
    
    @Override
    public final void accept(Object value) {}
  }

}
