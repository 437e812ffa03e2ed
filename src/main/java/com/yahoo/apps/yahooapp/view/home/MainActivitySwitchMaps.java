/*
 * Each array is sized from its enum's values(), so any ordinal is a valid index. Listed constants
 * get case numbers starting at 1, and unlisted ordinals keep Java's default 0, which a switch can
 * treat as its default branch. For example, Resource.Status.ERROR.ordinal() indexes a slot holding
 * 2.
 */
package com.yahoo.apps.yahooapp.view.home;

import com.yahoo.apps.yahooapp.model.remote.Resource;

/**
 * Lookup tables that map enum ordinals to switch case indices.
 */
public final class MainActivitySwitchMaps {
    /**
     * Any FragmentTag not assigned in the static block reads as 0.
     */
    public static final int[] fragmentTagCases = new int[MainActivity.FragmentTag.values().length];
    public static final int[] resourceStatusCases;

    static {
        fragmentTagCases[MainActivity.FragmentTag.HomeFragmentTag.ordinal()] = 1;
        fragmentTagCases[MainActivity.FragmentTag.VideoHomeFragmentTag.ordinal()] = 2;
        fragmentTagCases[MainActivity.FragmentTag.MailHomeFragmentTag.ordinal()] = 3;
        fragmentTagCases[MainActivity.FragmentTag.OnboardingFragmentTag.ordinal()] = 4;
        fragmentTagCases[MainActivity.FragmentTag.AolHomeFragmentTag.ordinal()] = 5;
        fragmentTagCases[MainActivity.FragmentTag.TechCrunchHomeFragmentTag.ordinal()] = 6;
        fragmentTagCases[MainActivity.FragmentTag.TechCrunchForYouTopicsOnboardingFragmentTag.ordinal()] = 7;
        fragmentTagCases[MainActivity.FragmentTag.TechCrunchForYouFragmentTag.ordinal()] = 8;
        fragmentTagCases[MainActivity.FragmentTag.TechCrunchTopicStreamFragmentTag.ordinal()] = 9;
        fragmentTagCases[MainActivity.FragmentTag.ExtraCrunchFragmentTag.ordinal()] = 10;
        // Allocated inside the static block because the final field is assigned only once, just
        // before it is filled.
        resourceStatusCases = new int[Resource.Status.values().length];
        resourceStatusCases[Resource.Status.LOADING.ordinal()] = 1;
        resourceStatusCases[Resource.Status.ERROR.ordinal()] = 2;
        resourceStatusCases[Resource.Status.SUCCESS.ordinal()] = 3;
    }

    public MainActivitySwitchMaps() {
    }
}
