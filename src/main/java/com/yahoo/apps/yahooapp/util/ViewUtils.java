package com.yahoo.apps.yahooapp.util;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * View helpers of the screens: click streams and showing or hiding a view.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The view's clicks, each paired with the time since the previous one, delivered on the main
     * thread.
     */
    @SuppressWarnings("unchecked")
    public static Observable<Object> clicks(View view) {
        return (Observable) RxView.clicks(view).subscribeOn(AndroidSchedulers.mainThread())
                .timeInterval(TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * VISIBLE or GONE, so a hidden view takes no layout space.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
