/*
 * Base for profile screens that share an Author and a set of stream parameters with the rest of
 * the stream module. onCreate either restores the author and a cache key from saved state or takes
 * the author from the shared AuthorHolder and the key from the arguments, then loads the
 * CanvassParams for that key. onSaveInstanceState writes both back under the same keys.
 * onViewCreated runs the subclass hooks setupViews and then observeViewModel, and findView gives
 * those hooks a per-view lookup cache that onDestroyView empties.
 */
package com.yahoo.canvass.userprofile.ui.activitystream;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.yahoo.canvass.stream.c.item.ActivityCallback;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.cache.CanvassParamsCache;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.ui.view.fragment.BaseStreamFragment;
import com.yahoo.canvass.userprofile.listeners.BaseProfileListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseUserProfileFragment extends BaseStreamFragment implements BaseProfileListener {
    /**
     * Maps view ids to views found under getView(); findView fills it lazily and clearViewCache
     * empties it.
     */
    private HashMap viewCache;
    /**
     * Shared holder of the current author. onCreate reads it or writes to it, and onResume writes
     * to it.
     */
    private AuthorHolder authorStore = StreamServiceProvider.getInstance().getStreamApi();
    CanvassParamsCache itemRepository = StreamServiceProvider.getInstance().getStreamAnalytics();

    Author author;
    /**
     * Key into itemRepository. After onCreate it is never null, because a missing key falls back
     * to an empty string.
     */
    String cacheKey;
    CanvassParams streamItem;

    public static final Companion Companion = new Companion((byte) 0);

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "outState");
        super.onSaveInstanceState(bundle);
        // The Author is cast to Parcelable so that onCreate can read it back with getParcelable
        // under the same key.
        bundle.putParcelable("author_key", (Parcelable) this.author);
        bundle.putString("canvass_cache_key", this.cacheKey);
    }

    @Override
    public void onCreate(Bundle bundle) {
        String str;
        Author author2;
        super.onCreate(bundle);
        // On a restore the saved author wins and is pushed into the shared holder. On a first
        // creation the holder's current author is adopted instead.
        if (bundle != null) {
            author2 = (Author) bundle.getParcelable("author_key");
            if (author2 != null) {
                this.authorStore.setAuthor(author2);
            } else {
                author2 = null;
            }
        } else {
            author2 = this.authorStore.getAuthor();
        }
        this.author = author2;
        // Saved state is checked before the arguments, so a key stored by onSaveInstanceState
        // overrides the one the fragment was started with.
        if (bundle != null) {
            str = bundle.getString("canvass_cache_key");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                str = arguments.getString("canvass_cache_key");
            } else {
                str = null;
            }
        }
        if (str == null) {
            str = "";
        }
        this.cacheKey = str;
        CanvassParamsCache canvassParamsCache = this.itemRepository;
        String str2 = this.cacheKey;
        if (str2 == null) {
            Intrinsics.throwNpe();
        }
        // If load yields null, both onLoadMore and FollowUsersListFragment.onFollow do nothing,
        // since each checks streamItem first.
        this.streamItem = canvassParamsCache.load(str2);
    }

    @Override
    public void onResume() {
        super.onResume();
        Author author2 = this.author;
        // Re-publishes this fragment's author to the shared holder each time it resumes, so the
        // holder matches the visible profile again.
        if (author2 != null) {
            this.authorStore.setAuthor(author2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // setupViews runs before observeViewModel so that views, adapters and listeners exist
        // before the observers deliver their first values.
        setupViews();
        observeViewModel();
    }

    public abstract void observeViewModel();

    public abstract void setupViews();

    @Override
    public final void onLoadMore() {
        ActivityCallback activityCallback;
        CanvassParams canvassParams = this.streamItem;
        // Does nothing when there are no stream parameters or they carry no activity callback.
        // Otherwise the callback receives the host activity.
        if (!(canvassParams == null || (activityCallback = canvassParams.activityCallback) == null)) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
            activityCallback.onActivity(requireActivity);
        }
    }

    @Override
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup result is stored too, but a null read is treated as a miss, so such ids
        // are looked up again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Before onCreateView or after onDestroyView there is no view, so null is returned and
        // nothing is cached.
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Clearing the cache keeps findView from
        // handing them out after the view is recreated.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
