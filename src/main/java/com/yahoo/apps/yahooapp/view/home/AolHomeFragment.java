/*
 * Home fragment that pages through module tabs built from the app config, using a ViewPager2
 * linked to a TabLayout. After setup it hides the tab strip and the search box, and pushes the
 * pager down by a top margin. Activity results and selection events are forwarded to every child
 * fragment in the adapter's fragmentList, so the adapter created in initContent must exist before
 * either is called. Resetting the toolbar replaces its header container's content with a logo. A
 * lazily built map caches views by resource id and is emptied when the view is destroyed.
 */
package com.yahoo.apps.yahooapp.view.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.ViewUtils;
import com.yahoo.apps.yahooapp.util.aol.advertisement.NativeAdCache;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolModulesConfig;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolTabPagerAdapter;
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment;
import com.yahoo.apps.yahooapp.view.search.SearchBoxController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AolHomeFragment extends BaseHomeFragment {

    public static final String TAG = "AolHomeFragmentTag";
    public static final Companion Companion = new Companion((byte) 0);

    public View rootView; // this is the fragment view
    private AolTabPagerAdapter newsViewPagerAdapter;
    private SearchBoxController searchEditText;


    /**
     * Titles each tab with the name of the module at the same position; a null name leaves the
     * tab's default text.
     */
    private static final class AolTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
        final List<AolModulesConfig.AolModules> list;

        AolTabConfigurator(List<AolModulesConfig.AolModules> list) {
            this.list = list;
        }

        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position) {
            // list.get throws if a position falls past the list, so this must be the same list
            // that is handed to the adapter.
            String tabTitle = list.get(position).name;
            if(tabTitle != null) {
                tab.setText(tabTitle);
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_aol_home_tab;
    }


    @Override
    public void initContent(View view) {
        super.initContent(view);
        rootView = view;


        setupSearchAndAvatar(null, false);

        List<AolModulesConfig.AolModules> listFromConfig = AolModulesConfig.parseAolModules(getYahooAppConfig());
        // A null parse result becomes an empty list, so the adapter and the tab configurator
        // always receive a non-null list.
        if (listFromConfig == null) {
            listFromConfig = new ArrayList<>();
        }
        newsViewPagerAdapter = new AolTabPagerAdapter(this, getYahooAppConfig());
        newsViewPagerAdapter.listFromConfigValidated = listFromConfig;

        ViewPager2 pager = view.findViewById(R.id.pager);
        pager.setAdapter(newsViewPagerAdapter);
        // The tab to preselect comes from the app config rather than defaulting to the first page.
        int mainModuleIndex = AolModulesConfig.getMainModuleIndex(getContext(), getYahooAppConfig());
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // attach() creates the tabs from the pager's adapter, so it has to run before getTabAt
        // below or no tab would be found.
        new TabLayoutMediator(tabLayout, view.findViewById(R.id.pager),
                new AolTabConfigurator(listFromConfig)).attach();
        // Preselects the main module's tab; getTabAt can return null when the index has no tab,
        // so the result is checked.
        TabLayout.Tab tab = tabLayout.getTabAt(mainModuleIndex);
        if (tab != null) {
            tab.select();
        }

        // The strip is hidden after the selection is made, so the preselected page still shows.
        // The top margin set below gives the pager its place under the header.
        if (tabLayout != null) tabLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        // The margin is applied only when the pager's layout params support margins; otherwise the
        // pager keeps its layout position.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0,
                    (int) getResources().getDimension(R.dimen.tc_content_margin_top), 0, 0);
        }

        AutoCompleteTextView etAolSearch = view.findViewById(R.id.et_aol_search);
        AppCompatImageView ivClearSearch = view.findViewById(R.id.iv_clear_search);
        // The search field and its clear icon are hidden only when the layout contains them.
        if (etAolSearch != null) {
            ViewUtils.setVisible(etAolSearch, false);
        }
        if (ivClearSearch != null) {
            ViewUtils.setVisible(ivClearSearch, false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseHomeFragment fragment : newsViewPagerAdapter.fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onSelected() {
        super.onSelected();
        for (BaseHomeFragment fragment : newsViewPagerAdapter.fragmentList) {
            fragment.onSelected();
        }
    }

    @Override
    public final void loadData() {
        // Starts a prefetch only when the cache is empty, so repeated loads do not fetch ads
        // again.
        if (!NativeAdCache.hasCachedAds()) {
            NativeAdCache.INSTANCE.prefetch(getContext());
        }
    }

    @Override
    public final void onRetry() {
        super.onRetry();
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }


    @Override
    public final void resetToolbar() {
        // A detached fragment returns here, before the header swap and before super.resetToolbar.
        if (getActivity() == null) return;
        Toolbar toolbar = null;
        if (getNavigationListener() != null) {
            toolbar = getNavigationListener().getToolbar();
        }

        // Inflated without a parent; it is attached to the toolbar's header container below.
        View headerView = getLayoutInflater().inflate(R.layout.header_logo, null);

        if (toolbar != null) {
            FrameLayout flHeader = toolbar.findViewById(R.id.fl_aol_header);
            if (flHeader != null) {
                // The old content is removed first, so repeated resets show a single logo instead
                // of stacking copies.
                flHeader.removeAllViews();
                flHeader.addView(headerView);
            }
        }

        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.header));
        }
        super.resetToolbar();
    }

    /**
     * Maps a boxed resource id to the view found for it. It is created on first use.
     */
    private HashMap viewCache;


    @Override
    public View getCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        // A cached null also triggers a fresh lookup. When the fragment has no view yet, null is
        // returned and nothing is cached.
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            // Emptying the map stops views from a destroyed hierarchy being returned after the
            // view is recreated.
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
