/*
 * Shows the TechCrunch substream. It supplies a TechCrunchStream view model built by the
 * activity's factory, logs a techcrunch screen view with minihome page parameters on
 * initialization, and keeps view lookups by id.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.stream.StreamBase;
import com.yahoo.apps.yahooapp.stream.TechCrunchStream;

import java.util.HashMap;

public final class TechCrunchSubStreamActivity extends SubStreamActivity {
    private HashMap viewCache18;

    @Override
    public final StreamBase getViewModel() {
        // The instance is scoped to this activity, so every call while the activity lives returns
        // the same TechCrunchStream.
        Object obj = ViewModelProviders.of((FragmentActivity) this, getViewModelFactory()).get(TechCrunchStream.class);
        return (TechCrunchStream) obj;
    }

    @Override
    public final void onInitialize() {
        Analytics.event("techcrunch_page", com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                com.quatador.mobile.analytics.AnalyticsTypes.EventType.SCREEN_VIEW).param("pt", "minihome").param("p_sec", "techcrunch")
                .param("pct", "techcrunch").send();
    }

    @Override
    public final View findCachedViewById(int i) {
        if (this.viewCache18 == null) {
            this.viewCache18 = new HashMap();
        }
        // A stored null counts as a miss and triggers another findViewById.
        View view = (View) this.viewCache18.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache18.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
