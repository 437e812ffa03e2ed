/*
 * Sub-stream screen for lifestyle content. The base activity gets its stream from getViewModel,
 * which returns a LifestyleStreamViewModel scoped to this activity. onInitialize reports a screen
 * view, and findCachedViewById keeps a lazily created map from view id to View so each id is
 * looked up once.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.quatador.mobile.analytics.AnalyticsTypes.EventType;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.lifestyle.LifestyleStreamViewModel;
import com.yahoo.apps.yahooapp.stream.StreamBase;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LifestyleSubStreamActivity extends SubStreamActivity {
    private HashMap viewCache;

    @Override
    public final StreamBase getViewModel() {
        // The factory is only used when no instance exists yet for this activity; otherwise the
        // stored one is returned.
        LifestyleStreamViewModel lifestyleStreamViewModel = ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(LifestyleStreamViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(lifestyleStreamViewModel, "ViewModelProviders.of(th\u2026eamViewModel::class.java)");
        return lifestyleStreamViewModel;
    }

    @Override
    public final void onInitialize() {
        // The chain builds the event with three params, where p_sec and pct carry the same value,
        // and send() dispatches it.
        Analytics.event("lifestyle_page", EventTrigger.SCREEN_VIEW, EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "lifestyle").param("pct", "lifestyle").send();
    }

    @Override
    public final View findCachedViewById(int i) {
        // The map is created on first lookup; no entry is ever removed from it in this class.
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
