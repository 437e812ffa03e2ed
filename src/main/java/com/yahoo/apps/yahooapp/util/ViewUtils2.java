package com.yahoo.apps.yahooapp.util;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

public final class ViewUtils2 {
    /**
     * Writes the trigger type's toString and the trigger name as extras. The same intent is
     * returned so calls can be chained.
     */
    public static final Intent putSessionAttribution(Intent intent, com.quatador.mobile.analytics.k_2.a_2 triggerType, String triggerName) {
        intent.putExtra("com.quatador.mobile.analytics.session_type", triggerType.toString());
        intent.putExtra("com.quatador.mobile.analytics.session_name", triggerName);
        return intent;
    }

    public static final d.a.n<Object> clicks(View view) {
        d.a.n viewClicks = com.b.a.b.a_2.a(view).b(d.a.a.b.a_2.a());
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        d.a.t scheduler = d.a.j.a_2.a();
        d.a.e.b.b_2.a(timeUnit, "unit is null");
        d.a.e.b.b_2.a(scheduler, "scheduler is null");
        d.a.n throttled = d.a.g.a_2.a(new d.a.e.e.d.ac(viewClicks, timeUnit, scheduler)).a(d.a.a.b.a_2.a());
        return throttled;
    }

    public static final void makeVisible(View view, boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view takes no layout space.
        view.setVisibility(visible ? 0 : 8);
    }
}
