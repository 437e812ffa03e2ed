/*
 * Hosts the GIF selector fragment under a toolbar. It sets the layout, gives the toolbar a content
 * description built from a format string and the "select GIF" label, and installs the toolbar as
 * the action bar. The fragment is added only on first creation.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.fragment.GifSelectorFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GifSelectorActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.canvass_activity_gif_selector);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.canvass_toolbar);
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
        // The canvass_toolbar_description format string is filled with the canvass_select_gif
        // text, so screen readers announce which screen the toolbar belongs to.
        toolbar.setContentDescription(this.getString(R.string.canvass_toolbar_description, new Object[]{this.getString(R.string.canvass_select_gif)}));
        this.setSupportActionBar(toolbar);
        GifSelectorFragment.Companion companion = GifSelectorFragment.Companion;
        // savedInstanceState is null only on first creation; after recreation the FragmentManager
        // restores the fragment it already holds, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            GifSelectorFragment fragment = new GifSelectorFragment();
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.gif_selector_container, (Fragment)fragment).commit();
        }
    }

    /**
     * Keeps its own map, separate from BaseActivity's cache. Ids that are not found are
     * retried on each call.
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
