package com.yahoo.android.vemodule.di;

/**
 * The module's switches, one shared instance held by the component: fetchEnabled lets the
 * schedule be fetched, enabled lets the player run, preTest asks the schedule server for its
 * pre-test entries.
 */
public final class VEConfig {
    public boolean fetchEnabled = true;
    public boolean enabled = true;
    public boolean preTest;
}
