/*
 * Abstract news view model with three LiveData streams of article resources, for the main,
 * trending and search lists. It fixes its category to NEWS for code that reads
 * ViewModelBase.getCategory.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;

public abstract class NewsViewModel extends ViewModelBase {
    public final MutableLiveData<Resource<NewsArticle>> articles = new MutableLiveData<>();
    public final MutableLiveData<Resource<NewsArticle>> trendingArticles = new MutableLiveData<>();
    public final MutableLiveData<Resource<NewsArticle>> searchArticles = new MutableLiveData<>();
    public abstract void loadArticles(String lang, boolean forceRefresh, boolean flush);
    public abstract void loadArticles(String query);
    /**
     * Declared final, so no subclass can report a category other than NEWS.
     */
    @Override
    public final Category getCategory() {
        return Category.NEWS;
    }
}
