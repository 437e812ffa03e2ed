/*
 * Sub-stream screen for special coverage. getViewModel hands the base class a
 * SpecialCoverageStream from the activity-scoped provider. onCreate sets the title from app
 * config, and onInitialize logs one screen-view event. Unlike its sibling screens, the title here
 * is set in code, through the cached view lookup that also serves other views.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.quatador.mobile.analytics.AnalyticsTypes.EventType;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.stream.SpecialCoverageStream;
import com.yahoo.apps.yahooapp.stream.StreamBase;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SpecialCoverageSubStreamActivity extends SubStreamActivity {
    private HashMap viewCache;

    @Override
    public final StreamBase getViewModel() {
        // The factory is consulted only when this activity has no SpecialCoverageStream stored
        // yet.
        StreamBase streamBase = ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(SpecialCoverageStream.class);
        Intrinsics.checkExpressionValueIsNotNull(streamBase, "ViewModelProviders.of(th\u2026eamViewModel::class.java)");
        return streamBase;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // super.onCreate must run first; the title lookup below needs a view with id
        // substreamTitle, and if it is absent findViewById yields null and setText throws a
        // NullPointerException.
        super.onCreate(bundle);
        ((TextView) findCachedViewById(R.id.substreamTitle)).setText(getYahooAppConfig().getSpecialCoverageTitle());
    }

    @Override
    public final void onInitialize() {
        // The section params use the value spl-coverage rather than the event's own prefix.
        Analytics.event("special_coverage_page", EventTrigger.SCREEN_VIEW, EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "spl-coverage").param("pct", "spl-coverage").send();
    }

    @Override
    public final View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The first request for the title id stores its view here, so later lookups of that id
        // skip the hierarchy.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
