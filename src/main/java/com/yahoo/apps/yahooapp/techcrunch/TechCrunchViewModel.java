package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository.PrefetchChoiceFunction;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.viewmodel.NewsViewModel;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;


/**
 * Loads single articles into LiveData inherited from NewsViewModel: articles for a URL, and
 * searchArticles or trendingArticles for a stored uuid.
 */
public final class TechCrunchViewModel
	extends NewsViewModel
{
	private final TechCrunchRepository techCrunchRepository;
	
	public TechCrunchViewModel(TechCrunchRepository techCrunchRepository)
	{
		this.techCrunchRepository = techCrunchRepository;
	}
	
	@Override
	public void loadArticles(String url)
	{
		// The subscription goes into the inherited disposables container rather than being
		// dropped.
		disposables.add(techCrunchRepository
			.fetchArticle(url)
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.doOnSubscribe((Consumer) new Consumer<Object>()
			{
				
				@Override
				public void accept(Object it)
				{
					// Loading carries null data, unlike the sports consumers, which post an empty
					// list.
					articles.postValue(Resource.factory.loading(null));
				}
			})
			.subscribe((Consumer) new Consumer<NewsEntity>()
			{
				
				@Override
				public void accept(NewsEntity it)
				{
					articles.postValue(Resource.Companion
						.success(NewsArticle.companion.fromEntity(it)));	
				}
			}, new Consumer<Throwable>()
			{
				
				@Override
				public void accept(Throwable it)
				{
					// Errors also carry null data, with the throwable wrapped in an Error.
					articles.postValue(Resource.Companion
						.error(null, new Error(it)));
				}
			}));
	}

	@Override
	public void loadArticles(String uuid, final boolean prefetch, final boolean isSearch) {
		// Reads the stored article and lets the repository decide whether to refetch it
		Single article = techCrunchRepository.getDao()
			.getSingleNews(uuid, "news_prefetch_article")
			.flatMap((Function) new PrefetchChoiceFunction(techCrunchRepository, prefetch, uuid));
		disposables.add(article
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.subscribe((Consumer<NewsEntity>) new Consumer<NewsEntity>()
			{
				@Override
				public void accept(NewsEntity it)
				{
					// isSearch chooses the target for both success and failure, so within this
					// method search and trending results never mix.
					if (isSearch)
					{
						searchArticles.postValue(Resource.Companion
							.success(NewsArticle.companion.fromEntity(it)));
					}
					else
					{
						trendingArticles.postValue(Resource.Companion
							.success(NewsArticle.companion.fromEntity(it)));	
					}
				}
			}, new Consumer<Throwable>()
			{
				@Override
				public void accept(Throwable it)
				{
					if (isSearch)
					{
						searchArticles.postValue(Resource.Companion
								.error(null, new Error(it)));
					}
					else
					{
						trendingArticles.postValue(Resource.Companion
								.error(null, new Error(it)));
					}
				}
			}));
	}
}
