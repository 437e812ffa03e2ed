package com.yahoo.apps.yahooapp.feed.vendor;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.Resource;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.injection2.NewsRepository;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * View model for one feed module. resultLiveData moves through loading, success and error states
 * of the module's item list.
 */
public final class TechCrunchViewModel extends ViewModelBase {

  public static final TechCrunchCompanion Companion = new TechCrunchCompanion((byte)0);
  public final MutableLiveData<Resource<List<ViewItem>>> resultLiveData;
  public final NewsRepository contentRepository;
  public final String apiPath;
  public final String moduleName;

  @Override
  public final Category getCategory() {
    return Category.TECHCRUNCH;
  }

  /**
   * The third argument passes true. Emitted values are discarded and failures only go to the crash
   * manager, so items reach resultLiveData only through the subscription opened in the
   * constructor.
   */
  public final void refresh() {
    disposables.add(contentRepository.fetchContent(moduleName, apiPath, true)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(IgnoringConsumer.INSTANCE, ErrorLoggingConsumer.INSTANCE));
  }

  /**
   * The cache is cleared before the fetch starts. Swapping these two calls would fetch first and
   * clear afterwards.
   */
  public final void clearAndRefresh() {
    contentRepository.clearCache(moduleName);
    refresh();
  }

  // Pushes TRUE into the repository's shared state.
  public static void enableFlag() {
    NewsRepository.getLiveState().onNext(Boolean.TRUE);
  }

  @Override
  public final void onCleared() {
    // Runs when the ViewModel is discarded. The subscriptions this class added to disposables all
    // pass through this call.
    disposables.clear();
  }

  /**
   * Subscribes once per instance to the module's news. Every emission posts a success state, and
   * postValue lets these callbacks run on any thread.
   */
  public TechCrunchViewModel(String moduleName, String apiPath, NewsRepository contentRepository, Context appContext) {
    super();
    this.moduleName = moduleName;
    this.apiPath = apiPath;
    this.contentRepository = contentRepository;
    this.resultLiveData = new MutableLiveData();
    disposables.add(contentRepository.loadNews(this.moduleName)
        .a(TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        // Post an empty loading state before the first result.
        .b(new Consumer() {
          @Override
          public final void accept(Object value) {
            TechCrunchViewModel.this.resultLiveData.postValue(Resource.factory.loading(Collections.emptyList()));
          }
        })
        .subscribe(new Consumer() {
          @Override
          public final void accept(Object value) {
            List viewItems = (List) value;
            TechCrunchViewModel.this.resultLiveData.postValue(Resource.factory.success(viewItems));
          }
        },
        new Consumer() {
          @Override
          public final void accept(Object value) {
            Throwable throwable = (Throwable) value;
            YCrashManager.logHandledException(throwable);
            // A failure is logged as handled and then replaces the last posted items with an empty
            // list plus the wrapped Throwable.
            TechCrunchViewModel.this.resultLiveData.postValue(Resource.factory.error(Collections.emptyList(), new Error(throwable)));
          }
        }));
  }

  public static final class TechCrunchCompanion {
    private TechCrunchCompanion() {}

    public TechCrunchCompanion(byte marker) {
      this();
    }
  }
}
