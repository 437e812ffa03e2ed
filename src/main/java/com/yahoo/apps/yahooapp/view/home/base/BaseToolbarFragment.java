/*
 * Base for home fragments that share the activity toolbar. initContent first calls resetToolbar,
 * which resets search and avatar and asks the hosting activity to refresh when it implements
 * Refreshable. It then watches network connectivity with a ConnectionStateObserver. collapseSearch
 * hides an open search field and restores the header icons, and requiresLogin reports its result.
 * A lazily filled view cache is emptied in onDestroyView.
 */
package com.yahoo.apps.yahooapp.view.home.base;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.navigation.ToolbarHost;
import com.yahoo.apps.yahooapp.util.Helpers;
import com.yahoo.apps.yahooapp.util.NetworkLiveData;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.view.bookmark.Refreshable;
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment.ConnectionStateObserver;

import java.util.HashMap;

public abstract class BaseToolbarFragment extends com.yahoo.apps.yahooapp.view.home.BaseHomeFragment {

    private Toolbar appToolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private ImageView searchIcon;

    /**
     * The activity refresh is skipped when there is no activity or it does not implement
     * Refreshable.
     */
    public void resetToolbar() {
        setupSearchAndAvatar(null, false);
        FragmentActivity activity = getActivity();
        Refreshable refreshable = null;
        if (activity instanceof Refreshable) {
            refreshable = (Refreshable) activity;
        }
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    /**
     * Reports whether the toolbar search was open, and closes it as a side effect of being asked.
     */
    @Override
    public boolean requiresLogin() {
        return collapseSearch();
    }

    // Closes the open search field in the toolbar and shows the header icons again; true if it was open.
    public final boolean collapseSearch() {
        // Returns false without changes when there is no host, toolbar or search field.
        ToolbarHost navigationListener = getNavigationListener();
        if (navigationListener != null) {
            Toolbar toolbar = navigationListener.getToolbar();
            if (toolbar != null) {
                View view = toolbar;
                AutoCompleteTextView etAolSearch = (AutoCompleteTextView) view.findViewById(R.id.et_aol_search);
                if (etAolSearch != null) {
                    // Only a VISIBLE field counts as open; an invisible or gone field also returns
                    // false.
                    if (etAolSearch.getVisibility() == View.VISIBLE) {
                        AutoCompleteTextView etAolSearch2 = (AutoCompleteTextView) view.findViewById(R.id.et_aol_search);
                        if (etAolSearch2 != null) {
                            ViewUtils.setVisible(etAolSearch2, false);
                        }
                        AppCompatImageView ivClearSearch = (AppCompatImageView) view.findViewById(R.id.iv_clear_search);
                        if (ivClearSearch != null) {
                            ViewUtils.setVisible(ivClearSearch, false);
                        }
                        ImageView ivHeaderLogo = (ImageView) view.findViewById(R.id.iv_header_logo);
                        ViewUtils.setVisible((View) ivHeaderLogo, true);
                        ImageView ivSavedStories = (ImageView) view.findViewById(R.id.iv_saved_stories);
                        ViewUtils.setVisible((View) ivSavedStories, true);
                        ImageView ivHomeSearch = (ImageView) view.findViewById(R.id.iv_home_search);
                        ViewUtils.setVisible((View) ivHomeSearch, true);
                        // The keyboard is hidden after the swap, using the same search field
                        // looked up again.
                        Helpers.Companion.hideKeyboard((AutoCompleteTextView) view.findViewById(R.id.et_aol_search));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps a view id to its found view; getCachedView fills it and onDestroyView clears it.
     */
    private HashMap viewCache;

    /**
     * Uses the cached view when present, otherwise searches the root view and stores the result;
     * with no root view it returns null and caches nothing.
     */
    @Override
    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Refreshes the account state whenever the content view is created, without calling the
     * superclass version.
     */
    @Override
    public void onContentViewCreated(View view) {
        getAccountManager().refreshAccountState();
    }

    @Override
    public void initContent(View view) {
        // The toolbar is reset before the network observer is attached.
        resetToolbar();
        FragmentActivity activity = getActivity();
        // The application context outlives the activity. The observer is tied to this fragment's
        // view lifecycle.
        if (activity != null && activity.getApplicationContext() != null) {
            FragmentActivity activity2 = getActivity();
            if (activity2 != null) {
                Context applicationContext = activity2.getApplicationContext();
                if (applicationContext != null) {
                    // A new NetworkLiveData is built with the application context on each call, so
                    // every view gets its own source.
                    NetworkLiveData networkLiveData = new NetworkLiveData(applicationContext);
                    networkLiveData.observe(getViewLifecycleOwner(), new ConnectionStateObserver(applicationContext, this));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps views from a destroyed hierarchy out of later lookups.
        clearViewCache();
    }
}
