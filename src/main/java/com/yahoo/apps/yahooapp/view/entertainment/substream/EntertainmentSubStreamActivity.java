/*
 * Shows the full entertainment article list on its own screen. observeStream starts a headline
 * fetch on the IO scheduler, delivers it to the main thread, and keeps the subscription in the
 * headlines view model's disposables. It then observes that view model's articles and copies each
 * successful result into the adapter. An error switches to refreshStream, which loads subscription
 * state in a second view model and observes its articles through SuccessObserver. onInitialize
 * sends a screen-view analytics event, and findCachedViewById memoizes view lookups by id.
 */
package com.yahoo.apps.yahooapp.view.entertainment.substream;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.view.news.substream.NewsStreamAdapter;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;
import com.yahoo.apps.yahooapp.entertainment.EntertainmentHeadlinesViewModel;
import com.yahoo.apps.yahooapp.entertainment.EntertainmentViewModel;
import com.yahoo.apps.yahooapp.entertainment.ErrorLoggingConsumer;
import com.yahoo.apps.yahooapp.entertainment.NoOpConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class EntertainmentSubStreamActivity extends NewsSubStreamActivity {
    @Override
    public final void observeStream() {
        ViewModel viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(EntertainmentHeadlinesViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…eamViewModel::class.java]");
        EntertainmentHeadlinesViewModel entertainmentHeadlinesViewModel = (EntertainmentHeadlinesViewModel) viewModel;
        // The fetch's emissions go to NoOpConsumer and its errors to ErrorLoggingConsumer; the
        // screen reads results only through the articles LiveData observed below.
        entertainmentHeadlinesViewModel.disposables.add(entertainmentHeadlinesViewModel.repository.fetchEntertainmentNews().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(NoOpConsumer.instance, ErrorLoggingConsumer.instance));
        entertainmentHeadlinesViewModel.articles.observe(this, new Observer<Resource<? extends List<? extends NewsArticle>>>() {
            @Override
            public final void onChanged(Resource<? extends List<? extends NewsArticle>> resource) {
                Resource.Status status;
                if (resource != null) {
                    status = resource.status;
                } else {
                    status = null;
                }
                // A null resource and a resource without a status are both ignored.
                if (status == null) {
                    return;
                }
                switch (status) {
                    case SUCCESS:
                        List<? extends NewsArticle> list = resource.data;
                        if (list != null) {
                            // A mutable copy of the data is passed to the adapter; SUCCESS with
                            // null data leaves the adapter as it was.
                            getStreamAdapter(EntertainmentSubStreamActivity.this).setArticles(CollectionsKt.toMutableList((Collection) list));
                        }
                        return;

                    case LOADING:
                        // Nothing is shown while loading.
                        return;
                    case ERROR:
                        // Load the articles from the entertainment view model instead.
                        refreshStream(EntertainmentSubStreamActivity.this);
                        return;
                }
            }
        });
    }

    @Override
    public final void onInitialize() {
        // Tags the screen view with page type "minihome" and the entertainment section and content
        // type.
        Analytics.event("entertainment_page", AnalyticsTypes.EventTrigger.SCREEN_VIEW, AnalyticsTypes.EventType.SCREEN_VIEW)
                .param("pt", "minihome")
                .param("p_sec", "entertainment")
                .param("pct", "entertainment")
                .send();
    }

    public static final void refreshStream(EntertainmentSubStreamActivity activity) {
        ViewModel viewModel = ViewModelProviders.of(activity, activity.getViewModelFactory()).get(EntertainmentViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…entViewModel::class.java]");
        EntertainmentViewModel entertainmentViewModel = (EntertainmentViewModel) viewModel;
        entertainmentViewModel.loadSubscriptionState();
        // Each call registers a new SuccessObserver tied to the activity's lifecycle, so every
        // error result from the headlines stream adds another observer.
        entertainmentViewModel.articles.observe(activity, new SuccessObserver(activity));
    }

    private HashMap viewCache22;

    /**
     * Static accessor that lets the anonymous observer and SuccessObserver reach the activity's
     * adapter.
     */
    public static final NewsStreamAdapter getStreamAdapter(EntertainmentSubStreamActivity activity) {
        return activity.getAdapter();
    }

    @Override
    public final View findCachedViewById(int i) {
        // The map is created on first use.
        if (this.viewCache22 == null) {
            this.viewCache22 = new HashMap();
        }
        View view = (View) this.viewCache22.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        // A null lookup is stored too, but since get then returns null, the next call searches
        // again; only found views are served from the map.
        this.viewCache22.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
