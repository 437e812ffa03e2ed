/*
 * Pages a list of UserActivityStreamFragments that holds one fragment when built: the
 * USER_ACTIVITY stream for the given cache key. getItem and getCount read directly from that list.
 */
package com.yahoo.canvass.userprofile.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yahoo.canvass.userprofile.model.ActivityType;
import com.yahoo.canvass.userprofile.ui.activitystream.UserActivityStreamFragment;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * The {@link FragmentPagerAdapter} holding the user activity stream fragments.
 */
public final class FollowUsersPagerAdapter extends FragmentPagerAdapter {

    public static final Companion Companion = new Companion();

    public final List<UserActivityStreamFragment> fragments;
    public final String cacheKey;

    public FollowUsersPagerAdapter(FragmentManager fm, String cacheKey) {
        // Only the page on screen is moved to the resumed state; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.cacheKey = cacheKey;
        // The list is built once here, and getItem returns these instances rather than creating
        // new fragments.
        fragments = CollectionsKt.mutableListOf(new UserActivityStreamFragment[]{
                UserActivityStreamFragment.Companion.newInstance(this.cacheKey, ActivityType.USER_ACTIVITY)});
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    public static final class Companion {
        private Companion(){}
    }
}
