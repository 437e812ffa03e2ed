package com.yahoo.canvass.userprofile.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;
import com.yahoo.canvass.userprofile.utils.SelfUserMarker;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUsersListWrapper;
import com.yahoo.canvass.userprofile.data.entity.follow.Meta;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.model.FollowType;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * FollowListViewModel: Abstract class for the Followers and Followees (Following) view model.
 *
 * @property followUsersLiveData the data stream of all the follow users fetched so far.
 * @property followersCount the data stream of the followers count.
 * @property initialLoadDoneLiveData the data stream of the initial load status (whether the first fetch is complete or not).
 * @property loadingLiveData the data stream of the current fetching status (whether the fetch is in progress or not).
 * @property api  service api to be used.
 * @param authorStore the author store containing the [Author] logged in.
 * @param canvassUser the canvassUser used.
 * @param type  the type of the FollowType.
 */
public abstract class FollowListViewModel extends BaseViewModel {

    public final LiveData<Integer> followersCount;
    public final LiveData<List<FollowUser>> followUsersLiveData;
    public final MutableLiveData<Boolean> initialLoadDone;
    public final LiveData<Boolean> initialLoadDoneLiveData;
    public final LiveData<Boolean> loadingLiveData;
    public final FollowType type;

    private final MutableLiveData<Integer> followersCountData;
    private final MutableLiveData<List<FollowUser>> followUsersData;
    private final MutableLiveData<Boolean> loading;

    private final UserProfileApi api;
    private final AuthorHolder authorStore;
    private final CanvassUser canvassUser;

    public String nextIndex;
    public final List<FollowUser> followUsers;
    public boolean hasMore;
    private boolean fetching;

    FollowListViewModel(final UserProfileApi api, final AuthorHolder authorStore, final CanvassUser canvassUser, final FollowType type) {

        super();

        this.api = api;
        this.authorStore = authorStore;
        this.canvassUser = canvassUser;

        this.type = type;

        // The count starts at 0 so follow and unfollow can adjust it before the first page
        // arrives. loading starts with no value, which the guard in loadFollowUsers treats as not
        // loading.
        followersCountData = new MutableLiveData<>(0);
        followUsersData = new MutableLiveData<>();
        initialLoadDone = new MutableLiveData<>(false);
        loading = new MutableLiveData<>();

        followersCount = followersCountData;
        followUsersLiveData = followUsersData;
        initialLoadDoneLiveData = initialLoadDone;
        loadingLiveData = loading;

        // An empty nextIndex is sent on the first request. hasMore starts true so the load from
        // the constructor is not skipped.
        nextIndex = "";
        followUsers = new ArrayList<>();
        hasMore = true;

        // The first page is requested as soon as the view model is built.
        loadFollowUsers();
    }

    public final void updateFollowersCount(final int count) {

        followersCountData.postValue(count);
    }

    /**
     * Requests the next page of up to 15 users. Does nothing once a page came back empty, or while
     * loading holds TRUE.
     */
    public final void loadFollowUsers() {

        // Compared with TRUE rather than unboxed, because loading starts with no value.
        if (hasMore && !fetching && !Intrinsics.areEqual(loading.getValue(), Boolean.TRUE)) {

            final Single<FollowUsersListWrapper> followUsersSingle;

            switch(type) {

                case FOLLOWERS:
                    // Both branches page through the logged-in author's list, starting from
                    // nextIndex.
                    followUsersSingle = api.getFollowersList(authorStore.getAuthor().getId(), nextIndex, getStreamId(), getStreamToken(), 15);
                    break;
                case FOLLOWEES:
                    followUsersSingle = api.getFolloweesList(authorStore.getAuthor().getId(), nextIndex, getStreamId(), getStreamToken(), 15);
                    break;

                default:
                    // Reached only if FollowType gains a value that is not handled above.
                    throw new NoWhenBranchMatchedException();
            }

            // postValue applies later on the main thread, so getValue() can still read the old
            // value right after this call.
            loading.postValue(true);
            fetching = true;

            final Disposable disposable = followUsersSingle
                    .compose(RxSchedulers.getSingleTransformer())
                    .map(it -> SelfUserMarker.markSelfUser(it, canvassUser))
                    .doOnEvent((wrapper, throwable) -> {
                        // Runs on both success and error, so loading is cleared and the initial
                        // load is marked done even when the fetch fails.
                        loading.postValue(false);
                        fetching = false;
                        // initialLoadDone only ever moves from false to true.
                        if(Intrinsics.areEqual(initialLoadDone.getValue(), Boolean.FALSE)) {
                            initialLoadDone.postValue(true);
                        }
                    }).subscribe(it -> {
                        final Meta meta = it.component1();
                        // Uses the count from meta, else the current count, else 0.
                        final Integer count = meta != null ? Integer.valueOf(meta.getCount()) : followersCount.getValue();
                        updateFollowersCount(count != null ? count : 0);
                        final String index = meta != null ? meta.getIndex() : null;
                        // A missing index falls back to empty.
                        nextIndex = index != null ? index : "";

                        List<FollowUser> users = meta != null ? meta.getUsers() : null;
                        if(users == null) {
                            users = CollectionsKt.emptyList();
                        }
                        // An empty or missing page stops further loads; nothing in this class sets
                        // hasMore back to true.
                        hasMore = !users.isEmpty();
                        // Pages build up in followUsers, and the same list instance is posted each
                        // time.
                        followUsers.addAll(users);
                        followUsersData.postValue(followUsers);
                    }, FetchFollowUsersErrorConsumer.INSTANCE);

            compositeDisposable.add(disposable);
        }
    }

    /**
     * Follows one user and increments the count pushed via the followersCount LiveData stream as soon as the request starts.
     * @param userId the userId of user to be followed.
     */
    public final void follow(final String userId) {

        // The count goes up when the request is subscribed, before the server answers, and is
        // lowered again if the request fails. If the count has no value, null is posted.
        final Disposable disposable = api.addFollow(userId, getStreamId(), getStreamToken())
                .compose(RxSchedulers.getCompletableTransformer())
                .doOnSubscribe(it -> followersCountData.postValue(followersCountData.getValue() != null ? followersCountData.getValue() + 1 : null))
                .doOnError(e -> followersCountData.postValue(followersCountData.getValue() != null ? followersCountData.getValue() - 1 : null))
                .subscribe(AddFollowCompleteAction.INSTANCE, AddFollowErrorConsumer.INSTANCE);

        compositeDisposable.add(disposable);
    }

    /**
     * Unfollows one user and decrements the count pushed via the followersCount LiveData stream as soon as the request starts.
     * @param userId the userId of user to be unfollowed.
     */
    public final void unfollow(final String userId) {

        // The count goes down when the request is subscribed, before the server answers, and is
        // raised again if the request fails. If the count has no value, null is posted.
        final Disposable disposable = api.deleteFollow(userId, getStreamId(), getStreamToken())
        .compose(RxSchedulers.getCompletableTransformer())
        .doOnSubscribe(it -> followersCountData.postValue(followersCountData.getValue() != null ? followersCountData.getValue() - 1 : null))
        .doOnError(e -> followersCountData.postValue(followersCountData.getValue() != null ? followersCountData.getValue() + 1 : null))
        .subscribe(DeleteFollowCompleteAction.INSTANCE, DeleteFollowErrorConsumer.INSTANCE);

        compositeDisposable.add(disposable);
    }
}
