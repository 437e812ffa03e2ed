/*
 * Static helpers for Android layout measurements: dp-to-pixel conversion, display size, the top of
 * the visible display frame, a view's rectangle in window coordinates, theme dimension lookup and
 * a recursive search for child views of a given type. The methods are independent except for two
 * pairs. getAbsoluteContentGlobalRect passes the activity's content view to getAbsoluteGlobalRect.
 * findChildViews starts findViewInternal with an empty list, and every level of the recursion
 * appends to that list.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class WindowUtils {
    /**
     * Uses the system resources' display metrics rather than an activity's, and the int cast
     * truncates toward zero; e.g. 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    public static int getPxFromDp(int dp){
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()
        );
    }

    public static Point getWindowSize(Activity activity) {
        // A null activity yields (-1, -1) instead of an exception.
        if(activity == null) {
            return new Point(-1, -1);
        }
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * Returns the top of the window's visible display frame, or 0 if there is no decor view.
     */
    public static int getStatusBarHeight(Activity activity) {
        if(activity != null) {
            Window window = activity.getWindow();
            if(window != null) {
                View decorView = window.getDecorView();
                if(decorView != null) {
                    Rect rectgle = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rectgle);
                    return rectgle.top;
                }
            }
        }
        return 0;
    }

    /**
     * Fills the caller's rect instead of allocating one; right and bottom are the window-relative
     * top-left plus the view's current size, e.g. a 100x50 view at (20, 30) gives left 20, top 30,
     * right 120, bottom 80.
     */
    public static void getAbsoluteGlobalRect(final View view, final Rect rect) {
        int[] position = new int[2];
        // Gets the top left x and y position in the window.
        view.getLocationInWindow(position);
        rect.left = position[0];
        rect.right = position[0] + view.getWidth();
        rect.top = position[1];
        rect.bottom = position[1] + view.getHeight();
    }

    public static void getAbsoluteContentGlobalRect(final Activity activity, final Rect rect) {
        final View contentView = activity.findViewById(android.R.id.content);
        // Without a content view the rect is left unchanged, so it keeps whatever values it held
        // before.
        if(contentView != null) {
            getAbsoluteGlobalRect(contentView, rect);
        }
    }

    public static int getThemeAttributeDimensionSize(final Context context, final int attr) {
        // Declared outside the try so the finally block can reach it; an attribute the theme does
        // not set yields the default 0.
        TypedArray styledAttrs = null;
        try {
            styledAttrs = context.getTheme().obtainStyledAttributes(new int[]{attr});
            return styledAttrs.getDimensionPixelSize(0, 0);
        } finally {
            // Be sure to call recycle() to enable re-use
            if(styledAttrs != null) {
                styledAttrs.recycle();
            }
        }
    }

    public static <T extends View> List<T> findChildViews(final Class<T> findClass, final ViewGroup parentView) {
        final List<T> result= new ArrayList<>();
        return findViewInternal(parentView, findClass, result);
    }

    /**
     * Depth-first in child order; a matching ViewGroup is added but its own children are not
     * searched, because only non-matching groups are descended into. The cast is backed by the
     * isInstance check.
     */
    private static <T extends View> List<T> findViewInternal(final ViewGroup parentView, final Class<T> findClass, final List<T> result) {
        for(int i = 0; i < parentView.getChildCount(); i++) {
            final View child = parentView.getChildAt(i);
            if (findClass.isInstance(child)) {
                result.add((T) child);
            } else if(child instanceof ViewGroup) {
                findViewInternal((ViewGroup)child, findClass, result);
            }
        }

        return result;
    }
}
