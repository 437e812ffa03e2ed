/*
 * Holds the morning brief articles for the UI: the constructor subscribes to the repository's
 * brief stream and republishes each state as a Resource in articles. A loading state with an empty
 * list is posted on subscribe, each emission becomes a success with converted NewsArticle items,
 * and an error becomes an error state with an empty list.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.MorningBriefRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;


public final class MorningBriefViewModel extends ViewModelBase {

    public final MorningBriefRepository repository;

    public final MutableLiveData<Resource<List<NewsArticle>>> articles;

    @Override
    public final Category getCategory() {
        return Category.MORNING_BRIEF;
    }

    @Override
    public final void onCleared() {
        // Disposes the brief subscription made in the constructor when the view model is
        // discarded.
        this.disposables.clear();
    }

    public MorningBriefViewModel(MorningBriefRepository repository) {
        super();
        this.repository = repository;
        this.articles = new MutableLiveData<>();
        // debounce(300 ms) drops any emission followed within 300 ms by another, so a burst of
        // updates yields one success state.
        this.disposables.add(this.repository.observeBriefs().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        MorningBriefViewModel.this.articles.postValue(Resource.ResourceFactory.loading(
                                Collections.emptyList()));
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        List list = (List) it;
                        // postValue rather than setValue, since debounce delivers on a background
                        // scheduler thread.
                        articles.postValue(Resource.ResourceFactory.success(
                                NewsArticle.Companion.toNewsArticles(list)));
                    }
                }, new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        Throwable throwable = (Throwable) it;
                        articles.postValue(Resource.ResourceFactory.error(Collections.emptyList(),
                                new Error(throwable)));
                    }
                }));
    }
}
