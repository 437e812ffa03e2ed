/*
 * Sub-stream screen for tech content. getViewModel supplies a TechStreamViewModel, typed as
 * StreamBase, from the activity-scoped provider. onInitialize logs one screen-view event, and
 * findCachedViewById caches views by id in a lazily created map.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.quatador.mobile.analytics.AnalyticsTypes.EventType;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.stream.StreamBase;
import com.yahoo.apps.yahooapp.stream.TechStreamViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TechSubStreamActivity extends SubStreamActivity {
    private HashMap viewCache;

    @Override
    public final StreamBase getViewModel() {
        // Calls made during this activity's lifetime share one instance, which outlives
        // configuration changes.
        StreamBase streamBase = ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(TechStreamViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(streamBase, "ViewModelProviders.of(th\u2026eamViewModel::class.java]");
        return streamBase;
    }

    @Override
    public final void onInitialize() {
        Analytics.event("tech_page", EventTrigger.SCREEN_VIEW, EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "tech").param("pct", "tech").send();
    }

    @Override
    public final View findCachedViewById(int i) {
        // Lookups made before the map exists create it; later ones reuse it for the activity's
        // lifetime.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
