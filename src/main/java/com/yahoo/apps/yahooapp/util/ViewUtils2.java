package com.yahoo.apps.yahooapp.util;

import android.content.Intent;
import android.view.View;

import io.reactivex.Observable;

public final class ViewUtils2 {
    /**
     * Puts the session type, as its toString form, and the session name into the intent's extras
     * and returns the same intent so calls can be chained.
     */
    public static final Intent putSessionAttribution(Intent intent, com.quatador.mobile.analytics.SessionEnums.SessionType triggerType, String triggerName) {
        intent.putExtra("com.quatador.mobile.analytics.session_type", triggerType.toString());
        intent.putExtra("com.quatador.mobile.analytics.session_name", triggerName);
        return intent;
    }

    public static final Observable<Object> clicks(View view) {
        // Delegates entirely to ViewUtils.clicks and returns its Observable unchanged.
        Observable throttled = ViewUtils.clicks(view);
        return throttled;
    }

    public static final void makeVisible(View view, boolean visible) {
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden view also gives up its layout space
        // rather than leaving a gap.
        view.setVisibility(visible ? 0 : 8);
    }
}
