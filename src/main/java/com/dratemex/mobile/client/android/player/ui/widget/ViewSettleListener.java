package com.dratemex.mobile.client.android.player.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs an action once a view has settled: when neither its layout nor its scroll position has
 * changed for the given delay. Every change starts the wait again (a list row that scrolls past
 * does not count). Runs at most once; destroy() drops it.
 */
public class ViewSettleListener implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    private final View view;
    private final long delayMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable settled;
    private final ViewTreeObserver observer;
    private boolean destroyed;

    public ViewSettleListener(View view, long delayMs, final Runnable onSettled) {
        this.view = view;
        this.delayMs = delayMs;
        this.settled = new Runnable() {
            @Override
            public void run() {
                destroy();
                onSettled.run();
            }
        };
        this.observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this);
        observer.addOnScrollChangedListener(this);
        restart();
    }

    private void restart() {
        if (!destroyed) {
            handler.removeCallbacks(settled);
            handler.postDelayed(settled, delayMs);
        }
    }

    @Override
    public void onGlobalLayout() {
        restart();
    }

    @Override
    public void onScrollChanged() {
        restart();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(settled);
        ViewTreeObserver observer = this.observer.isAlive() ? this.observer : view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
            observer.removeOnScrollChangedListener(this);
        }
    }
}
