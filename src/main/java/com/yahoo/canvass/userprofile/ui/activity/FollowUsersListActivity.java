/*
 * Hosts one FollowUsersListFragment that shows either a followers or a followees list.
 * Companion.start packs a cache key, a FollowType and a count into Intent extras. onCreate reads
 * the same three extras back under the same key strings and copies them into the fragment's
 * arguments Bundle, so those keys must match on both sides. The fragment is created only when the
 * container does not already hold one.
 */
package com.yahoo.canvass.userprofile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;
import com.yahoo.canvass.userprofile.model.FollowType;
import com.yahoo.canvass.userprofile.ui.activitystream.FollowUsersListFragment;
import com.yahoo.canvass.userprofile.utils.WindowStyler;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The user follow users list {@link CanvassActivity}.
 */
public final class FollowUsersListActivity extends CanvassActivity {

    /**
     * Holds the static start entry point; it keeps no state.
     */
    public static final Companion Companion = new Companion();

    /**
     * Lazily created map from view id to found View, used only by findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canvass_activity_follow_users_list);
        WindowStyler windowStyler = WindowStyler.instance;
        // The status bar is styled before any fragment is attached.
        WindowStyler.applyTransparentStatusBar(getWindow());
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        String cacheKey = intent.getStringExtra("canvass_cache_key");
        // A missing extra, or one that is not a FollowType, is treated as null, and null falls
        // back to FOLLOWERS.
        Serializable serializableExtra = intent.getSerializableExtra("follow_users_list_type_key");
        if (!(serializableExtra instanceof FollowType)) {
            serializableExtra = null;
        }
        FollowType followType = (FollowType) serializableExtra;
        if (followType == null) {
            followType = FollowType.FOLLOWERS;
        }
        // Defaults to 0 when the extra is absent.
        int followUsersListCount = intent.getIntExtra("follow_users_list_count_key", 0);
        // After recreation, for example on rotation, the fragment manager has already restored the
        // fragment, so a new one is built only when the container holds nothing of this type;
        // otherwise a second copy would be added.
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.follow_users_list_fragment_container);
        if (!(findFragmentById instanceof FollowUsersListFragment)) {
            findFragmentById = null;
        }
        FollowUsersListFragment fragment = (FollowUsersListFragment) findFragmentById;
        if (fragment == null) {
            FollowUsersListFragment.Companion companion = FollowUsersListFragment.Companion;
            Intrinsics.checkParameterIsNotNull(followType, "type");
            FollowUsersListFragment followUsersListFragment = new FollowUsersListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("canvass_cache_key", cacheKey);
            bundle.putSerializable("follow_users_list_type_key", followType);
            bundle.putInt("follow_users_list_count_key", followUsersListCount);
            followUsersListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.follow_users_list_fragment_container, followUsersListFragment).commit();
        }
    }

    @Override
    public final View findCachedViewById(int i) {
        // Each id is looked up once and the result is kept. A null result is stored too, but get
        // then returns null again, so the lookup repeats on later calls.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    public static final class Companion {
        /**
         * The last argument becomes the list-count extra the fragment receives; context and type
         * must not be null.
         */
        public static void start(Context context, String cacheKey, FollowType type, int i) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(type, "type");
            Intent intent = new Intent(context, FollowUsersListActivity.class);
            intent.putExtra("canvass_cache_key", cacheKey);
            intent.putExtra("follow_users_list_type_key", type);
            intent.putExtra("follow_users_list_count_key", i);
            context.startActivity(intent);
        }

        private Companion() {
        }
    }
}
