/*
 * Adds NFL tab handling to the AOL home screen. initContent fetches the activity-scoped
 * NflViewModel, restarts and then starts its module with the current cookies, and observes a flag
 * that asks to jump to the NFL tab. onActivityResult does the same jump after request code 1
 * returns RESULT_OK, first telling the view model its data changed. selectNflTab finds the NFL
 * module's position among the configured AOL modules and selects that tab in the given view's
 * TabLayout. A map caches view lookups by id and is emptied in onDestroyView.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.nfl.NflVEModuleManager;
import com.yahoo.apps.yahooapp.nfl.NflViewModel;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.home.AolHomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AolHomeTabbedFragment extends AolHomeFragment {

    /**
     * Set only by initContent; onActivityResult reads it without a null check.
     */
    private NflViewModel viewModel;

    /**
     * Maps view ids to found views; created lazily by getCachedView and emptied by clearViewCache.
     */
    private HashMap _$_findViewCache;

    /**
     * Must be assigned before initContent runs, since it is handed to ViewModelProviders to build
     * the NflViewModel.
     */
    public ViewModelProvider.Factory viewModelFactory;


    public AolHomeTabbedFragment() {
    }

    @Override
    public final void initContent(View view) {
        super.initContent(view);

        FragmentActivity homeFragmentActivity = getActivity();

        if (homeFragmentActivity != null) {
            // Scoped to the activity, so fragments of the same activity asking for this class get
            // the same NflViewModel instance.
            NflViewModel nflViewModel =
                    ViewModelProviders.of(homeFragmentActivity, viewModelFactory)
                            .get(NflViewModel.class);

            if (nflViewModel != null) {
                this.viewModel = nflViewModel;
                NflViewModel nflViewModel2 = this.viewModel;
                nflViewModel2.nflVeModuleManager.nflVeModule
                        .restart(NflVEModuleManager.getCookies());

                NflViewModel nflViewModel3 = this.viewModel;
                nflViewModel3.nflVeModuleManager.nflVeModule
                        .start(NflVEModuleManager.getCookies());

                NflViewModel viewModel = this.viewModel;
                // Observed with the fragment as lifecycle owner, so onChanged fires only while the
                // fragment is at least started, and the registration ends when the fragment is
                // destroyed.
                viewModel.getNflBannerNavigateToNFLFragment()
                        .observe(AolHomeTabbedFragment.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean t) {
                                Boolean shouldNavigate = t;
                                AolHomeTabbedFragment aolHomeTabbedFragment = AolHomeTabbedFragment.this;
                                aolHomeTabbedFragment
                                        .selectNflTab(shouldNavigate.booleanValue(), view);
                            }
                        });
                return;
            }
        }
        // Reached when there is no activity or the provider returned null; the checked Exception
        // escapes unchecked through rethrow.
        throw rethrow(new Exception("Activity is Null"));
    }


    /**
     * Does nothing when v is false. The index stays 0, selecting the first tab, when the NFL name
     * is first in the module names or not among them. For example, if the NFL name is at index 2,
     * the third tab is selected.
     */
    private final void selectNflTab(boolean v, View view) {
        if (v) {
            AolModulesConfig modulesConfig = AolModulesConfig.INSTANCE;
            Context context = getContext();
            AppConfig yahooAppConfig = getYahooAppConfig();
            List<AolModulesConfig.AolModules> moduleList =
                    AolModulesConfig.parseAolModules(yahooAppConfig);

            // Names of the configured modules, in tab order
            List<String> modules;
            if (moduleList != null) {
                modules = new ArrayList<>(moduleList.size());
                for (AolModulesConfig.AolModules module : moduleList) {
                    modules.add(module.name);
                }
            } else {
                modules = null;
            }

            int tabIndexOfNflModule = 0;

            if (modules != null && modules.indexOf(context != null ?
                    context.getString(R.string.aol_module_name_nfl) : null) > 0) {

                tabIndexOfNflModule = modules.indexOf(context != null ?
                        context.getString(R.string.aol_module_name_nfl) :
                        null);
            }

            TabLayout tabLayout = view.findViewById(R.id.tab_layout);

            // getTabAt returns null for an index outside the tab count, in which case no tab is
            // selected.
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndexOfNflModule);
            if (tab != null) {
                tab.select();
            }

        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // viewModel is assumed to be set by initContent before any result arrives.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.viewModel.onDataChanged();
            // Uses the root view kept by the base fragment, which is where the tab layout is
            // looked up.
            selectNflTab(true, this.rootView);
        }
    }

    @Override
    public final View getCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // On a miss the id is looked up in the fragment's view and the result is stored. A stored
        // null is looked up again on the next call. With no view yet, null is returned and nothing
        // is cached.
        android.view.View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        View view2;
        if (view == null) {
            view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the view being destroyed, so the map is emptied to keep them from
        // being returned after the view is recreated.
        clearViewCache();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is. The
        // RuntimeException return type is never produced and only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }

    public static final ConstructorMarker Companion = new ConstructorMarker((byte) 0);

    public static final String TAG = "AolHomeTabbedFragmentTag";
}
