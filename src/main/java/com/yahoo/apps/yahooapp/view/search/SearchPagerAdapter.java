package com.yahoo.apps.yahooapp.view.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for maintaining search fragment data between tabs.
 */
public final class SearchPagerAdapter extends FragmentPagerAdapter {

    private final Context applicationContext;
    private final List<BaseSearchFragment> fragments;

    public SearchPagerAdapter(@NonNull Context applicationContext,
                              @NonNull FragmentManager fm) {
        super(fm);
        this.applicationContext = applicationContext;
        // The tab order is fixed as web, news, video, image. Pager positions index into this list.
        fragments = new ArrayList<>();
        fragments.add(new WebSearchFragment());
        BaseSearchFragment newsFragment = new SearchNewsFragment();
        // Only the news tab starts out active.
        newsFragment.isActive = true;
        fragments.add(newsFragment);
        fragments.add(new VideoSearchFragment());
        fragments.add(new SearchImageFragment());
    }

    @Override
    public final Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle(applicationContext);
    }

    /**
     * Applies the search term to each fragment, then activates and refreshes the fragment at
     * the current position.
     * @param term term to apply to all fragments
     * @param currentIndex current index of the pager
     */
    public final void applyTerm(String term, int currentIndex) {
        for (BaseSearchFragment fragment : fragments) {
            // updateTerm clears isResultLoaded on every fragment.
            fragment.updateTerm(term);
        }
        // currentIndex must be 0 to 3, or this throws IndexOutOfBoundsException. Only this
        // fragment is refreshed. The others keep the new term with results marked not loaded.
        fragments.get(currentIndex).isActive = true;
        fragments.get(currentIndex).refreshData();
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed rather
        // than keeping existing positions.
        return POSITION_NONE;
    }
}
