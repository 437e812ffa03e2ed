/*
 * Shows the stream filtered to one trending tag. It reads the params cache key and the tag from
 * the intent and builds StreamFragment arguments from the key. It adds the tag under the same
 * "trending_tag" name and attaches the fragment on first creation only. The toolbar is set as the
 * action bar last.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TrendingTagActivity extends BaseActivity {
    public static final Companion Companion = new Companion((byte)0);
    private HashMap viewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.canvass_activity_trending_tags);
        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        String cacheKey = intent.getStringExtra("canvass_cache_key");
        String trendingTag = intent.getStringExtra("trending_tag");
        StreamFragment.Factory factory = StreamFragment.factory;
        // Both extras must be present; if either is missing, the intrinsic checks fail here,
        // before any fragment is made.
        Intrinsics.checkExpressionValueIsNotNull(cacheKey, "cacheKey");
        Intrinsics.checkExpressionValueIsNotNull(trendingTag, "trendingTag");
        Intrinsics.checkParameterIsNotNull(cacheKey, "cacheKey");
        Intrinsics.checkParameterIsNotNull(trendingTag, "selectedTrendingTag");
        // Arguments are built on every creation but used only when a new fragment is added below.
        Bundle arguments = StreamFragment.Factory.createArguments(cacheKey);
        // The tag travels to the fragment under the same "trending_tag" name it had in the intent.
        arguments.putString("trending_tag", trendingTag);
        // After recreation the FragmentManager restores the existing fragment with its saved
        // arguments, so a new one is added only when there is no saved state.
        if (savedInstanceState == null) {
            StreamFragment fragment = new StreamFragment();
            fragment.setArguments(arguments);
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.trending_tags_container, (Fragment)fragment).commit();
        }
        // The toolbar becomes the action bar only after the layout is inflated, since it is looked
        // up from that layout.
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.canvass_toolbar));
    }

    /**
     * Uses its own map, separate from BaseActivity's cache.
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
