/*
 * Shows the guidelines fragment under a toolbar that serves as the action bar. The fragment is
 * added only on first creation, because after recreation the FragmentManager restores it.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.fragment.GuidelinesFragment;

import java.util.HashMap;

public final class GuidelinesActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.canvass_activity_guidelines);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.canvass_toolbar));
        // The transaction is begun on every creation but committed only when there is no saved
        // state; otherwise it is left unused.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        int containerId = R.id.guidelines_container;
        GuidelinesFragment.Companion companion = GuidelinesFragment.Companion;
        if (savedInstanceState == null) {
            transaction.add(containerId, (Fragment)(new GuidelinesFragment())).commit();
        }
    }

    /**
     * Keeps its own map, separate from BaseActivity's view cache.
     */
    @Override
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
