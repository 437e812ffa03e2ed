/*
 * Holds a bookmark button view and a NavMenu, and defines two RxJava consumers for the button's
 * event stream. BookmarkClickHandler handles each tap by hiding the sidebar and sending a tap
 * analytics event. ErrorLogger passes stream errors to the crash manager. The tap consumer reaches
 * its activity only through a WeakReference, so it does not by itself keep the activity reachable.
 */
package com.yahoo.apps.yahooapp.view.bookmark;

import android.app.Activity;
import android.widget.ImageView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.view.sidebar.NavMenu;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class BookmarkButtonHolder {
    public ImageView bookmarkButton;
    private final NavMenu sidebarManager;

    public BookmarkButtonHolder(NavMenu sidebarManager) {
        // Kotlin's check throws immediately if a null NavMenu is passed.
        Intrinsics.checkParameterIsNotNull(sidebarManager, "sidebarManager");
        this.sidebarManager = sidebarManager;
    }

    public static final class BookmarkClickHandler<T> implements Consumer<Object> {
        final WeakReference activityRef;
        final BookmarkButtonHolder holder;

        @Override
        public final void accept(Object it) {
            final Activity activity = (Activity) this.activityRef.get();
            // The referent may already be cleared, or the activity may be finishing; in either
            // case the tap is ignored and no analytics event is sent.
            if (activity != null && AppUtils.Companion.isActivityAlive(activity)) {
                Intrinsics.checkExpressionValueIsNotNull(activity, "it");
                NavMenu.setSidebarVisible(activity, false);
                // Records the tap with page type "home" and section "bookmark".
                Analytics.event("bookmark_button_tap", AnalyticsTypes.EventTrigger.TAP)
                        .param("pt", "home")
                        .param("p_sec", "bookmark")
                        .send();
            }
        }

        public BookmarkClickHandler(WeakReference weakReference, BookmarkButtonHolder bookmarkButtonHolder, Activity activity) {
            this.activityRef = weakReference;
            this.holder = bookmarkButtonHolder;
        }
    }

    public static final class ErrorLogger<T> implements Consumer {
        /**
         * The consumer keeps no state, so one shared instance serves every subscription.
         */
        public static final ErrorLogger instance = new ErrorLogger();

        @Override
        public final void accept(Object it) {
            // Expects a Throwable; any other object makes this cast throw ClassCastException.
            YCrashManager.logHandledException((Throwable) it);
        }

        ErrorLogger() {
        }
    }
}
