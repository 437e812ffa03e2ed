/*
 * Holds the sports news list as a LiveData of Resource, and defines the RxJava pieces that feed
 * it. Consumers post a loading state, an error state, or a success built from NewsEntity rows. Two
 * fallback functions replace a failed stream with an empty list, and a combiner joins two lists.
 * The reported category is always SPORTS.
 */
package com.yahoo.apps.yahooapp.viewmodel.sports;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.SportsRepository;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.logging.Log;


import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import kotlin.collections.CollectionsKt;

public final class SportsNewsViewModel
	extends ViewModelBase
{
	public final SportsRepository sportsRepository;
	/**
	 * Created empty in the constructor. Every consumer below writes to it through postValue, so
	 * the consumers may run on any thread.
	 */
	public final MutableLiveData<Resource<List<NewsArticle>>> sportsNews;
	public static final Companion Companion = new Companion((byte) 0);

	@Override
	public final Category getCategory()
	{
		return Category.SPORTS;
	}

	public SportsNewsViewModel(SportsRepository sportsRepository) {
		this.sportsRepository = sportsRepository;
		sportsNews = new MutableLiveData();
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(byte marker) {
			this();
		}
	}

	/**
	 * Ignores its argument and posts a loading Resource that carries an empty list, so observers
	 * get a non-null list while loading.
	 */
	public final class EmptyResultConsumer
		implements Consumer<Object>
	{
		@Override
		public void accept(Object it)
		{
			sportsNews
					.postValue(Resource.factory.loading(Collections.emptyList()));
		}
	}

	public final class ErrorConsumer<T>
			implements Consumer<Throwable>
	{
		@Override
		public void accept(Throwable error)
		{
			// The error Resource also carries an empty list, and the message is logged under the
			// tag SportsSubStreamViewModel.
			sportsNews
					.postValue(Resource.factory.error(Collections.emptyList(),
							new Error(error)));
			Log.error("SportsSubStreamViewModel", error.getMessage());
		}
	}

	// Replaces a failed source with one emitting an empty list
	public static final class EmptyListOnErrorFirst<T, R>
			implements Function<Throwable, Object>
	{
		public static final EmptyListOnErrorFirst INSTANCE =
			new EmptyListOnErrorFirst();

		@Override
		public Object apply(Throwable it)
		{	
			// Drops the Throwable and returns a new single-item Flowable holding a fresh
			// ArrayList, so the failure is not passed downstream.
			return Flowable.just((List) new ArrayList());
		}
	}

	// Replaces a failed source with one emitting an empty list
	public static final class EmptyListOnErrorSecond<T, R>
			implements Function<Throwable, Object>
	{
		public static final EmptyListOnErrorSecond INSTANCE = 
			new EmptyListOnErrorSecond();

		@Override
		public Object apply(Throwable it)
		{	
			return Flowable.just((List) new ArrayList());
		}
	}
	
	public final class NewsListConsumer
		implements Consumer<List<NewsEntity>>
	{
		@Override
		public void accept(List<NewsEntity> newsEntities)
		{
			// An empty entity list still produces a success Resource, never an error.
			sportsNews.postValue(Resource.Companion
			.success(NewsArticle.companion
			.toNewsArticles(newsEntities)));
		}
	}
	
	// Appends the trending list to the portfolio list
	public static final class ListCombiner<T1, T2, R>
			implements BiFunction
	{
		public static final ListCombiner INSTANCE = 
			new ListCombiner();

		@Override
		public Object apply(Object portfolioList,
					Object trendingList)
		{	
			// CollectionsKt.plus builds a new list with the portfolio items first and the trending
			// items after them; for example, [a, b] and [c] give [a, b, c].
			return CollectionsKt.plus((Collection) portfolioList, (Iterable) trendingList);
		}
	}
}
