/*
 * Sets up shared screen behavior for the stream fragments once the host activity exists.
 * onActivityCreated reads the theme config from StreamServiceProvider and stores it. It applies
 * any night-mode override to the activity and sets system UI flags from the session's stream
 * config. If there is no provider, it logs and closes the activity. The status bar and action bar
 * helpers later read the stored config, and findView caches view lookups until onDestroyView
 * clears them.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R2;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.LoggingUtils;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.theme.ThemeConfig;

import java.util.HashMap;

/**
 * Base fragment that handles theming, night mode, the action bar and system UI flags.
 */
public class BaseStreamFragment extends Fragment {

    /**
     * Stays null until onActivityCreated finds a provider, and the provider may also return null,
     * so every reader checks it before use.
     */
    private ThemeConfig themeConfig;
    /**
     * Maps a layout resource id to the View found for it, and is created lazily on the first
     * findView call.
     */
    private HashMap viewCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (StreamServiceProvider.getInstance() != null) {
            themeConfig = StreamServiceProvider.getInstance().getCanvassConfig();

            // A null nightMode means no override, and the activity's own night mode is then left
            // alone.
            Integer initialNightMode = themeConfig != null ? themeConfig.nightMode : null;
            if (initialNightMode != null) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) (getActivity() instanceof AppCompatActivity ? getActivity() : null);
                if (appCompatActivity != null) {
                    AppCompatDelegate appCompatDelegate = appCompatActivity.getDelegate();
                    if (appCompatDelegate != null) {
                        // setLocalNightMode affects only this activity's delegate, not the
                        // app-wide default mode.
                        appCompatDelegate.setLocalNightMode(initialNightMode);
                    }
                }
            }

            CanvassParams params = CanvassSession.getStreamConfig();
            // A missing stream config, or one without flags, passes null, which leaves the flags
            // unchanged.
            setSystemUiFlags(params != null ? params.systemUiFlags :  null);
        } else {

            // Track when StreamComponent is null
            LoggingUtils.logException(new Throwable("StreamComponent was null during BaseFragment onActivityCreated"));

            // Abort BaseFragment setup, since the StreamComponent is null
            if (getActivity() != null) {
                // Finishing the activity stops the fragment from running without a theme config or
                // session setup.
                getActivity().finish();
            }
        }
    }

    protected final void updateStatusBarColor() {
        Window window = getActivity() != null ? getActivity().getWindow() : null;
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // A present config with backgroundColor 0 gives black. A null config takes the else
            // branch, so ThemeUtils receives null.
            if (themeConfig != null && themeConfig.backgroundColor == 0) {
                // There is no theming override for Background color, use black
                window.setStatusBarColor(Color.BLACK);
            } else {
                // Otherwise use the theme's fallback color
                window.setStatusBarColor(ThemeUtils.getFallbackBlackColor(themeConfig, getActivity()));
            }
        }
    }

    /**
     * Only REPLIES yields a title. Any other screen, or null, gives an empty title, which still
     * sets up the action bar.
     */
    protected final void setScreenTitle(ScreenName screenName) {
        String title = "";
        if (screenName != null) {
            if (screenName == ScreenName.REPLIES) {
                title = getString(R2.string.canvass_replies);
            }
        }
        setupActionBar(title);
    }

    protected final void setupActionBar(String title) {               // uses the Activity's ActionBar to show the title
        AppCompatActivity appCompatActivity = (AppCompatActivity) (getActivity() instanceof AppCompatActivity ? getActivity() : null);
        ActionBar actionBar = appCompatActivity != null ? appCompatActivity.getSupportActionBar() : null;

        if (actionBar != null) {
            // Without a configured drawable, the bar is painted with the canvass_card_background
            // color resolved against the activity.
            Drawable backgroundDrawable = themeConfig != null && themeConfig.backgroundDrawable != null ? themeConfig.backgroundDrawable : new ColorDrawable(ContextCompat.getColor(getActivity(), R2.color.canvass_card_background));
            actionBar.setBackgroundDrawable(backgroundDrawable);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * setSystemUiVisibility replaces the decor view's whole flag set rather than adding to it.
     */
    protected final void setSystemUiFlags(Integer flags) {
        if (flags != null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) (getActivity() instanceof AppCompatActivity ? getActivity() : null);
            Window window = appCompatActivity != null ? appCompatActivity.getWindow() : null;
            View decorView = window != null ? window.getDecorView() : null;
            if (decorView != null) {
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    /**
     * The first call for an id searches the fragment's view and stores the result, so later calls
     * for that id return the stored View. If the fragment has no view yet, it returns null and
     * stores nothing.
     */
    public View findView(int resId) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(Integer.valueOf(resId));
        if (view == null) {
            View headerView = getView();
            if (headerView == null)
                return null;
            view = headerView.findViewById(resId);
            // A null result from findViewById is stored too, but get then returns null, so the
            // next call for that id searches again.
            viewCache.put(resId, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here keeps views from the destroyed hierarchy from being returned
        // after the view is recreated.
        clearViewCache();
    }
}
