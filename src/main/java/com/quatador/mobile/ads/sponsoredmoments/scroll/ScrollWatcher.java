/*
 * Calls a ScrollCallback whenever a view scrolls, and observe chooses how. On API 23 and above a
 * ScrollView gets a ViewScrollListener and a NestedScrollView gets a NestedScrollListener. Any
 * other view, or a ScrollView on older releases, is watched through its ViewTreeObserver. That
 * last path keeps state in the instance fields: the watched view, its last scroll position, the
 * callback and the observer currently registered. layoutListener moves the registration when the
 * view's observer changes, and a second observe call on that path overwrites these fields.
 */
package com.quatador.mobile.ads.sponsoredmoments.scroll;

import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollWatcher {
    public View scrollView;
    Point scrollOrigin;
    ScrollCallback callback;
    ViewTreeObserver observedTree;

    /**
     * View.setOnScrollChangeListener exists only from API 23, which is why observe checks this
     * first.
     */
    public static boolean isScrollChangeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public final void onScrollChanged() {
                    int newX = Math.round(scrollView.getScrollX());
                    int newY = Math.round(scrollView.getScrollY());

                    // For a ScrollView, the callback fires only when the position differs from the
                    // stored one. Any other view reports on every tree scroll event, because the
                    // observer fires for scrolls anywhere in its tree.
                    if (newX != scrollOrigin.x || newY != scrollOrigin.y || !(scrollView instanceof ScrollView)) {
                        callback.onScroll();
                        scrollOrigin.x = newX;
                        scrollOrigin.y = newY;
                    }
                }
            };

    // Moves the scroll listener over when the view ends up with a different tree observer
    public final View.OnLayoutChangeListener layoutListener =
            new View.OnLayoutChangeListener() {
                @Override
                public final void onLayoutChange(View view,
                                                 int left,
                                                 int top,
                                                 int right,
                                                 int bottom,
                                                 int oldLeft,
                                                 int oldTop,
                                                 int oldRight,
                                                 int oldBottom) {
                    if (observedTree != view.getViewTreeObserver()) {
                        // Using an observer that is no longer alive throws, so both removal and
                        // addition are guarded by isAlive.
                        if (observedTree.isAlive()) {
                            observedTree.removeOnScrollChangedListener(scrollListener);
                        }
                        observedTree = view.getViewTreeObserver();
                        if (observedTree.isAlive()) {
                            observedTree.addOnScrollChangedListener(scrollListener);
                        }
                    }
                }
            };

    public final void observe(View v, ScrollCallback cb) {
        if (v == null) return;
        if (isScrollChangeSupported() && v instanceof ScrollView) {
            v.setOnScrollChangeListener(new ViewScrollListener(cb));
        } else if (v instanceof NestedScrollView) {
            ((NestedScrollView)v).setOnScrollChangeListener(new NestedScrollListener(cb));
        } else {
            // scrollListener reads scrollView, scrollOrigin and callback, so these fields must be
            // set before the first scroll event arrives.
            v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            v.addOnLayoutChangeListener(layoutListener);
            scrollView = v;
            scrollOrigin = new Point(v.getScrollX(), v.getScrollY());
            callback = cb;
            // Remembered so layoutListener can tell when the view has been given a different
            // observer.
            observedTree = v.getViewTreeObserver();
        }
    }

    public interface ScrollCallback {
        void onScroll();
    }
}
