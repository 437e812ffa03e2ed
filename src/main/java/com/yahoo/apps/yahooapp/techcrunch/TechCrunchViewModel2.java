/*
 * Holds the TechCrunch screen's four article streams (mainstream, for_you, extracrunch,
 * topic_stream) plus saved news as LiveData of Resource lists. The constructor subscribes once to
 * each module's cached news from the repository, debounced by 300 ms, posting loading on
 * subscribe, then success with the mapped list, or error with an empty list after crash logging.
 * The four module refresh and load methods start repository fetches whose emitted values are
 * discarded; only their failures post to the matching LiveData. All subscriptions go into the
 * shared disposables, which onCleared clears together with the layout helper's overflow list.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.model.Resource;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.PlaceholderItem;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.view.home.aoltab.NewsBlockLayout;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;




import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class TechCrunchViewModel2 extends ViewModelBase {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Supplies both the cached-news streams observed in the constructor and the fetches the
     * refresh and load methods start.
     */
    public final TechCrunchRepository repository;
    /**
     * Arranges only the mainstream items; its overFlowList is cleared in onCleared.
     */
    private final NewsBlockLayout overflowHelper;
    /**
     * Each module LiveData receives loading on subscribe, then success or error; every write goes
     * through postValue, so background threads can set it.
     */
    public final MutableLiveData<Resource<List<ViewItem>>> mainstreamLiveData;
    public final MutableLiveData<Resource<List<ViewItem>>> forYouLiveData;
    public final MutableLiveData<Resource<List<ViewItem>>> extraCrunchLiveData;
    public final MutableLiveData<Resource<List<ViewItem>>> topicStreamLiveData;
    /**
     * Uses the remote-model Resource type, unlike the four module LiveData, and only
     * loadLegacySavedNews writes to it.
     */
    public final MutableLiveData<com.yahoo.apps.yahooapp.model.remote.Resource<List<ViewItem>>> savedNewsLiveData;
    /** Remembers the module a page view came from, e.g. the topic stream the user just left. */
    public final PageViewTracker mPageViewTracker = new PageViewTracker();

    /**
     * Static accessor that the anonymous mainstream mapper uses to reach the private helper.
     */
    public static final NewsBlockLayout getOverflowHelper(TechCrunchViewModel2 viewModel) {
        return viewModel.overflowHelper;
    }

    /**
     * The context is captured by the mainstream mapper and passed to arrangeItems on every cache
     * emission, so it is held as long as that subscription lives.
     */
    public TechCrunchViewModel2(TechCrunchRepository repository, Context context) {
        this.repository = repository;
        this.overflowHelper = new NewsBlockLayout();

        this.mainstreamLiveData = new MutableLiveData();
        this.forYouLiveData = new MutableLiveData();
        this.extraCrunchLiveData = new MutableLiveData();
        this.topicStreamLiveData = new MutableLiveData();
        this.savedNewsLiveData = new MutableLiveData();

        // Debounce waits 300 ms of quiet before passing the latest cache emission on, so a burst
        // of cache updates yields one mapped list; subscribeOn moves the subscription and cache
        // read onto the io scheduler.
        this.disposables.add(this.repository.getCachedNews("mainstream").debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object t) {
                // An empty loading state is posted on subscribing. The mapped list then replaces
                // it with success.
                TechCrunchViewModel2.this.mainstreamLiveData.postValue(Resource.Factory.loading(Collections.emptyList()));
            }
        }).flatMap(new Function<List<NewsEntity>, Flowable<List<ViewItem>>>() {
            @Override
            public final Flowable<List<ViewItem>> apply(List<NewsEntity> it) {
                // A mutable copy is required because a placeholder may be inserted into it below.
                List<ViewItem> newsArticles = new ArrayList<ViewItem>(NewsArticle.companion.toNewsArticles(it));
                NewsBlockLayout helper = TechCrunchViewModel2.getOverflowHelper(TechCrunchViewModel2.this);
                // The placeholder goes at the index equal to the number of "mainstream_ntk" articles
                int count = 0;
                if (!newsArticles.isEmpty()) {
                    for (ViewItem item : newsArticles) {
                        // Counts NewsArticle items whose type equals mainstream_ntk; the ++count <
                        // 0 test throws only if the int count wraps past its maximum.
                        if (item instanceof NewsArticle && Intrinsics.areEqual(((NewsArticle) item).type, "mainstream_ntk") && ++count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                // With 3 matching articles in a list of 10, the placeholder is inserted at index
                // 3; with 0 matches, or when all 10 match, nothing is inserted.
                if (count > 0 && count < newsArticles.size()) {
                    newsArticles.add(count, new PlaceholderItem());
                }
                // The mainstream pagination entry may be absent from the cache, in which case null
                // uuids are passed to arrangeItems.
                TechCrunchStreamResponse.Data.Main.Pagination pagination = (TechCrunchStreamResponse.Data.Main.Pagination) TechCrunchRepository.getPaginationCache().get("mainstream");
                String uuids = pagination != null ? pagination.getUuids() : null;
                // The arranged list is wrapped in a one-element Flowable, so flatMap emits exactly
                // one list per cache emission.
                return Flowable.just(helper.arrangeItems(context, "mainstream", newsArticles, uuids, AppUtils.isTablet()));
            }
        }).subscribe(new Consumer<List<ViewItem>>() {
            @Override
            public final void accept(List<ViewItem> t) {
                TechCrunchViewModel2.this.mainstreamLiveData.postValue(Resource.Factory.success(t));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable it = t;
                // After logging, an error Resource with an empty list is posted; onError ends the
                // stream, so later cache changes no longer reach this LiveData.
                YCrashManager.logHandledException(it);
                TechCrunchViewModel2.this.mainstreamLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(it)));
            }
        }));


        // for_you skips the placeholder and arrangement steps and only converts entities through
        // the shared article mapper.
        this.disposables.add(this.repository.getCachedNews("for_you").debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object t) {
                TechCrunchViewModel2.this.forYouLiveData.postValue(Resource.Factory.loading(Collections.emptyList()));
            }
        }).flatMap(MainstreamArticleMapper.INSTANCE).subscribe(new Consumer<List<ViewItem>>() {
            @Override
            public final void accept(List<ViewItem> t) {
                TechCrunchViewModel2.this.forYouLiveData.postValue(Resource.Factory.success(t));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable it = t;
                YCrashManager.logHandledException(it);
                TechCrunchViewModel2.this.forYouLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(it)));
            }
        }));

        // Same pipeline as for_you, converting extracrunch entities without placeholder or layout
        // arrangement.
        this.disposables.add(this.repository.getCachedNews("extracrunch").debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object t) {
                TechCrunchViewModel2.this.extraCrunchLiveData.postValue(Resource.Factory.loading(Collections.emptyList()));
            }
        }).flatMap(ExtraCrunchArticleMapper.INSTANCE).subscribe(new Consumer<List<ViewItem>>() {
            @Override
            public final void accept(List<ViewItem> t) {
                TechCrunchViewModel2.this.extraCrunchLiveData.postValue(Resource.Factory.success(t));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                YCrashManager.logHandledException(exc);
                TechCrunchViewModel2.this.extraCrunchLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(exc)));
            }
        }));

        // Same pipeline again for topic_stream, which clearTopicStream and loadTopicStream
        // repopulate.
        this.disposables.add(this.repository.getCachedNews("topic_stream").debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object t) {
                TechCrunchViewModel2.this.topicStreamLiveData.postValue(Resource.Factory.loading(Collections.emptyList()));
            }
        }).flatMap(TopicStreamArticleMapper.INSTANCE).subscribe(new Consumer<List<ViewItem>>() {
            @Override
            public final void accept(List<ViewItem> t) {
                TechCrunchViewModel2.this.topicStreamLiveData.postValue(Resource.Factory.success(t));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                YCrashManager.logHandledException(exc);
                TechCrunchViewModel2.this.topicStreamLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(exc)));
            }
        }));
    }

    /**
     * Unsynchronized holder whose value stays null until setPreviousModuleName is first called.
     */
    public static final class PageViewTracker {
        private String previousModuleName;

        public final String getPreviousModuleName() {
            return previousModuleName;
        }

        public final void setPreviousModuleName(String moduleName) {
            this.previousModuleName = moduleName;
        }
    }

    /**
     * Has no members; the byte constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(byte unused) {
            this();
        }
    }

    /**
     * The fetch result is never posted; success always carries an empty list. Failures are posted
     * without crash logging.
     */
    public final void loadLegacySavedNews() {
        // Both subscription and callbacks run on the io scheduler, which is why postValue is used
        // to publish results.
        this.disposables.add(this.repository.fetchSavedArticles("legacy_saved_news").subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object t) {
                TechCrunchViewModel2.this.savedNewsLiveData.postValue(com.yahoo.apps.yahooapp.model.remote.Resource.ResourceFactory.success(Collections.emptyList()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                TechCrunchViewModel2.this.savedNewsLiveData.postValue(com.yahoo.apps.yahooapp.model.remote.Resource.ResourceFactory.error(Collections.emptyList(), new Error(exc)));
            }
        }));
    }

    /**
     * Calls the static fetchModuleContent overload with the repository as its first argument and
     * no topic list; the emitted value is dropped.
     */
    public final void refreshMainstream() {
        this.disposables.add(TechCrunchRepository.fetchModuleContent(this.repository, "mainstream", true).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(RefreshMainstreamConsumer.INSTANCE, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                YCrashManager.logHandledException(exc);
                // Posting here replaces whatever the cached mainstream stream last posted, even a
                // success, until that stream posts again.
                TechCrunchViewModel2.this.mainstreamLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(exc)));
            }
        }));
    }

    /**
     * Unlike the refresh methods, passes the caller's topics to the instance overload of
     * fetchModuleContent.
     */
    public final void loadForYou(List<String> topics) {
        this.disposables.add(this.repository.fetchModuleContent("for_you", true, topics).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(RefreshForYouConsumer.INSTANCE, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                YCrashManager.logHandledException(exc);
                TechCrunchViewModel2.this.forYouLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(exc)));
            }
        }));
    }

    public final void refreshExtraCrunch() {
        this.disposables.add(TechCrunchRepository.fetchModuleContent(this.repository, "extracrunch", true).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(RefreshExtraCrunchConsumer.INSTANCE, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                YCrashManager.logHandledException(exc);
                TechCrunchViewModel2.this.extraCrunchLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(exc)));
            }
        }));
    }

    public final void loadTopicStream(List<String> topic) {
        this.disposables.add(this.repository.fetchModuleContent("topic_stream", true, topic).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(RefreshTopicStreamConsumer.INSTANCE, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable t) {
                Throwable exc = t;
                YCrashManager.logHandledException(exc);
                TechCrunchViewModel2.this.topicStreamLiveData.postValue(Resource.Factory.error(Collections.emptyList(), new Error(exc)));
            }
        }));
    }

    /**
     * moduleClear runs on the caller's thread and completes its call before the new fetch is
     * subscribed, so the clear always happens first.
     */
    public final void clearTopicStream(List<String> topic) {
        this.repository.moduleClear("topic_stream");
        loadTopicStream(topic);
    }

    @Override
    public final Category getCategory() {
        return Category.TECHCRUNCH;
    }

    /**
     * Clearing the composite disposes every subscription added in the constructor and the fetch
     * methods, so nothing further is posted from them.
     */
    @Override
    public final void onCleared() {
        this.disposables.clear();
        this.overflowHelper.overFlowList.clear();
    }
}
