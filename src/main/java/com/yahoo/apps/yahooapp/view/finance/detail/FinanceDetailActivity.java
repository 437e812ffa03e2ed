/*
 * Loads news articles through FinanceViewModel and shows them in the adapter inherited from
 * NewsSubStreamActivity, after logging a screen-view analytics event in onInitialize.
 * observeStream starts the portfolio news load and pushes each successful article list into the
 * adapter. When that load reports ERROR, observeFinanceData switches to a second source,
 * getNewsArticles, requested with the configured portfolio fetch count. FinanceDetailObserver
 * feeds that source into the same adapter. Both lookups pass this activity as owner to
 * ViewModelProviders, so they share one FinanceViewModel instance.
 */
package com.yahoo.apps.yahooapp.view.finance.detail;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.viewmodel.FinanceViewModel;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;
import com.yahoo.apps.yahooapp.view.news.substream.NewsStreamAdapter;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * SubStream for the portfolio (Finance SubStream)
 */
public final class FinanceDetailActivity extends NewsSubStreamActivity {
    /**
     * Map from view id to found View, created on the first call to _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    public final void onInitialize() {
        // Sends one screen-view event carrying three fixed string parameters; initialization does
        // nothing else.
        Analytics.event("finance_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "minihome")
                .param("sec", "finance")
                .param("pct", "finance")
                .send();
    }

    @Override
    public final void observeStream() {
        // Scoped to this activity, so observeFinanceData later receives this same instance.
        ViewModel model = ViewModelProviders.of(this, getViewModelFactory()).get(FinanceViewModel.class);
        FinanceViewModel financeViewModel = (FinanceViewModel) model;
        // The load starts before the observer is attached; LiveData hands its latest value to a
        // newly active observer, so a result set in between is not lost.
        financeViewModel.loadPortfolioNews();
        financeViewModel.getPortfolioNewsCount().observe(this, new Observer() {
            @Override
            public final void onChanged(Object o) {
                Resource resource = (Resource) o;
                if (resource == null) {
                    return;
                }
                Resource.Status status = resource.status;
                // A switch on a null enum would throw NullPointerException, so a null status
                // returns early.
                if (status == null) {
                    return;
                }
                switch (status) {
                    case SUCCESS:
                        List articles = (List) resource.data;
                        if (articles == null) {
                            return;
                        }
                        // The adapter receives a new mutable copy of the article list.
                        getAdapter().setArticles(CollectionsKt.toMutableList((Collection) articles));
                        break;
                    case ERROR:
                        // This fallback runs on every ERROR emission, and each run adds one more
                        // observer on getNewsArticles.
                        observeFinanceData(FinanceDetailActivity.this);
                        break;
                    // LOADING leaves the adapter's current articles in place.
                    case LOADING:
                        break;
                }
            }
        });
    }

    /**
     * Requests bookmarked news up to the configured portfolio fetch count and observes
     * getNewsArticles for as long as the activity's lifecycle allows.
     */
    public static final void observeFinanceData(FinanceDetailActivity activity) {
        ViewModel model = ViewModelProviders.of(activity, activity.getViewModelFactory()).get(FinanceViewModel.class);
        FinanceViewModel financeViewModel = (FinanceViewModel) model;
        financeViewModel.observeBookmark(activity.getYahooAppConfig().getPortfolioNewsFetchCount());
        financeViewModel.getNewsArticles().observe(activity, new FinanceDetailObserver(activity));
    }

    /**
     * Static accessor that lets FinanceDetailObserver, a separate class, reach the activity's
     * adapter.
     */
    public static final NewsStreamAdapter getAdapter(FinanceDetailActivity activity) {
        return activity.getAdapter();
    }

    /**
     * Calls findViewById once per id and then serves the view from the map. A null result is
     * stored as well, but get returns null for it, so that id is looked up again next time.
     */
    public final View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
