/*
 * Feeds a Paging-library PagedList from a remote content API by writing fetched stories into a
 * local article table. When the list has no items, it fetches the first page and deletes this
 * stream's stored rows. When the last item is reached, it requests the next page using that item's
 * pagination uuids. Each load is handed to a PagingHelper that shares one single-thread executor.
 * RxJava runs the network call on the io scheduler with retry and timeout, and posts loading,
 * success or error to networkState. handleResponse turns each reply into NewsEntity rows, inserts
 * them on that executor, and only then tells the helper callback of success.
 */
package com.yahoo.apps.yahooapp.paging;

import static java.util.Arrays.asList;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagedList;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.model.remote.model.common.ContentResponse;
import com.yahoo.apps.yahooapp.model.remote.model.common.Pagination;
import com.yahoo.apps.yahooapp.model.remote.model.common.Stream;
import com.yahoo.apps.yahooapp.model.remote.model.news.ContentPaginationRequestBody;
import com.yahoo.apps.yahooapp.model.remote.model.news.GqlVariables;
import com.yahoo.apps.yahooapp.model.remote.model.news.Main;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.paging.PagingHelper.Loader;
import com.yahoo.apps.yahooapp.paging.PagingHelper.Loader.Callback;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Boundary callback for feed content stream in order to do pagination.
 */
public final class ContentBoundaryCallback extends PagedList.BoundaryCallback {
  private final ContentApiService contentApiService;
  private final String contentType;
  /**
   * Every request subscription is added here, and this class never disposes it, so cancelling
   * in-flight loads is up to the owner of the passed-in container.
   */
  private final CompositeDisposable compositeDisposable;
  private final ContentRepository contentRepository;
  /**
   * Tags every stored entity and selects which rows an initial load deletes.
   */
  private final String contentStreamType;
  private final Context appContext;
  final AppConfig yahooAppConfig;
  final YahooAccountManager accountManager;

  /**
   * Set with postValue from callbacks on different threads: loading when a load starts, then
   * success(true) or error(false, ...).
   */
  public final MutableLiveData<Resource<Boolean>> networkState;

  /**
   * One background thread orders database work, so an initial load's delete, queued first, always
   * finishes before that same response's insert.
   */
  private final ExecutorService executorService = Executors.newSingleThreadExecutor();
  private final PagingHelper helper = new PagingHelper(executorService);

  /**
   * Constructor.
   *
   * @param contentType content type passed to the content API
   * @param contentStreamType stream type stored with the loaded items
   * @param contentRepository contentRepository for content boundary
   * @param compositeDisposable content boundary disposable
   * @param contentApiService contentApiService for querying content.
   */
  public ContentBoundaryCallback(final String contentType, final String contentStreamType,
      final ContentRepository contentRepository,
      final CompositeDisposable compositeDisposable,
      final ContentApiService contentApiService,
      final AppConfig yahooAppConfig,
      final Context appContext,
      final YahooAccountManager accountManager
  ) {
    super();
    this.networkState = new MutableLiveData<>();
    this.contentType = contentType;
    this.contentStreamType = contentStreamType;
    this.contentRepository = contentRepository;
    this.compositeDisposable = compositeDisposable;
    this.contentApiService = contentApiService;
    this.yahooAppConfig = yahooAppConfig;
    this.appContext = appContext;
    this.accountManager = accountManager;
  }

  /**
   * Called when the source has no rows, which starts the INITIAL load that clears and refills this
   * stream.
   */
  @Override
  public final void onZeroItemsLoaded() {
    super.onZeroItemsLoaded();
    Log.d("ContentBoundaryCallBack", "onZeroItemsLoaded " + contentType);
    helper.load(PagingHelper.Position.INITIAL, new LoadInitialCallback());
  }

  @Override
  public final void onItemAtEndLoaded(@NonNull Object itemAtEndObj) {
    // The raw BoundaryCallback type passes Object, so the end item is cast and every item in this
    // list must be a NewsEntity.
    NewsEntity itemAtEnd = (NewsEntity) itemAtEndObj;
    super.onItemAtEndLoaded(itemAtEnd);

    // With no uuids there is nothing to send as the next-page cursor, so paging stops at this
    // item; the list must be non-null here.
    if (itemAtEnd.paginationUuids.isEmpty()) {
      Log.i("ContentBoundaryCallBack", "No pagination blob so don't make the request");
    } else {
      Log.d("ContentBoundaryCallBack", "onItemAtEndLoaded " + contentType);
      helper.load(PagingHelper.Position.AFTER, new LoadAfterCallback(itemAtEnd));
    }
  }

  /**
   * Converts the configured seconds to milliseconds for RetryWithDelay's delay, e.g. 3 seconds
   * gives 3000.
   */
  public final long getTimeoutMillis() {
    return TimeUnit.SECONDS.toMillis(yahooAppConfig.getApiRetryDelayInSecs());
  }

  /**
   * Both page requests send these same parameters: region and language are fixed, count comes from
   * config, and LinkedHashMap keeps insertion order.
   */
  private Map<String, String> buildQueryParams() {
    Map params = new LinkedHashMap<>();
    params.put("region", "US");
    params.put("lang", "en-US");
    params.put("count", String.valueOf(yahooAppConfig.getInitialNewsFetchCount()));
    params.put("caasEnabled", String.valueOf(yahooAppConfig.isCaasEnabled()));
    params.put("appId", appContext.getString(R.string.YAHOO_APP_ID));
    return params;
  }

  /**
   * Walks response, data, main and stream, skipping any null level or null stream, and drops
   * entities the factory returns as null. An empty list is still queued, so the callback reports
   * success even for an empty page.
   */
  private void handleResponse(ContentResponse contentResponse,
      ContentResponse.Data.Main main,
      Callback helperCallback) {

    List<NewsEntity> streams = new ArrayList<>();

    //Add each stream to the list
    if (contentResponse != null) {
      ContentResponse.Data data = contentResponse.getData();
      if (data != null) {
        ContentResponse.Data.Main responseMain = data.getMain();
        if (responseMain != null) {
          List<Stream> streamList = responseMain.getStream();
          if (streamList != null) {
            for (Stream stream : streamList) {
              // Every entity from one page gets the same Pagination, so whichever ends up last
              // carries the cursor for the next request.
              Pagination pagination = (main != null) ? main.getPagination() : null;
              if (stream != null) {
                Stream.Content content = stream.getContent();
                NewsEntity newentity = NewsEntity.FACTORY.fromCommonStream(stream, contentStreamType,
                    (content == null) ? null : content.getContextType(),
                    pagination);
                if (newentity != null) {
                  streams.add(newentity);
                }
              }
            }
          }
        }
      }
    }

    // Success is posted right after queuing, so networkState can show success before the rows are
    // actually written.
    executorService.execute(new ItemsLoadedRunnable(this, streams, helperCallback));
    networkState.postValue(Resource.factory.success(true));
  }

  private void handleError(Throwable throwable, Callback helperCallback) {
    // The error state carries false and the wrapped throwable, and the helper callback is told of
    // the failure after the crash log.
    networkState.postValue(Resource.factory.error(false, new Error(throwable)));
    YCrashManager.logHandledException(throwable);
    helperCallback.onError(throwable);
  }

  /**
   * Loads the first page of the stream and clears the stored one.
   */
  final class LoadInitialCallback implements Loader {

    @Override
    public final void load(final Callback helperCallback) {
      // Posted before the request starts, with null because no data has arrived yet.
      networkState.postValue(Resource.factory.loading(null));

      // The initial request has no pagination body, unlike LoadAfterCallback.
      Single<ContentResponse> request =
          contentApiService.fetchAolContentNews(contentType, buildQueryParams());
      // Callbacks are observed on the main thread. Because timeout sits after retryWhen, it bounds
      // all attempts together, e.g. three retries spaced five seconds apart cannot all run inside
      // a ten-second timeout.
      compositeDisposable.add(
          request.subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .retryWhen(new RetryWithDelay(yahooAppConfig.getApiRetryCount(), getTimeoutMillis()))
              .timeout(yahooAppConfig.getTimeoutInSec(), TimeUnit.SECONDS)
              .doOnError(throwable -> {
                // Runs on the final error before the error consumer: a 401 or 403 triggers a
                // cookie refresh. The error still reaches handleError, so such codes are logged
                // twice.
                List<Integer> expiredAuthCodes = asList(HttpURLConnection.HTTP_UNAUTHORIZED,
                    HttpURLConnection.HTTP_FORBIDDEN);
                if (throwable instanceof HttpException) {
                  int code = ((HttpException) throwable).code();
                  if (expiredAuthCodes.contains(code)) {
                    accountManager.refreshCookiesIfExpiring();
                    YCrashManager.logHandledException(throwable);
                  }
                }
              })
              .subscribe(
                  response -> {
                    // Deleting happens only on success, so a failed initial load keeps the
                    // previously stored rows.
                    executorService.execute(new Runnable() {
                      @Override
                      public void run() {
                        contentRepository.getArticleDao().deleteArticlesByStream(contentStreamType);
                      }
                    });
                    // The extracted main is the same object handleResponse walks, and it supplies
                    // the pagination.
                    ContentResponse.Data data = (response != null) ? response.getData() : null;
                    handleResponse(response,
                        (data != null) ? data.getMain() : null,
                        helperCallback);
                  },
                  throwable -> {
                    handleError(throwable, helperCallback);
                  }
              )
      );
    }
  }

  /**
   * Saves the loaded items and notifies the callback.
   */
  final class ItemsLoadedRunnable implements Runnable {
    final ContentBoundaryCallback boundary;
    /**
     * Raw list of the NewsEntity rows built by handleResponse, possibly empty.
     */
    final List streams;
    final Callback callback;

    @Override
    public final void run() {
      // The callback runs only after the insert. A null callback is allowed.
      boundary.contentRepository.getArticleDao().insertAll(streams);
      if (callback != null) {
        callback.onSuccess();
      }
    }

    ItemsLoadedRunnable(ContentBoundaryCallback boundary, List streams,
        Callback callback) {
      this.boundary = boundary;
      this.streams = streams;
      this.callback = callback;
    }
  }

  /**
   * Loads the next page using the pagination blob of the last item.
   */
  final class LoadAfterCallback implements Loader {
    /**
     * The end item, whose paginationUuids were checked as non-empty in onItemAtEndLoaded before
     * this loader was created.
     */
    final NewsEntity item;

    @Override
    public final void load(final Callback helperCallback) {
      networkState.postValue(Resource.factory.loading(null));
      // Nests the uuids as GqlVariables, Main and Pagination, using the news-model Pagination
      // rather than the common one imported above.
      ContentPaginationRequestBody body = new ContentPaginationRequestBody(
          new GqlVariables(new Main(
              new com.yahoo.apps.yahooapp.model.remote.model.news.Pagination(item.paginationUuids))));
      Single<ContentResponse> request = contentApiService.fetchAolContentNews(contentType,
          buildQueryParams(), body);

      compositeDisposable.add(request
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .retryWhen(new RetryWithDelay(yahooAppConfig.getApiRetryCount(), getTimeoutMillis()))
          .timeout(yahooAppConfig.getTimeoutInSec(), TimeUnit.SECONDS)
          .doOnError(throwable -> {
            List<Integer> expiredAuthCodes = asList(HttpURLConnection.HTTP_UNAUTHORIZED,
                HttpURLConnection.HTTP_FORBIDDEN);
            if (throwable instanceof HttpException) {
              int code = ((HttpException) throwable).code();
              if (expiredAuthCodes.contains(code)) {
                accountManager.refreshCookiesIfExpiring();
                YCrashManager.logHandledException(throwable);
              }
            }
          })
          .subscribe(
              response -> {
                // No delete here, so the next page is appended to the stored rows.
                ContentResponse.Data data = (response != null) ? response.getData() : null;
                handleResponse(response,
                    (data != null) ? data.getMain() : null,
                    helperCallback);
              },
              throwable -> {
                handleError(throwable, helperCallback);
              }
          )
      );
    }

    LoadAfterCallback(NewsEntity item) {
      this.item = item;
    }
  }
}
