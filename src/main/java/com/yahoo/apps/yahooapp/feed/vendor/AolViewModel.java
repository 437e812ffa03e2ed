/*
 * Exposes cached news to the UI as a series of Resource states. The constructor subscribes once to
 * the repository's cached news and posts loading, success or error states into resultLiveData. The
 * subscription stays in disposables until onCleared clears it. The callbacks run on background
 * schedulers, so states are posted with postValue rather than setValue.
 */
package com.yahoo.apps.yahooapp.feed.vendor;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.AolContentRepository;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class AolViewModel extends ViewModelBase {

  public static final AolCompanion Companion = new AolCompanion((byte)0);
  /**
   * Receives one empty loading state on subscribe, then one success per debounced emission, or a
   * single error state that ends the stream.
   */
  public final MutableLiveData<Resource<List<NewsArticle>>> resultLiveData;
  public final AolContentRepository repository;

  @Override
  public final Category getCategory() {
    return Category.AOL;
  }

  @Override
  public final void onCleared() {
    disposables.clear();
  }

  public AolViewModel(AolContentRepository repository) {
    super();
    this.repository = repository;
    this.resultLiveData = new MutableLiveData();
    // The 300 ms debounce drops any list followed by another within that window, so emissions at
    // 0, 100 and 500 ms with nothing after them give posts near 400 and 800 ms.
    disposables.add(this.repository.loadCachedNews()
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        // Post an empty loading state before the first result.
        .doOnSubscribe(new Consumer() {
          @Override
          public final void accept(Object value) {
            AolViewModel.this.resultLiveData.postValue(Resource.factory.loading(Collections.emptyList()));
          }
        })
        .subscribe(new Consumer() {
          @Override
          public final void accept(Object value) {
            List newsList = (List) value;
            // Raw repository items are converted to NewsArticle before posting.
            AolViewModel.this.resultLiveData.postValue(Resource.factory.success(NewsArticle.Companion.toNewsArticles(newsList)));
          }
        },
        new Consumer() {
          @Override
          public final void accept(Object value) {
            Throwable throwable = (Throwable) value;
            // On failure the state carries an empty list and the throwable wrapped in an Error;
            // the stream is then finished, so later cache changes are not posted.
            AolViewModel.this.resultLiveData.postValue(Resource.factory.error(Collections.emptyList(), new Error(throwable)));
          }
        }));
  }

  /**
   * Holds no state; the byte argument only selects the public constructor.
   */
  public static final class AolCompanion {
    private AolCompanion() {}

    public AolCompanion(byte marker) {
      this();
    }
  }
}
