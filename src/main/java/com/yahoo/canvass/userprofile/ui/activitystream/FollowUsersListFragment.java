/*
 * Shows a paged list of either followers or followees for the profile's author. onCreate reads the
 * list type and a starting count from saved state or the arguments, then picks the matching view
 * model class. setupViews wires up the RecyclerView, the divider, near-end paging, the back
 * button, pull-to-refresh and the empty-state texts. observeViewModel binds the count, the refresh
 * spinner, the empty-state group and the list items to the view model's LiveData. Row events come
 * back through FollowListener, either opening another profile or toggling the follow state.
 */
package com.yahoo.canvass.userprofile.ui.activitystream;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.utils.PaginationUtils;
import com.yahoo.canvass.userprofile.listeners.FollowListener;
import com.yahoo.canvass.userprofile.utils.LiveDataUtils;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser;
import com.yahoo.canvass.userprofile.model.FollowType;
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity;
import com.yahoo.canvass.userprofile.ui.adapter.FollowUsersAdapter;
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowListViewModel;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserItemViewModel;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class FollowUsersListFragment extends BaseUserProfileFragment implements FollowListener {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Set by StreamServiceProvider.inject in onCreate and used to build the view model, so it must
     * be set before that call.
     */
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Only FOLLOWERS and FOLLOWEES are handled. onCreate reads it from state and
     * onSaveInstanceState saves it.
     */
    private FollowType listType;
    /**
     * Starting count taken from state or arguments. It is handed to the view model and saved back
     * unchanged.
     */
    private int listCount;
    private FollowListViewModel viewModel;
    private FollowUsersAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * This class's own id-to-view cache, used by its findView and cleared by its clearViewCache.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    /**
     * Static accessors that let the anonymous listeners and observers below read the fragment's
     * private fields.
     */
    public static final LinearLayoutManager getLayoutManager(FollowUsersListFragment followUsersListFragment) {
        return followUsersListFragment.layoutManager;
    }

    public static final FollowListViewModel getViewModel(FollowUsersListFragment followUsersListFragment) {
        return followUsersListFragment.viewModel;
    }

    public static final FollowUsersAdapter getAdapter(FollowUsersListFragment followUsersListFragment) {
        return followUsersListFragment.adapter;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "outState");
        super.onSaveInstanceState(bundle);
        FollowType followType = this.listType;
        if (followType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type");
        }
        // Type and count are saved under the same keys onCreate reads, so a recreated fragment
        // shows the same list.
        bundle.putSerializable("follow_users_list_type_key", (Serializable) followType);
        bundle.putInt("follow_users_list_count_key", this.listCount);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Serializable serializable;
        // Injection runs before anything else so that viewModelFactory is set before the
        // ViewModelProvider call at the end of this method.
        StreamServiceProvider.getInstance().inject(this);
        super.onCreate(bundle);
        // Saved state is used when present, otherwise the arguments, since both carry the same
        // keys.
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            serializable = bundle.getSerializable("follow_users_list_type_key");
        } else {
            serializable = null;
        }
        // A missing or wrongly typed value falls back to FOLLOWERS.
        if (!(serializable instanceof FollowType)) {
            serializable = null;
        }
        FollowType followType = (FollowType) serializable;
        if (followType == null) {
            followType = FollowType.FOLLOWERS;
        }
        this.listType = followType;
        // getInt yields 0 when the key is absent, so with no state and no arguments the count
        // starts at 0.
        this.listCount = bundle != null ? bundle.getInt("follow_users_list_count_key") : 0;
        FollowType followType2 = this.listType;
        if (followType2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type");
        }
        Class cls = null;
        switch (followType2) {
            case FOLLOWERS:
                cls = FollowersViewModel.class;
                break;
            case FOLLOWEES:
                cls = FolloweesViewModel.class;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The provider is scoped to this fragment, so it returns the view model it already holds
        // for the chosen class instead of building a new one.
        FollowListViewModel followListViewModel = (FollowListViewModel) new ViewModelProvider(this, this.viewModelFactory).get(cls);
        // The starting count reaches the view model before observeViewModel attaches any observer.
        followListViewModel.updateFollowersCount(this.listCount);
        this.viewModel = followListViewModel;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.canvass_fragment_follow_users_list, viewGroup, false);
    }

    @Override
    public final void setupViews() {
        // A new adapter is created on each view creation, and the list observer in
        // observeViewModel submits lists to it.
        this.adapter = new FollowUsersAdapter();
        RecyclerView recyclerView = (RecyclerView) findView(R.id.follow_users_list_recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "follow_users_list_recycler_view");
        recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView2 = (RecyclerView) findView(R.id.follow_users_list_recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "follow_users_list_recycler_view");
        recyclerView2.setLayoutManager(this.layoutManager);
        // Orientation 1 is vertical, matching the default vertical layout of the
        // LinearLayoutManager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        int[] iArr = {android.R.attr.listDivider};
        Context context = getContext();
        if (context != null) {
            // The theme's list divider is wrapped in an InsetDrawable with the item's start/end
            // padding on the left and right. Without a context the decoration keeps its default
            // drawable.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(iArr);
            if (obtainStyledAttributes != null) {
                Drawable drawable = obtainStyledAttributes.getDrawable(0);
                int dimensionPixelSize = obtainStyledAttributes.getResources().getDimensionPixelSize(R.dimen.canvass_follow_user_list_item_padding_start_end);
                dividerItemDecoration.setDrawable(new InsetDrawable(drawable, dimensionPixelSize, 0, dimensionPixelSize, 0));
                // A TypedArray must be recycled once its values are read.
                obtainStyledAttributes.recycle();
            }
        }
        ((RecyclerView) findView(R.id.follow_users_list_recycler_view)).addItemDecoration(dividerItemDecoration);
        ((RecyclerView) findView(R.id.follow_users_list_recycler_view)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView3, int dx, int dy) {
                Intrinsics.checkParameterIsNotNull(recyclerView3, "recyclerView");
                super.onScrolled(recyclerView3, dx, dy);
                // RecyclerView also calls onScrolled with no movement after layout changes. Those
                // calls are skipped so that only real vertical scrolls can trigger paging.
                if (dy == 0) {
                    return;
                }
                // Load the next page once the list is scrolled near its end
                if (PaginationUtils.isNearEnd(FollowUsersListFragment.getLayoutManager(FollowUsersListFragment.this))) {
                    FollowListViewModel followListViewModel = FollowUsersListFragment.getViewModel(FollowUsersListFragment.this);
                    if (followListViewModel != null) {
                        followListViewModel.loadFollowUsers();
                    }
                }
            }
        });
        ((ImageView) findView(R.id.follow_users_list_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = FollowUsersListFragment.this.getActivity();
                if (activity != null) {
                    // Finishes the host activity, which closes the whole screen.
                    activity.finish();
                }
            }
        });
        ((SwipeRefreshLayout) findView(R.id.follow_users_list_swipe_refresh_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                FollowListViewModel followListViewModel = FollowUsersListFragment.getViewModel(FollowUsersListFragment.this);
                if (followListViewModel != null) {
                    // Reset paging state and reload from the first page
                    followListViewModel.nextIndex = "";
                    followListViewModel.hasMore = true;
                    // Posting false for initialLoadDone makes RefreshingPredicate report true
                    // while loading and EmptyStatePredicate report false. The spinner therefore
                    // shows and the empty state hides until the first page comes back.
                    followListViewModel.initialLoadDone.postValue(Boolean.FALSE);
                    followListViewModel.followUsers.clear();
                    followListViewModel.loadFollowUsers();
                }
            }
        });
        FollowType followType = this.listType;
        if (followType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("type");
        }
        // Only the empty-state wording depends on the type. FOLLOWERS gets the no-followers texts
        // and any other type gets the no-followees texts; the header string doubles as the image's
        // content description.
        if (followType == FollowType.FOLLOWERS) {
            ImageView imageView = (ImageView) findView(R.id.follow_users_list_empty_image);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "follow_users_list_empty_image");
            imageView.setContentDescription(getString(R.string.canvass_no_followers_header_text));
            TextView textView = (TextView) findView(R.id.follow_users_empty_text_header);
            Intrinsics.checkExpressionValueIsNotNull(textView, "follow_users_empty_text_header");
            textView.setText(getString(R.string.canvass_no_followers_header_text));
            TextView textView2 = (TextView) findView(R.id.follow_users_empty_text_body);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "follow_users_empty_text_body");
            textView2.setText(getString(R.string.canvass_no_followers_body_text));
            return;
        }
        ImageView imageView2 = (ImageView) findView(R.id.follow_users_list_empty_image);
        Intrinsics.checkExpressionValueIsNotNull(imageView2, "follow_users_list_empty_image");
        imageView2.setContentDescription(getString(R.string.canvass_no_followees_header_text));
        TextView textView3 = (TextView) findView(R.id.follow_users_empty_text_header);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "follow_users_empty_text_header");
        textView3.setText(getString(R.string.canvass_no_followees_header_text));
        TextView textView4 = (TextView) findView(R.id.follow_users_empty_text_body);
        Intrinsics.checkExpressionValueIsNotNull(textView4, "follow_users_empty_text_body");
        textView4.setText(getString(R.string.canvass_no_followees_body_text));
    }

    @Override
    public final void observeViewModel() {
        FollowListViewModel followListViewModel = this.viewModel;
        if (followListViewModel != null) {
            // Every observer here uses the view lifecycle owner, so each one stops with the view
            // and is attached afresh on the next onViewCreated.
            followListViewModel.followersCount.observe(getViewLifecycleOwner(), new CountObserver(followListViewModel, this));
            // The spinner shows only while loading before the initial load is done. For example,
            // loading true with initialLoadDone false gives true, while later page loads with
            // initialLoadDone true leave it off.
            LiveDataUtils.combineWith(followListViewModel.loadingLiveData, followListViewModel.initialLoadDone, RefreshingPredicate.INSTANCE).observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public final void onChanged(Object obj) {
                    Boolean refreshing = (Boolean) obj;
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) FollowUsersListFragment.this.findView(R.id.follow_users_list_swipe_refresh_layout);
                    Intrinsics.checkExpressionValueIsNotNull(swipeRefreshLayout, "follow_users_list_swipe_refresh_layout");
                    Intrinsics.checkExpressionValueIsNotNull(refreshing, "it");
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
            // The empty-state group shows when EmptyStatePredicate is true (count 0 after the
            // initial load), mapped to a visibility through LiveDataUtils.toVisibility.
            LiveDataUtils.combineWith(followListViewModel.followersCount, followListViewModel.initialLoadDone, EmptyStatePredicate.INSTANCE).observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public final void onChanged(Object obj) {
                    Boolean showEmptyState = (Boolean) obj;
                    Group group = (Group) FollowUsersListFragment.this.findView(R.id.follow_users_list_group);
                    Intrinsics.checkExpressionValueIsNotNull(group, "follow_users_list_group");
                    Intrinsics.checkExpressionValueIsNotNull(showEmptyState, "it");
                    group.setVisibility(LiveDataUtils.toVisibility(showEmptyState.booleanValue()));
                }
            });
            followListViewModel.followUsersLiveData.observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public final void onChanged(Object obj) {
                    List list = (List) obj;
                    Intrinsics.checkExpressionValueIsNotNull(list, "it");
                    Iterable iterable = (Iterable) list;
                    // The incoming list's size is used as the initial capacity, or 10 when the
                    // size is not known.
                    Collection collection = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (FollowUser followUser : (Iterable<FollowUser>) iterable) {
                        // Each user is wrapped with this fragment as its listener, so row events
                        // reach onFollow and onFollowAt.
                        collection.add(new FollowUserItemViewModel(followUser, (FollowListener) FollowUsersListFragment.this));
                    }
                    List itemViewModels = (List) collection;
                    FollowUsersAdapter followUsersAdapter = FollowUsersListFragment.getAdapter(FollowUsersListFragment.this);
                    if (followUsersAdapter != null) {
                        // Nothing is submitted while setupViews has not yet created the adapter.
                        followUsersAdapter.submitList(itemViewModels);
                    }
                }
            });
        }
    }

    @Override
    public final void onFollow(FollowUser followUser) {
        Intrinsics.checkParameterIsNotNull(followUser, "followUser");
        // Without stream parameters no profile can be opened, so the tap is ignored.
        CanvassParams canvassParams = this.streamItem;
        if (canvassParams != null) {
            Author authorFromFollowUser = followUser.toAuthor();
            String id = authorFromFollowUser.getId();
            Author author2 = this.author;
            // A tap on the user whose profile is already shown does nothing. Ids are compared, and
            // a null id on both sides also counts as equal.
            if (!Intrinsics.areEqual(id, author2 != null ? author2.getId() : null)) {
                UserProfileActivity.Companion companion = UserProfileActivity.Companion;
                Context requireContext = requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                UserProfileActivity.Companion.start(requireContext, canvassParams, authorFromFollowUser);
            }
        }
    }

    @Override
    public final void onFollowAt(FollowUser followUser, int i) {
        Intrinsics.checkParameterIsNotNull(followUser, "followUser");
        // The local flag is flipped first, and its new value decides between follow and unfollow
        // by guid. For example, a user who was not followed becomes followed and follow is called.
        followUser.setFollowing(!followUser.isFollowing());
        if (followUser.isFollowing()) {
            FollowListViewModel followListViewModel = this.viewModel;
            if (followListViewModel != null) {
                followListViewModel.follow(followUser.getGuid());
            }
        } else {
            FollowListViewModel followListViewModel2 = this.viewModel;
            if (followListViewModel2 != null) {
                followListViewModel2.unfollow(followUser.getGuid());
            }
        }
        Bundle bundle = new Bundle();
        // The new state is sent as a change payload for position i, so the adapter can rebind just
        // that part of the row. This relies on i still matching the user's position.
        bundle.putBoolean("IS_FOLLOWING_KEY", followUser.isFollowing());
        FollowUsersAdapter followUsersAdapter = this.adapter;
        if (followUsersAdapter != null) {
            followUsersAdapter.notifyItemChanged(i, bundle);
        }
    }

    @Override
    public final View findView(int i) {
        // Uses the same lookup-and-cache scheme as the base class, but over this class's own map.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // super.onDestroyView already calls this overridden clearViewCache, so the second call
        // finds the map empty.
        clearViewCache();
    }
}
