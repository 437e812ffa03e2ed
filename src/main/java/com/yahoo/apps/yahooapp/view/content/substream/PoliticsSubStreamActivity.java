/*
 * Sub-stream screen for politics content. getViewModel supplies a PoliticsStreamViewModel from the
 * activity-scoped provider and the shared factory, onInitialize logs the page's screen view, and
 * findCachedViewById serves views from a per-activity id map, calling findViewById only on a miss.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.quatador.mobile.analytics.AnalyticsTypes.EventType;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.politics.PoliticsStreamViewModel;
import com.yahoo.apps.yahooapp.stream.StreamBase;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PoliticsSubStreamActivity extends SubStreamActivity {
    private HashMap viewCache;

    @Override
    public final StreamBase getViewModel() {
        // Repeated calls within this activity's lifetime return the same view model, so state held
        // there survives rotation.
        PoliticsStreamViewModel politicsStreamViewModel = ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(PoliticsStreamViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(politicsStreamViewModel, "ViewModelProviders.of(th\u2026eamViewModel::class.java)");
        return politicsStreamViewModel;
    }

    @Override
    public final void onInitialize() {
        // Each call sends a new event; the base class decides when onInitialize runs.
        Analytics.event("politics_page", EventTrigger.SCREEN_VIEW, EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "politics").param("pct", "politics").send();
    }

    @Override
    public final View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed ids; a null value reads the same as an absent key, so a failed lookup is
        // retried on the next call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
