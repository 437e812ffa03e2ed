/*
 * Serves finance data by pairing network calls with local caches. Quote refreshes go through
 * fetchQuotes2, which adds auth handling, retries and a timeout; refreshQuotes then turns the
 * response into FinanceStockQuoteEntity rows and swaps the quote table inside a database
 * transaction. Portfolio fetches pick the followed or default portfolio and store its id in shared
 * preferences. News reads come from the article DAO filtered by the stream names
 * "finance_trending" and "finance_portfolio", the same names the news savers write under, and the
 * static helpers build the request parameters and quote JSON those loaders use.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.dao.ArticleDao;
import com.yahoo.apps.yahooapp.model.local.dao.BookmarkDao;
import com.yahoo.apps.yahooapp.model.local.dao.FeedDao;
import com.yahoo.apps.yahooapp.model.local.entity.FinanceStockQuoteEntity;
import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio.Finance;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio.FinancePortfolio;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio.Portfolio;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio.Result;
import com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.QuoteResponse;
import com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.Quotes;
import com.yahoo.apps.yahooapp.model.remote.service.FinanceNewsApiService;
import com.yahoo.apps.yahooapp.model.remote.service.FinancePartnerApiService;
import com.yahoo.apps.yahooapp.model.remote.service.FinancePartnerApiService.FinancePartnerApiServiceHolder;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.FinancePrefs;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.apps.yahooapp.view.finance.TickerWithPrice;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

public final class FinanceRepository extends BaseRepository {

    public static final Companion Companion = new FinanceRepository.Companion((byte) 0);
    public BookmarkDao database3;
    /**
     * Quote table DAO; read by getFinanceQuotes and rewritten by replaceFinanceQuotes,
     * removeFinanceQuotes and clearFinanceCache.
     */
    protected FeedDao financeDao;
    /**
     * Article DAO whose rows are split by stream name; both finance streams live in it side by
     * side, so each delete here is scoped to one stream.
     */
    protected ArticleDao newsDao;
    protected FinanceNewsApiService financeNewsApiService;
    protected TopicsManagementApiService personalizedNewsApi;
    /**
     * Serializes TickerWithPrice values into the JSON strings that buildQuoteMap hands to the
     * portfolio news join.
     */
    protected Gson gson;
    protected FinancePartnerApiService financePartnerApiService;
    /**
     * Receives the chosen portfolio id through FinancePrefs.setDefaultPortfolioId in
     * saveFollowingPortfolio.
     */
    public SharedPreferences sharedPreferences;

    public static final class Companion {
        private Companion() {}

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Fetch financePortfolio from network and save following portfolio offline
     *
     * @param userId the user id
     * @return Single emission with a {@link FinancePortfolio}
     */
    public final Single<FinancePortfolio> fetchFinancePortfolio(String userId) {
        // Region and language are fixed at US and en-US; only the user id varies per call.
        Map<String, String> params = new HashMap();
        params.put(FinancePartnerApiServiceHolder.getUserIdKey(), userId);
        params.put(FinancePartnerApiServiceHolder.getRegionKey(), "US");
        params.put(FinancePartnerApiServiceHolder.getLangKey(), "en-US");

        // The map runs when the Single is subscribed; saving the followed portfolio is a side
        // effect, and the response itself passes through unchanged.
        Single<FinancePortfolio> fetchFinancePortfolio = financePartnerApiService.getFinancePortfolio(params).map(new Function() {
            @Override
            public final Object apply(Object value) {
                FinancePortfolio portfolioResponse = (FinancePortfolio) value;
                Finance finance = portfolioResponse.getFinance();
                if (finance != null) {
                    List<Result> portfolios = finance.getResult();
                    if (portfolios != null) {
                        // Each Result is handled in turn, so with several results the preference
                        // ends up holding the id chosen from the last one. If
                        // saveFollowingPortfolio throws, the map fails and the Single emits that
                        // error instead of the portfolio.
                        for (Result result : portfolios) {
                            List<Portfolio> result1 = result.getPortfolios();
                            saveFollowingPortfolio(FinanceRepository.this, result1);
                        }
                    }
                }
                return portfolioResponse;
            }
        });
        return fetchFinancePortfolio;
    }

    /**
     * Fetch quote from network and save
     *
     * @param symbols is the quote symbols to fetch
     * @param isWatchlist if quote is from watchlist
     * @return Single emission True if any FinanceStockQuoteEntity was stored
     */
    public final Single<Boolean> refreshQuotes(List<String> symbols, boolean isWatchlist) {
        // observeOn moves the mapping and the database writes onto the io scheduler, whatever
        // thread the network response arrived on.
        Single<Boolean> stored = fetchQuotes2(symbols)
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public final Object apply(Object value) {
                        Quotes quotes = (Quotes) value;
                        List resultEntities = (List) new ArrayList();
                        if (quotes != null) {
                            QuoteResponse quoteResponse = quotes.getQuoteResponse();
                            if (quoteResponse != null) {
                                List<com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.Result> result =
                                        quoteResponse.getResult();
                                if (result != null) {
                                    for (com.yahoo.apps.yahooapp.model.remote.model.finance
                                            .quotes.Result resultQuote : result) {
                                        // A quote needs both a symbol and a short name to become a
                                        // row; null or incomplete entries are dropped rather than
                                        // stored with blanks.
                                        if (resultQuote == null ||
                                                TextUtils.isEmpty(resultQuote.getSymbol()) ||
                                                TextUtils.isEmpty(resultQuote.getShortName())) {
                                            continue;
                                        }

                                        FinanceStockQuoteEntity financeStockQuoteEntity =
                                                new FinanceStockQuoteEntity(
                                                        resultQuote.getSymbol() != null ? resultQuote
                                                                .getSymbol() : "",
                                                        resultQuote.getShortName(),
                                                        resultQuote
                                                                .getRegularMarketPrice(),
                                                        resultQuote
                                                                .getRegularMarketChangePercent(),
                                                        isWatchlist);
                                        resultEntities.add(financeStockQuoteEntity);
                                    }
                                }
                            }
                        }
                        // An empty entity list returns false and leaves the table as it was, so an
                        // empty response never wipes cached quotes. Otherwise the table is
                        // rewritten and true is returned, even when the write hits a SQLException
                        // that the helpers only log.
                        boolean dataRetrieved = true;
                        if (resultEntities.isEmpty()) {
                            dataRetrieved = false;
                        } else if (isWatchlist) {
                            replaceFinanceQuotes(FinanceRepository.this, resultEntities);
                        } else {
                            removeFinanceQuotes(FinanceRepository.this, resultEntities);
                        }
                        return dataRetrieved;
                    }
                });
        return stored;
    }

    /**
     * Fetch quote from network
     */
    Single<Quotes> fetchQuotes2(List<String> symbols) {
        // Operator order matters: the first doOnError sits before retryWhen, so handleAuthError
        // sees the error of every attempt; the timeout sits after it, so its limit in seconds
        // covers all attempts together; the last doOnError logs only the error that finally
        // escapes. No doOnError swallows the error, so refreshQuotes and PortfolioNewsMapper still
        // receive it.
        FinancePartnerApiService financePartnerApiService1 = financePartnerApiService;
        return financePartnerApiService1
                .getQuotes(buildQuoteSymbolParams(symbols))
                .subscribeOn(Schedulers.io())
                .doOnError((Consumer) new Consumer() {
                    @Override
                    public final void accept(Object value) {
                        Throwable error = (Throwable) value;
                        BaseRepository.handleAuthError(FinanceRepository.this, error);
                    }
                })
                .retryWhen((Function) new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis()))
                .timeout(getConfigLong(), TimeUnit.SECONDS)
                .doOnError((Consumer) QuotesError.a);
    }

    /**
     * Joins the symbols with commas and no length limit, so [AAPL, MSFT] becomes "AAPL,MSFT" and
     * an empty list becomes an empty string; region and language are fixed as in the portfolio
     * request.
     */
    private static HashMap<String, String> buildQuoteSymbolParams(List<String> topics) {
        HashMap params = new HashMap();
        params.put(FinancePartnerApiServiceHolder.getSymbolsKey(),
                CollectionsKt.joinToString((Iterable) topics, (CharSequence) ",",
                        "", "", -1, "...", null));
        params.put(FinancePartnerApiServiceHolder.getRegionKey(), "US");
        params.put(FinancePartnerApiServiceHolder.getLangKey(), "en-US");
        return params;
    }

    /**
     * Returns the DAO's page Flowable as is; this method makes no network call, so fresh quotes
     * depend on a separate refreshQuotes.
     */
    public final Flowable<List<FinanceStockQuoteEntity>> getFinanceQuotes(int page) {
        FeedDao feedDao = financeDao;
        return feedDao.getPage(page);
    }

    /**
     * The stream names in these reads must match the ones the savers write with
     * ("finance_trending" in TrendingNewsSaver, "finance_portfolio" in PortfolioNewsSaver), or the
     * saved articles would not be found.
     */
    public final Flowable<List<NewsEntity>> getTrendingNewsPage(int offset, int limit) {
        ArticleDao articleDao = newsDao;
        return articleDao.getArticlesPage(offset, limit, "finance_trending");
    }

    public final Flowable<List<NewsEntity>> getPortfolioNewsPage(int offset, int limit) {
        ArticleDao articleDao = newsDao;
        return articleDao.getArticlesPage(offset, limit, "finance_portfolio");
    }

    public final Flowable<List<NewsEntity>> getTrendingNews(int limit) {
        ArticleDao articleDao = newsDao;
        return articleDao.getArticlesForCategory(limit, "finance_trending");
    }

    public final Flowable<List<NewsEntity>> getPortfolioNews() {
        ArticleDao articleDao = newsDao;
        // The limit is the same personalized-news fetch count that buildPersonalizedNewsParams
        // sends as count, so the read matches the size of one fetch.
        return articleDao.getArticlesForCategory(getYahooAppConfig().getPersonalizedNewsFetchCount(),
                "finance_portfolio");
    }

    /**
     * Deletes the portfolio articles on the io scheduler without waiting; completion is ignored
     * through PortfolioClearDone and failures are only logged by PortfolioClearError.
     */
    private void clearPortfolioCache() {
        Completable.fromAction((Action) new Action() {
            @Override
            public final void run() {
                getNewsDao().deleteArticlesByStream("finance_portfolio");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((Action) PortfolioClearDone.a, (Consumer) PortfolioClearError.a);
    }

    /**
     * Clears the quote table the same fire-and-forget way, with NewsClearDone as the no-op
     * completion and FinanceClearError logging failures.
     */
    public final void clearFinanceCache() {
        Completable.fromAction((Action) new Action() {
            @Override
            public final void run() {
                getFinanceDao().clear();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((Action) NewsClearDone.a, (Consumer) FinanceClearError.a);
    }

    /**
     * Both clears start independently on the io scheduler and this returns before either finishes,
     * so there is no order between them and callers cannot observe completion.
     */
    public final void clearCaches() {
        clearPortfolioCache();
        clearFinanceCache();
    }

    /**
     * Query parameters for the trending request in TrendingNewsLoader; every value is a string, so
     * the boolean flag and the count go through String.valueOf, e.g. a count of 20 is sent as
     * "20".
     */
    public static HashMap buildGeneralNewsParams(FinanceRepository financeRepository) {
        HashMap params = new HashMap();
        params.put("category", "generalnews");
        params.put("region", "US");
        params.put("lang", "en-US");
        params.put("types", "story");
        params.put("caasEnabled", String.valueOf(financeRepository.getYahooAppConfig().isCaasEnabled()));
        params.put("count", String.valueOf(financeRepository.getYahooAppConfig().getPortfolioNewsFetchCount()));
        String string = financeRepository.getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put("appId", string);
        return params;
    }

    /**
     * Parameters for the request in PersonalizedNewsLoader; the LinkedHashMap keeps the order
     * count, appId, ns. The bookmark ids the loader collects are not part of this request.
     */
    public static Map buildPersonalizedNewsParams(FinanceRepository financeRepository, String namespace) {
        Map params = new LinkedHashMap();
        params.put("count", String.valueOf(financeRepository.getYahooAppConfig()
                .getPersonalizedNewsFetchCount()));

        String string = financeRepository.getAppContext().getString(R.string.YAHOO_APP_ID);
        params.put("appId", string);
        params.put("ns", namespace);
        return params;
    }

    /**
     * Maps each quote's symbol to a JSON string of TickerWithPrice, which PortfolioNewsJoiner
     * attaches to articles. It returns null, not an empty map, when the response or its result
     * list is null, so callers must check; quotes itself must be non-null. A repeated symbol keeps
     * the value of its last occurrence, and null change values become 0.0 before rounding.
     */
    public static Map buildQuoteMap(FinanceRepository financeRepository, Quotes quotes) {
        QuoteResponse quoteResponse = quotes.getQuoteResponse();
        Map quoteMap;
        if (quoteResponse != null) {
            List<com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.Result> result =
                    quoteResponse.getResult();
            Map quoteMap1;
            if (result != null) {
                Map quotesBySymbol = (Map) new LinkedHashMap();
                for (com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.Result result1 : result) {
                    // The map key is the raw symbol, which may be null, while the TickerWithPrice
                    // inside uses "" in its place.
                    String key = result1.getSymbol();
                    String symbol = result1.getSymbol();
                    if (symbol == null) {
                        symbol = "";
                    }
                    Double regularMarketChange = result1.getRegularMarketChange();
                    double change = AppUtils.Companion.roundTwoDecimals(
                            regularMarketChange != null ? regularMarketChange : 0.0d);
                    Double regularMarketChangePercent = result1.getRegularMarketChangePercent();
                    double changePercent = AppUtils.Companion.roundTwoDecimals(
                            regularMarketChangePercent != null ? regularMarketChangePercent : 0.0d);

                    TickerWithPrice tickerWithPrice = new TickerWithPrice(symbol, change,
                            changePercent);
                    Gson gson = financeRepository.gson;
                    quotesBySymbol.put(key, gson.toJson(tickerWithPrice));
                }
                quoteMap1 = quotesBySymbol;
            } else {
                quoteMap1 = null;
            }
            quoteMap = quoteMap1;
        } else {
            quoteMap = null;
        }
        return quoteMap;
    }

    /**
     * Picks which portfolio id to store: first the portfolio whose name equals the configured
     * following name (key_finance_following_portfolio, defaulting to a string resource), else the
     * first one flagged as default. A null list stores a null id. A non-null list with neither a
     * name match nor a default throws NoSuchElementException, and nothing is stored.
     */
    public static void saveFollowingPortfolio(FinanceRepository financeRepository, List portfolios) {
        Portfolio follow = null;
        if (portfolios != null) {
            Iterator followingIterator = portfolios.iterator();
            while (followingIterator.hasNext()) {
                Portfolio candidate = (Portfolio) followingIterator.next();
                String key = candidate.getPfName();
                // The configured name is reread for each candidate; TextUtils.equals tolerates a
                // null portfolio name instead of throwing.
                AppConfig appConfig = financeRepository.getYahooAppConfig();
                String key1 = appConfig.config.getString("key_finance_following_portfolio",
                        appConfig.context.getString(R.string.FINANCE_PORTFOLIO_DEFAULT_FOLLOWING));
                if (TextUtils.equals(key, key1)) {
                    follow = candidate;
                    break;
                }
            }
        }
        // fall back to the default portfolio when none matches the followed name
        if (follow == null) {
            if (portfolios != null) {
                Iterator defaultIterator = ((Iterable) portfolios).iterator();
                while (true) {
                    if (!defaultIterator.hasNext()) {
                        throw new NoSuchElementException(
                                "Collection contains no element matching the predicate.");
                    }
                    Portfolio candidate = (Portfolio) defaultIterator.next();
                    // Boolean.TRUE.equals treats a null default flag as false. Example: for
                    // [Growth (default), Tech], a followed name of Tech picks Tech, while a name
                    // not in the list picks Growth.
                    if (Boolean.TRUE.equals(candidate.getDefaultPf())) {
                        follow = candidate;
                        break;
                    }
                }
            }
        }
        Portfolio element = follow;
        SharedPreferences sharedPre = financeRepository.sharedPreferences;
        FinancePrefs.setDefaultPortfolioId(sharedPre, element != null ? element
                .getPfId() : null);
    }

    /**
     * Runs clear and insertAll in one transaction; only a run that reaches
     * setTransactionSuccessful is committed by endTransaction, so a SQLException leaves the
     * previous quotes in place and is logged, not rethrown. Other exceptions still end the
     * transaction in finally and then propagate.
     */
    public static void replaceFinanceQuotes(FinanceRepository financeRepository, List entities) {
        try {
            financeRepository.getDatabase().beginTransaction();
            FeedDao finance = financeRepository.financeDao;
            finance.clear();
            FeedDao feedDao = financeRepository.financeDao;
            feedDao.insertAll(entities);
            financeRepository.getDatabase().setTransactionSuccessful();
        } catch (SQLException exception) {
            YCrashManager.logHandledException((Throwable) exception);
        } finally {
            financeRepository.getDatabase().endTransaction();
        }
    }

    /**
     * deleteAll and insertAll run in one transaction with the same rollback rule as
     * replaceFinanceQuotes.
     */
    public static void removeFinanceQuotes(FinanceRepository financeRepository, List entities) {
        try {
            financeRepository.getDatabase().beginTransaction();
            FeedDao finance = financeRepository.financeDao;
            finance.deleteAll();
            FeedDao feedDao = financeRepository.financeDao;
            feedDao.insertAll(entities);
            financeRepository.getDatabase().setTransactionSuccessful();
        } catch (SQLException exception) {
            YCrashManager.logHandledException((Throwable) exception);
        } finally {
            financeRepository.getDatabase().endTransaction();
        }
    }

    protected final FeedDao getFinanceDao() {
        FeedDao feedDao = financeDao;
        return feedDao;
    }

    /**
     * Used by both news savers and clearPortfolioCache, so all of them work on the same article
     * DAO.
     */
    protected final ArticleDao getNewsDao() {
        ArticleDao articleDao = newsDao;
        return articleDao;
    }

    /**
     * Gives TrendingNewsLoader its trending news service.
     */
    protected final FinanceNewsApiService getFinanceNewsApiService() {
        FinanceNewsApiService financeNewsApiService1 = financeNewsApiService;
        return financeNewsApiService1;
    }

    /**
     * Gives PersonalizedNewsLoader its personalized news service.
     */
    protected final TopicsManagementApiService getPersonalizedNewsApi() {
        TopicsManagementApiService topicsManagementApiService = personalizedNewsApi;
        return topicsManagementApiService;
    }
}
