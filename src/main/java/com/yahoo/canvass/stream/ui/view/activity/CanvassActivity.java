package com.yahoo.canvass.stream.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The comments screen that CanvassLauncher.launch opens: the stream of the CanvassParams stored
 * under the intent's canvass_cache_key. DeepLinkActivity opens the same screen for one message;
 * the profile screens that extend this set their own layouts and fragments.
 */
public class CanvassActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getClass() != CanvassActivity.class && this.getClass() != DeepLinkActivity.class) {
            return;
        }
        this.setContentView(R.layout.canvass_activity_canvass);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.canvass_toolbar));
        // A fragment restored into the container is kept.
        if (savedInstanceState == null) {
            Intent intent = this.getIntent();
            String cacheKey = intent.getStringExtra("canvass_cache_key");
            Intrinsics.checkExpressionValueIsNotNull(cacheKey, "cacheKey");
            StreamFragment fragment = new StreamFragment();
            fragment.setArguments(StreamFragment.Factory.createArguments(cacheKey));
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.canvass_stream_container, (Fragment)fragment).commit();
        }
    }
}
