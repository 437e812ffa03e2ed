/*
 * Builds the final list of portfolio articles paired with quote JSON once the quotes for their
 * tickers arrive. Articles that had a ticker come first, grouped by ticker in the order each
 * ticker first appeared; articles without one follow in their original order with an empty quote.
 * Example: results [A on AAPL, B with no ticker, C on MSFT, D on AAPL] come out as A, D, C, B.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsResult;
import com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.Quotes;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsContent;
import com.yahoo.apps.yahooapp.view.finance.PortfolioNewsWithQuotes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.reactivex.Single;
import io.reactivex.functions.Function;

final class PortfolioNewsJoiner<T, R> implements Function<Object, Object> {
    final PortfolioNewsMapper mapper;
    /**
     * Maps each ticker to the articles that named it, in first-seen order, as built by
     * PortfolioNewsMapper.
     */
    final Map resultsByTicker;
    final PersonalizedNewsResponse response;
    /**
     * Positions, in the response's result list, of articles that had no usable ticker.
     */
    final List unmatchedIndices;

    PortfolioNewsJoiner(PortfolioNewsMapper portfolioNewsMapper, Map map, PersonalizedNewsResponse
            personalizedNewsResponse, List list) {
        this.mapper = portfolioNewsMapper;
        this.resultsByTicker = map;
        this.response = personalizedNewsResponse;
        this.unmatchedIndices = list;
    }

    @Override
    public final Object apply(Object it) {
        int index;
        String tickerValue;
        Quotes quotes = (Quotes) it;
        // quoteMap is null when the quote response has no result list; every article then gets an
        // empty quote string instead of failing.
        Map quoteMap = FinanceRepository.buildQuoteMap(mapper.loader.repository, quotes);
        List newsWithQuotes = (List) new ArrayList();
        Iterator entries = resultsByTicker.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String ticker = (String) entry.getKey();
            for (Object newsItem : (Iterable) entry.getValue()) {
                PortfolioNewsResult newsResult = (PortfolioNewsResult) newsItem;
                if (quoteMap != null) {
                    tickerValue = (String) quoteMap.get(ticker);
                } else {
                    tickerValue = null;
                }
                if (tickerValue == null) {
                    tickerValue = "";
                }
                newsWithQuotes.add(new PortfolioNewsWithQuotes(newsResult, tickerValue));
            }
        }
        PersonalizedNewsResponse newsResponse = response;
        if (newsResponse != null) {
            PersonalizedNewsResponse.Finance finance = newsResponse.getFinance();
            if (finance != null) {
                PortfolioNewsContent content = finance.getContent();
                if (content != null) {
                    List<PortfolioNewsResult> result = content.getResult();
                    if (result != null) {
                        // The index counts every result, skipped or not, so it lines up with the
                        // positions the mapper recorded; contains compares the boxed int with the
                        // stored Integer values.
                        index = 0;
                        for (PortfolioNewsResult newsResult : result) {
                            if (unmatchedIndices.contains(index)) {
                                newsWithQuotes.add(new PortfolioNewsWithQuotes(newsResult, ""));
                            }
                            index = index + 1;
                        }
                    }
                }
            }
        }

        // Wrapped in Single.just because the mapper applies this function through flatMap.
        return Single.just(newsWithQuotes);
    }
}
