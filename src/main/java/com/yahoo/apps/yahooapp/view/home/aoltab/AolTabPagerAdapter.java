/*
 * Builds the ViewPager2 pages from listFromConfigValidated. getItemCount reports that list's size,
 * and createFragment picks a fragment class for a position by comparing the entry's name, ignoring
 * case, with module-name string resources read through the host fragment. Every fragment that
 * createFragment returns is also appended to fragmentList, so that list follows creation order
 * rather than page position.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment;
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class AolTabPagerAdapter extends FragmentStateAdapter {

    private final Fragment fragment;
    private final AppConfig yahooAppConfig;

    /**
     * Entries are read by page position in createFragment, so this list must be filled before the
     * pager asks for pages.
     */
    public List<AolModulesConfig.AolModules> listFromConfigValidated = new ArrayList<>();
    public List<BaseHomeFragment> fragmentList = new ArrayList<>();

    public AolTabPagerAdapter(Fragment fragment, AppConfig yahooAppConfig) {
        super(fragment);
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
        this.fragment = fragment;
        this.yahooAppConfig = yahooAppConfig;
    }

    @Override
    public final Fragment createFragment(int position) {
        BaseHomeFragment fa;
        String aolName = listFromConfigValidated.get(position).name;
        // Bookmark and saved entries share one fragment class and return early, so they get no
        // module_name or module_path arguments.
        if (StringsKt.equals(aolName, fragment.getString(
                R.string.aol_module_name_bookmark), true)
            || StringsKt.equals(aolName, fragment.getString(
                R.string.aol_module_name_saved), true)) {
            fa = new BookmarksFragment();
            fragmentList.add(fa);
            return (Fragment) fa;
        }
        if (StringsKt.equals(aolName, fragment.getString(
                R.string.aol_module_name_main), true)) {
            fa = new AolMainNewsFragment();
        } else if (StringsKt.equals(aolName, fragment.getString(
                R.string.aol_module_name_nfl), true)) {
            fa = new NflFragment();
        } else {
            fa = new AolModuleFragment();
        }
        // Example: an entry whose name matches the nfl resource in any letter case yields an
        // NflFragment whose arguments carry that entry's name and path.
        Bundle args = new Bundle();
        args.putString("module_name", this.listFromConfigValidated.get(position).name);
        args.putString("module_path", this.listFromConfigValidated.get(position).path);
        fa.setArguments(args);
        fragmentList.add(fa);
        return (Fragment) fa;
    }

    @Override
    public final int getItemCount() {
        return listFromConfigValidated.size();
    }
}
