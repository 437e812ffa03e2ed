package com.yahoo.apps.yahooapp.news;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import com.yahoo.apps.yahooapp.injection2.BookmarkChecker;
import com.yahoo.apps.yahooapp.viewmodel.ArticleViewModel;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;



/**
 * Loads single articles, either by uuid through the repository's dao or from a URL. Results go to
 * LiveData fields inherited from ArticleViewModel.
 */
public final class NewsArticleViewModel extends ArticleViewModel {
  public static final Companion Companion = new Companion((byte) 0);
  private final NewsRepository2 newsRepository;

  public NewsArticleViewModel(NewsRepository2 newsRepository) {
    Intrinsics.checkParameterIsNotNull(newsRepository, "newsRepository");
    this.newsRepository = newsRepository;
  }

  /**
   * Each call starts its own load. If calls overlap, observers see whichever result is posted
   * last.
   */
  @Override
  public final void loadArticles(final String uuid, final boolean checkBookmark, final boolean fromSearch) {
    Intrinsics.checkParameterIsNotNull(uuid, "uuid");
    CompositeDisposable disposables = this.disposables;
    NewsRepository2 repository = this.newsRepository;
    Intrinsics.checkParameterIsNotNull(uuid, "uuid");
    // Reads the entry stored under "news_prefetch_article" for this uuid. checkBookmark and uuid
    // are passed to the BookmarkChecker step.
    Single singleNews = repository.getDao().getSingleNews(uuid, "news_prefetch_article").flatMap(new BookmarkChecker(repository, checkBookmark, uuid));
    Intrinsics.checkExpressionValueIsNotNull(singleNews, "dao.getSingleNews(uuid, \u2026          }\n            }");
    // fromSearch picks the target for both outcomes: searchArticles when true, trendingArticles
    // otherwise. This path posts no loading state.
    disposables.add(singleNews.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        NewsEntity entity = (NewsEntity) o;
        if (fromSearch) {
          MutableLiveData target = NewsArticleViewModel.this.searchArticles;
          Resource.ResourceFactory factory = Resource.factory;
          NewsArticle.NewsArticleCompanion companion = NewsArticle.companion;
          Intrinsics.checkExpressionValueIsNotNull(entity, "it");
          target.postValue(Resource.ResourceFactory.success(NewsArticle.NewsArticleCompanion.fromEntity(entity)));
          return;
        }
        MutableLiveData target = NewsArticleViewModel.this.trendingArticles;
        Resource.ResourceFactory factory = Resource.factory;
        NewsArticle.NewsArticleCompanion companion = NewsArticle.companion;
        Intrinsics.checkExpressionValueIsNotNull(entity, "it");
        target.postValue(Resource.ResourceFactory.success(NewsArticle.NewsArticleCompanion.fromEntity(entity)));
      }
    }
    , new Consumer() {
      @Override
      public final void accept(Object o) {
        Throwable error = (Throwable) o;
        if (fromSearch) {
          MutableLiveData target = NewsArticleViewModel.this.searchArticles;
          Resource.ResourceFactory factory = Resource.factory;
          // Error states here carry null data, unlike the list view models, which use an empty
          // list.
          target.postValue(Resource.ResourceFactory.error(null, new Error(error)));
          return;
        }
        MutableLiveData target = NewsArticleViewModel.this.trendingArticles;
        Resource.ResourceFactory factory = Resource.factory;
        target.postValue(Resource.ResourceFactory.error(null, new Error(error)));
      }
    }));
  }

  @Override
  public final void loadArticles(String url) {
    Intrinsics.checkParameterIsNotNull(url, "url");
    // Unlike the uuid path, this posts loading(null) first, and every state goes to articles.
    disposables.add(newsRepository.fetchPostFromUrl(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnSubscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        MutableLiveData target = NewsArticleViewModel.this.articles;
        Resource.ResourceFactory factory = Resource.factory;
        target.postValue(Resource.ResourceFactory.loading(null));
      }
    }).subscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        NewsEntity entity = (NewsEntity) o;
        MutableLiveData target = NewsArticleViewModel.this.articles;
        Resource.ResourceFactory factory = Resource.factory;
        NewsArticle.NewsArticleCompanion companion = NewsArticle.companion;
        Intrinsics.checkExpressionValueIsNotNull(entity, "it");
        target.postValue(Resource.ResourceFactory.success(NewsArticle.NewsArticleCompanion.fromEntity(entity)));
      }
    }, new Consumer() {
      @Override
      public final void accept(Object o) {
        Throwable error = (Throwable) o;
        MutableLiveData target = NewsArticleViewModel.this.articles;
        Resource.ResourceFactory factory = Resource.factory;
        target.postValue(Resource.ResourceFactory.error(null, new Error(error)));
      }
    }));
  }

  @Override
  public final void onCleared() {
    disposables.clear();
  }
  
  public static final class Companion
  {
    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }
}
