/*
 * Shows a mini-home news substream fed by AolViewModel and logs a screen view on initialization.
 * observeStream gets the view model from the activity's factory and starts a repository refresh on
 * the io scheduler, whose result is dropped and whose errors are logged. It then observes
 * resultLiveData with this activity as lifecycle owner. A success resource replaces the adapter's
 * articles with a mutable copy of the list, while an error resource instead gets the
 * TechCrunchViewModel from the same factory. findCachedViewById keeps view lookups per id in a map
 * created on first use.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.feed.vendor.AolViewModel;
import com.yahoo.apps.yahooapp.feed.vendor.TechCrunchViewModel;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class NewsSubStreamMiniHomeActivity extends NewsSubStreamActivity {
    private HashMap viewCache17;

    @Override
    public final void observeStream() {
        // ViewModelProviders scopes the instance to this activity, so repeated calls return the
        // same AolViewModel while the activity's view model store lives.
        Object obj = ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(AolViewModel.class);
        AolViewModel aolViewModel = (AolViewModel) obj;
        // Loads the feed off the main thread and delivers it on the main thread
        aolViewModel.disposables.add(aolViewModel.repository.refreshNews()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer) com.yahoo.apps.yahooapp.feed.vendor.AolNoOpConsumer.INSTANCE,
                        (io.reactivex.functions.Consumer) com.yahoo.apps.yahooapp.feed.vendor.AolErrorLogConsumer.INSTANCE));
        // Observing with this activity as lifecycle owner stops updates once it is destroyed, so
        // the observer needs no explicit removal.
        aolViewModel.resultLiveData.observe((LifecycleOwner) this, (Observer) new Observer() {
            @Override
            public final void onChanged(Object o) {
                Resource resource = (Resource) o;
                // A null resource and a resource without a status are both ignored.
                Resource.Status status = resource != null ? resource.status : null;
                if (status == null) {
                    return;
                }
                switch (status) {
                    case LOADING:
                        break;
                    case ERROR:
                        initNewsViewModel();
                        break;
                    case SUCCESS:
                        {
                            // Success with null data leaves the current articles as they are;
                            // otherwise the list is copied, so the adapter gets its own mutable
                            // list.
                            List data = (List) resource.data;
                            if (data != null) {
                                getAdapter().setArticles(CollectionsKt.toMutableList((Collection) data));
                            }
                        }
                    default:
                        return;
                }
            }
        });
    }

    @Override
    public final void onInitialize() {
        Analytics.event("aol_page", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "aol").param("pct", "aol").send();
    }

    private final void initNewsViewModel() {
        ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(TechCrunchViewModel.class);
    }

    @Override
    public final View findCachedViewById(int i) {
        if (this.viewCache17 == null) {
            this.viewCache17 = new HashMap();
        }
        // A stored null counts as a miss, so an id that findViewById could not resolve is looked
        // up again on the next call.
        View view = (View) this.viewCache17.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache17.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
