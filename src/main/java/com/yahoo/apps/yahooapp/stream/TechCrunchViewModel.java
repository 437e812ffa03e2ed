/*
 * View model for the TechCrunch screen, with two independent feeds. articles is bound at
 * construction to stored techcrunch_stream entries and refreshed through the content repository.
 * topics is filled only when loadTopics runs a request on the topics repository, posting loading
 * first and then success or error.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchForYouTopicsResponse;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.Collections;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class TechCrunchViewModel extends StreamViewModel2 {
    private final TechCrunchRepository topicsRepository;
    private final ContentRepository contentRepository;
    public final MutableLiveData<Resource<List<NewsArticle>>> articles;
    /**
     * Holds no value until loadTopics is first called.
     */
    public final MutableLiveData<Resource<List<TechCrunchForYouTopicsResponse.Topic>>> topics;

    public final void loadTopics() {
        // The subscription goes into the inherited disposables container so it can be released
        // with the view model. Each call starts a separate request with no guard, so overlapping
        // calls each post their own results.
        disposables.add(
                topicsRepository.fetchTopics().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer() {
                            @Override
                            public final void accept(Object o) {
                                // Report loading with an empty list while the request is in flight
                                topics.postValue(
                                        Resource.factory.loading(Collections.emptyList()));
                            }
                        })
                        .subscribe(new Consumer() {
                            @Override
                            public final void accept(Object o) {
                                // Each emitted list is posted as success, replacing the loading
                                // value. postValue delivers the update to observers on the main
                                // thread whichever thread this runs on.
                                List topicList = (List) o;
                                topics.postValue(
                                        Resource.factory.success(topicList));
                            }
                        }, new Consumer() {
                            @Override
                            public final void accept(Object o) {
                                // On failure the posted list is empty, and the Throwable is
                                // wrapped in a java.lang.Error before being passed to
                                // Resource.error.
                                Throwable throwable = (Throwable) o;
                                topics.postValue(
                                        Resource.factory.error(Collections.emptyList(), new Error(throwable)));
                            }
                        }));
    }

    public final void refresh() {
        // Section thelatest and key techcrunch_stream match the TechCrunchStream overrides.
        bindFetchStatus(ContentRepository.fetchStream(this.contentRepository,
                "thelatest", "techcrunch_stream"));
    }

    public TechCrunchViewModel(TechCrunchRepository repository, ContentRepository contentRepository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(contentRepository, "contentRepository");
        this.topicsRepository = repository;
        this.contentRepository = contentRepository;
        this.articles = new MutableLiveData<>();
        this.topics = new MutableLiveData<>();
        bindPagedSource(this.contentRepository.getNewsEntities("techcrunch_stream"), this.articles);
    }

    @Override
    public final Category getCategory() {
        return Category.TECHCRUNCH;
    }
}
