/*
 * Loads just-for-fun article cards. refreshJffStream fetches the stream from JustForFunApiService,
 * converts each item into a NewsEntity tagged jff and replaces the stored jff articles in one
 * transaction. getJffCards reads those articles back from ArticleDao. The dao and API service are
 * public fields set by JustForFunRepositoryFactory, and the BaseRepository members supply the
 * config, context and database.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.database.SQLException;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.justforfun.FactsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.justforfun.Result;
import com.yahoo.apps.yahooapp.model.remote.model.justforfun.Stream;
import com.yahoo.apps.yahooapp.model.remote.service.JustForFunApiService;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class JustForFunRepository extends BaseRepository {
  public static final Companion Companion = new Companion((byte) 0);

  public ArticleDao dao;
  public JustForFunApiService justForFunApiService;

  public final ArticleDao getDao() {
    return dao;
  }

  /**
   * Caps the result at the key_max_jff_count config value, with 50 passed as the default, and
   * reads only articles in the jff category.
   */
  public final Flowable<List<NewsEntity>> getJffCards() {
    ArticleDao articleDao = dao;
    return articleDao.getArticlesForCategory(getYahooAppConfig().config.getInt("key_max_jff_count", 50), "jff");
  }

  /**
   * Emits true when the response was saved or held no usable entries. It emits false when the
   * database write throws SQLException.
   */
  public final Single<Boolean> refreshJffStream() {
    JustForFunApiService justForFunApiService = this.justForFunApiService;
    Map<String, String> map = new LinkedHashMap<>();
    map.put("region", "US");
    map.put("lang", "en-US");
    // caasEnabled is sent as the text true or false, taken from the app config.
    map.put("caasEnabled", String.valueOf(getYahooAppConfig().isCaasEnabled()));
    String string = getAppContext().getString(R.string.YAHOO_APP_ID);
    map.put("appId", string);
    // Unlike the insights chains, doOnError here sits after retryWhen, so the logger sees only the
    // error left once the retries are exhausted, not each attempt. There is also no timeout step.
    Single fi = justForFunApiService.getJFFStream(map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
        .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
        .doOnError(JustForFunErrorLogger.INSTANCE)
        .map(new Function() {
          @Override
          public final Object apply(Object value) {
            return saveStreams((FactsResponse) value);
          }

          private boolean saveStreams(FactsResponse response) {
            List<NewsEntity> newsEntities = new ArrayList<>();
            if (response != null) {
              Result result = response.getResult();
              if (result != null) {
                List<Stream> justForFunSteams = result.getStream();
                if (justForFunSteams != null) {
                  Iterable<Stream> justForFunStream = justForFunSteams;
                  Collection results = new ArrayList(CollectionsKt.collectionSizeOrDefault(justForFunStream, 10));
                  Iterator<Stream> iterator = justForFunStream.iterator();
                  while (iterator.hasNext()) {
                    Stream justForFunArticle = iterator.next();
                    if (justForFunArticle != null) {
                      // Items that are null, or for which fromJustForFunStream returns null, are
                      // skipped without logging.
                      NewsEntity newsEntity = NewsEntity.Factory.fromJustForFunStream(justForFunArticle, "jff");
                      if (newsEntity != null) {
                        newsEntities.add(newsEntity);
                      }
                    }
                    results.add(Unit.INSTANCE);
                  }
                }
              }
            }
            // An empty list skips the write entirely, leaving the existing jff rows in place, and
            // the method still returns true.
            if (!((Collection) newsEntities).isEmpty()) {
              try {
                // Delete and insert run inside one transaction, so the old jff rows are removed
                // only if the new ones are inserted too. endTransaction in the finally block rolls
                // back when setTransactionSuccessful was not reached.
                getDatabase().beginTransaction();
                getDao().deleteArticlesByStream("jff");
                getDao().insertArticles(newsEntities);
                getDatabase().setTransactionSuccessful();
              } catch (SQLException e) {
                YCrashManager.logHandledException((Throwable) e);
                return false;
              } finally {
                getDatabase().endTransaction();
              }
            }
            return true;
          }
        });
    return fi;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
