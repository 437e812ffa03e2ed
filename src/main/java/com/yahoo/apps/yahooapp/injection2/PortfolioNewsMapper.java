/*
 * Reads the personalized news response, takes a ticker from each article's first entity term,
 * groups the articles by ticker and notes the positions of articles without one. It then requests
 * quotes for the collected tickers through fetchQuotes2 and hands everything to
 * PortfolioNewsJoiner, so the value it returns is the joined Single.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.Entity;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsContent;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsResult;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

final class PortfolioNewsMapper<T, R> implements Function {
    final PersonalizedNewsLoader loader;

    PortfolioNewsMapper(PersonalizedNewsLoader personalizedNewsLoader) {
        this.loader = personalizedNewsLoader;
    }

    @Override
    public final Object apply(Object value) {
        PersonalizedNewsResponse newsResponse = (PersonalizedNewsResponse) value;
        List tickers = (List) new ArrayList();
        List invalidNewsIndices = (List) new ArrayList();
        Map tickersByNewsResults = (Map) new LinkedHashMap();
        // A null response, or a null finance, content or result list, leaves all three collections
        // empty; the quote request is still made, with an empty symbols value.
        if (newsResponse != null) {
            PersonalizedNewsResponse.Finance finance = newsResponse.getFinance();
            if (finance != null) {
                PortfolioNewsContent content = finance.getContent();
                if (content != null) {
                    List<PortfolioNewsResult> result = content.getResult();
                    if (result != null) {
                        int index = 0;
                        for (PortfolioNewsResult it : result) {
                            List<Entity> entities = it.getEntities();
                            String str;
                            // Only the first entity is used. A null or empty entity list, or a
                            // null term, puts the article's index in invalidNewsIndices instead,
                            // so the joiner can still output that article without a quote.
                            if (entities != null && !entities.isEmpty()
                                    && (str = entities.get(0).getTerm()) != null) {
                                // the ticker follows a fixed seven-character prefix in the entity term
                                String substring = str.substring(7, str.length());
                                // A term shorter than seven characters makes the substring throw,
                                // which fails this mapping; a term of exactly seven characters
                                // yields an empty ticker.
                                tickers.add(substring);
                                // The LinkedHashMap keeps tickers in first-seen order; a repeated
                                // ticker appends to its existing list, so two AAPL articles share
                                // one list of two.
                                if (tickersByNewsResults.containsKey
                                        (substring)) {
                                    List list = (List) tickersByNewsResults.get(substring);
                                    if (list != null) {
                                        list.add(it);
                                    }
                                } else {
                                    tickersByNewsResults.put(substring, CollectionsKt
                                            .mutableListOf(new PortfolioNewsResult[]{it}));
                                }
                                String substring2 = str.substring(7, str.length());
                                tickers.add(substring2);
                            } else {
                                invalidNewsIndices.add(Integer.valueOf(index));
                            }
                            index = index + 1;
                        }
                    }
                }
            }
        }

        // The quote call uses the same retries and timeout as refreshQuotes, but nothing is
        // written to the quote table here; observeOn keeps the join on the io scheduler.
        return loader.repository.fetchQuotes2(tickers).observeOn(Schedulers.io()).flatMap((Function)
                new PortfolioNewsJoiner(this, tickersByNewsResults, newsResponse,
        invalidNewsIndices)).doOnError((Consumer) PortfolioNewsLogError.a);
    }
}
