/*
 * Holds a user-profile screen's state as LiveData and loads it through UserProfileApi. The
 * constructor posts the profile author, optionally overlaid with the custom author's nickname and
 * image. It derives isOwnProfile from author ids and keeps it current as the signed-in id changes,
 * then starts the first activity-meta load. refresh repeats that load, guarded by loadInFlight,
 * while addFollow and deleteFollow send requests whose failures are only logged. Every
 * subscription is added to compositeDisposable.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yahoo.canvass.utility.interactor.UtilityInteractor;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.ui.view.enums.CustomAuthorFlag;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta;
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMetaWrapper;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.model.ActivityType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.EnumSet;

public final class UserProfileViewModel extends BaseViewModel {

    /**
     * Observers read these; each is the same object as the matching MutableLiveData assigned in
     * the constructor.
     */
    public final LiveData<Author> author;
    public final LiveData<Boolean> isOwnProfile;
    public final LiveData<UserActivityMeta> userActivityMeta;
    public final LiveData<Boolean> isFollowing;
    public final LiveData<ActivityType> activityType;
    public final UtilityInteractor utilityInteractor;
    public final LiveData<Boolean> isLoading;
    private final MutableLiveData<Author> authorData;
    private final MutableLiveData<Boolean> ownProfileData;
    public final MutableLiveData<UserActivityMeta> userActivityMetaData;
    private final MutableLiveData<Boolean> followingData;
    private final MutableLiveData<ActivityType> activityTypeData;
    private final MutableLiveData<Boolean> loadingData;
    private final UserProfileApi userProfileApi;
    private final AuthorHolder authorStore;
    private final CanvassUser canvassUser;
    /**
     * Set when a load starts and cleared in doFinally; while it is set, refresh calls are dropped,
     * not queued.
     */
    private volatile boolean loadInFlight;

    public UserProfileViewModel(UserProfileApi userProfileApi, AuthorHolder authorStore, CanvassUser canvassUser, UtilityInteractor utilityInteractor) {
        this.userProfileApi = userProfileApi;
        this.authorStore = authorStore;
        this.canvassUser = canvassUser;
        this.utilityInteractor = utilityInteractor;
        this.authorData = new MutableLiveData<>();
        // Intrinsics.areEqual is a null-safe equals, so two null ids count as equal and yield
        // true.
        this.ownProfileData = new MutableLiveData<>(Intrinsics.areEqual(canvassUser.getAuthorId(), authorStore.getAuthor().getId()));
        this.userActivityMetaData = new MutableLiveData<>();
        this.followingData = new MutableLiveData<>(Boolean.FALSE);
        this.activityTypeData = new MutableLiveData<>(ActivityType.USER_ACTIVITY);
        // Has no initial value, so getValue() is null until a reload sets it.
        this.loadingData = new MutableLiveData<>();

        this.author = authorData;
        this.isOwnProfile = ownProfileData;
        this.userActivityMeta = userActivityMetaData;
        this.isFollowing = followingData;
        this.activityType = activityTypeData;
        this.isLoading = loadingData;

        final AuthorHolder authorHolder = authorStore;
        Author origAuthor = authorHolder.getAuthor();
        CanvassParams streamConfig = CanvassSession.getStreamConfig();
        // With no stream config the flags are null, and the author is posted unchanged.
        EnumSet<CustomAuthorFlag> customAuthorFlags = streamConfig != null ? streamConfig.customAuthorFlags : null;
        // Apply the custom author's nickname and profile image when enabled for the user profile
        if (customAuthorFlags != null && customAuthorFlags.contains(CustomAuthorFlag.USER_PROFILE)) {
            Author customAuthor = CanvassSession.resolveAuthor(origAuthor);
            CharSequence nickname = customAuthor.getNickname();
            // A null or blank custom nickname, such as "  ", keeps the original one.
            if (nickname != null && !StringsKt.isBlank(nickname)) {
                origAuthor.setNickname(customAuthor.getNickname());
            }
            if (customAuthor.getProfileImage() != null) {
                origAuthor.getProfileImage().setUri(customAuthor.getProfileImage().getUri());
            }
        }
        // postValue hands the author to the main thread for delivery instead of setting it at
        // once.
        authorData.postValue(origAuthor);

        // Recomputes isOwnProfile on each signed-in id change, comparing against the holder's
        // author read at that moment; errors are only logged.
        this.compositeDisposable.add(canvassUser.getAuthorIdChanges()
                .compose(RxSchedulers.getObservableTransformer())
                .subscribe((io.reactivex.functions.Consumer) authorId -> ownProfileData.postValue(Intrinsics.areEqual(authorId, authorHolder.getAuthor().getId())),
                        (io.reactivex.functions.Consumer) AuthorIdErrorHandler.INSTANCE));

        loadUserActivityMeta();
    }

    /**
     * Returns null when no stream config is set, and that null is passed on to the API.
     */
    private static String getNamespace() {
        CanvassParams streamConfig = CanvassSession.getStreamConfig();
        return streamConfig != null ? streamConfig.namespace : null;
    }

    public final void refresh() {
        loadUserActivityMeta();
    }

    private void loadUserActivityMeta() {
        // Skip while a request is already in flight
        if (loadInFlight) {
            return;
        }
        loadInFlight = true;

        // After the first load, show the loading indicator on reloads
        if (Intrinsics.areEqual(followingData.getValue(), Boolean.TRUE)) {
            loadingData.postValue(Boolean.TRUE);
        }

        // Loads meta for the profile author and unwraps the wrapper. A success posts the meta; a
        // failure is only logged and leaves userActivityMeta unchanged.
        this.compositeDisposable.add(userProfileApi.getUserActivityMeta(this.authorStore.getAuthor().getId(), getStreamId(), getStreamToken(), getNamespace())
                .map((io.reactivex.functions.Function<UserActivityMetaWrapper, UserActivityMeta>) UserActivityExtractor.INSTANCE)
                .compose(RxSchedulers.<UserActivityMeta>getSingleTransformer())
                .doFinally(() -> {
                    // Runs after success or failure. The first load flips isFollowing from false
                    // to true, which makes later loads post isLoading true: the first call sees
                    // false and shows no indicator, the second sees true and does.
                    if (Intrinsics.areEqual(followingData.getValue(), Boolean.FALSE)) {
                        followingData.postValue(Boolean.TRUE);
                    }
                    loadingData.postValue(Boolean.FALSE);
                    // Clearing the flag here instead of only on success lets refresh run again
                    // after a failed request.
                    loadInFlight = false;
                })
                .subscribe((io.reactivex.functions.Consumer) userActivityMeta -> userActivityMetaData.postValue((UserActivityMeta) userActivityMeta),
                        (io.reactivex.functions.Consumer) FetchActivityErrorHandler.INSTANCE));
    }

    /**
     * Sends a follow request for the profile author; success updates neither isFollowing nor the
     * activity meta.
     */
    public final void addFollow() {
        this.compositeDisposable.add(userProfileApi.addFollow(this.authorStore.getAuthor().getId(), getStreamId(), getStreamToken())
                .compose(RxSchedulers.getCompletableTransformer())
                .subscribe((io.reactivex.functions.Action) OnAddFollowComplete.INSTANCE, (io.reactivex.functions.Consumer) AddFollowErrorHandler.INSTANCE));
    }

    public final void deleteFollow() {
        this.compositeDisposable.add(userProfileApi.deleteFollow(this.authorStore.getAuthor().getId(), getStreamId(), getStreamToken())
                .compose(RxSchedulers.getCompletableTransformer())
                .subscribe((io.reactivex.functions.Action) OnDeleteFollowComplete.INSTANCE, (io.reactivex.functions.Consumer) DeleteFollowErrorHandler.INSTANCE));
    }

    /**
     * postValue lets callers switch the tab from any thread; observers see it on the next
     * main-thread delivery.
     */
    public final void setActivityType(ActivityType type) {
        this.activityTypeData.postValue(type);
    }
}
