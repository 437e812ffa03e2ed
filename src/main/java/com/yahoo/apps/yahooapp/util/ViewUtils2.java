package com.yahoo.apps.yahooapp.util;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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

    public static final Observable<Object> clicks(View view) {
        Observable viewClicks = com.b.a.b.a_2.a(view).b(AndroidSchedulers.mainThread());
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        ObjectHelper.a(timeUnit, "unit is null");
        ObjectHelper.a(scheduler, "scheduler is null");
        Observable throttled = RxJavaPlugins.onAssembly(new d.a.e.e.d.ac(viewClicks, timeUnit, scheduler)).observeOn(AndroidSchedulers.mainThread());
        return throttled;
    }

    public static final void makeVisible(View view, boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view takes no layout space.
        view.setVisibility(visible ? 0 : 8);
    }
}
