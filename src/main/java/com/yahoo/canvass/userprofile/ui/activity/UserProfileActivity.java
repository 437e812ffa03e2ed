/*
 * Hosts one UserProfileFragment for a single author. Companion.start copies the caller's
 * CanvassParams, sets the copy's screen name to USER_PROFILE and stores it through the stream
 * analytics. Only the returned key goes into the Intent. start also sets the author on the shared
 * stream API before launching. onCreate reads the key back and passes it to the fragment as its
 * arguments, so the author reaches this screen through the stream API, not through the Intent.
 */
package com.yahoo.canvass.userprofile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.c.item.VisibilityCheck;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.userprofile.ui.activitystream.UserProfileFragment;
import com.yahoo.canvass.userprofile.utils.WindowStyler;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * The user profile {@link CanvassActivity}.
 */
public final class UserProfileActivity extends CanvassActivity {

    public static final Companion Companion = new Companion();

    /**
     * Lazily created map from view id to found View, used only by findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canvass_activity_user_profile);
        WindowStyler windowStyler = WindowStyler.instance;
        WindowStyler.applyTransparentStatusBar(getWindow());
        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        String cacheKey = intent.getStringExtra("canvass_cache_key");
        // A restored UserProfileFragment is reused, and a new one is added only when the container
        // holds none, which avoids stacking duplicates after recreation.
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.user_profile_fragment_container);
        if (!(findFragmentById instanceof UserProfileFragment)) {
            findFragmentById = null;
        }
        UserProfileFragment fragment = (UserProfileFragment) findFragmentById;
        if (fragment == null) {
            UserProfileFragment.Companion companion = UserProfileFragment.Companion;
            UserProfileFragment userProfileFragment = new UserProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("canvass_cache_key", cacheKey);
            userProfileFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.user_profile_fragment_container, userProfileFragment).commit();
        }
    }

    @Override
    public final View findCachedViewById(int i) {
        // Each id is resolved once; a null result is stored, but because get returns null for it
        // as well, it is looked up again on the next call.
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
         * context, canvassParams and author must not be null.
         */
        public static void start(Context context, CanvassParams canvassParams, Author author) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(canvassParams, "canvassParams");
            Intrinsics.checkParameterIsNotNull(author, "author");
            // A missing visibility check counts as not visible. When the check reports visible,
            // start returns without storing params or launching anything.
            VisibilityCheck visibilityCheck = canvassParams.visibilityCheck;
            boolean isVisible = visibilityCheck != null ? visibilityCheck.isVisible() : false;
            if (isVisible) {
                return;
            }
            Intent intent = new Intent(context, UserProfileActivity.class);
            // The screen name is set on the copy, and the copy is what gets stored. The key
            // returned by store is the only thing the new activity receives in its Intent.
            CanvassParams copy = CanvassParams.Companion.copy(canvassParams);
            ScreenName screenName = ScreenName.USER_PROFILE;
            copy.screenName = screenName;
            String key = StreamServiceProvider.getInstance().getStreamAnalytics().store(copy);
            intent.putExtra("canvass_cache_key", key);
            // The session's resolved author contributes only its custom id. A null id, or an
            // all-whitespace one such as "   ", counts as blank, and in that case the passed
            // author keeps its own id.
            Author resolvedAuthor = CanvassSession.resolveAuthor(author);
            CharSequence customId = resolvedAuthor.getCustomId();
            boolean isEmpty = customId == null || kotlin.text.StringsKt.isBlank(customId);
            // Only take over the resolved author's custom id when it has content
            if (!isEmpty) {
                author.setCustomId(resolvedAuthor.getCustomId());
            }
            // The author must be set on the shared stream API before the activity starts, since
            // the Intent carries only the cache key.
            StreamServiceProvider.getInstance().getStreamApi().setAuthor(author);
            context.startActivity(intent);
        }

        private Companion(){}
    }
}
