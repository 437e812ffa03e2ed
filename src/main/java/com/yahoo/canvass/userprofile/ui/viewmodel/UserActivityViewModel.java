/*
 * Holds the paged list of one author's activity of one type and exposes it, along with loading,
 * end-of-list, own-profile, author and vote-bundle state, as read-only LiveData views over private
 * mutable holders. The constructor subscribes to author id changes and fetches the first page;
 * loadNextPage then appends later pages using the cursor in index until an empty page clears
 * hasMore. voteOnMessage sends votes through the stream API and, on success, passes the message to
 * onMessageRemoved, which posts bundles keyed by position. Every subscription joins the shared
 * composite disposable, which the base class disposes when the view model is cleared.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityStream;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityStreamWrapper;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.model.ActivityType;
import com.yahoo.canvass.userprofile.utils.ActivityUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class UserActivityViewModel extends BaseViewModel {
  public static final Companion Companion = new Companion((byte) 0);
  public final StreamApi streamInteractor;
  public final ActivityType userActivityType;
  private final AuthorHolder authorStore;
  private final MutableLiveData<Author> authorLiveData;
  private final LiveData<Author> authorState;
  private final MutableLiveData<List<UserActivityWrapper>> activityListLiveData;
  private final MutableLiveData<Map<Integer, Bundle>> bundlesLiveData;
  private final MutableLiveData<Boolean> endOfListLiveData;
  private final MutableLiveData<Boolean> loadingLiveData;
  public final LiveData<List<UserActivityWrapper>> activityList;
  public final LiveData<Map<Integer, Bundle>> bundlesState;
  public final LiveData<Boolean> endOfListState;
  public final LiveData<Boolean> loadingState;
  public final LiveData<Boolean> selfState;
  private final UserProfileApi userProfileApi;
  private final MutableLiveData<Boolean> selfLiveData;
  private final CanvassUser canvassUser;
  /**
   * The list grows across pages and is posted as the same instance each time, so observers see one
   * list that this class keeps mutating.
   */
  public List<UserActivityWrapper> activityItems;
  /**
   * Cursor for the next page; it is "" for the first request and whenever the server returns no
   * index.
   */
  public String index;
  /**
   * Stays true until a page comes back empty, after which loadNextPage stops issuing requests.
   */
  public boolean hasMore;


  public UserActivityViewModel(UserProfileApi userProfileApi,
      AuthorHolder authorStore,
      StreamApi streamInteractor,
      CanvassUser user,
      ActivityType type) {
    Intrinsics.checkParameterIsNotNull(userProfileApi, "userProfileApi");
    Intrinsics.checkParameterIsNotNull(authorStore, "authorStore");
    Intrinsics.checkParameterIsNotNull(streamInteractor, "streamInteractor");
    Intrinsics.checkParameterIsNotNull(user, "canvassUser");
    Intrinsics.checkParameterIsNotNull(type, "type");
    this.userProfileApi = userProfileApi;
    this.authorStore = authorStore;
    this.streamInteractor = streamInteractor;
    this.canvassUser = user;
    this.userActivityType = type;

    activityListLiveData = new MutableLiveData<>();
    loadingLiveData = new MutableLiveData<>();
    endOfListLiveData = new MutableLiveData<>(false);
    bundlesLiveData = new MutableLiveData<>();
    // True when the profile user's author id equals the stored author's id; both calls run here,
    // so authorStore must already hold an author.
    selfLiveData = new MutableLiveData<>(Intrinsics.areEqual(user.getAuthorId(), authorStore.getAuthor().getId()));
    authorLiveData = new MutableLiveData<>(authorStore.getAuthor());

    activityList = (LiveData) activityListLiveData;
    loadingState = (LiveData) loadingLiveData;
    endOfListState = (LiveData) endOfListLiveData;
    bundlesState = (LiveData) bundlesLiveData;
    selfState = (LiveData) selfLiveData;
    authorState = (LiveData) authorLiveData;

    // Starting cursor and paging state before the first page is requested.
    index = "";
    activityItems = new ArrayList();
    hasMore = true;

    // Keeps the "viewing own profile" state in sync with the signed-in author.
    Disposable disposable = user.getAuthorIdChanges()
        .compose(RxSchedulers.getObservableTransformer())
        .subscribe((Consumer) authorId -> selfLiveData.postValue(Intrinsics.areEqual(authorId, authorStore.getAuthor().getId())),
            (Consumer) AuthorIdErrorConsumer.INSTANCE);
    compositeDisposable.add(disposable);

    // Starts the first fetch during construction; because loadNextPage calls setValue, the view
    // model has to be created on the main thread.
    loadNextPage();
  }


  /**
   * Calls for a new page of user activities from the server and notifies
   * the views via LiveData instances.
   */
  public final void loadNextPage() {
    // Skips the call while a request is in flight or once an empty page has been seen; a null
    // loading value before the first request counts as not loading.
    if (!hasMore || Intrinsics.areEqual(loadingLiveData.getValue(), true)) {
      return;
    }

    // setValue updates synchronously, so a second call made right after this one already sees true
    // and returns.
    loadingLiveData.setValue(true);

    CanvassParams config = CanvassSession.getStreamConfig();

    // Requests up to 10 items of this view model's activity type, starting at the stored cursor,
    // for the stored author.
    Disposable disposable = userProfileApi.getActivityStream(authorStore.getAuthor().getId(),
        getStreamId(), getStreamToken(),
        config != null ? config.namespace : null,
        index,
        10,
        userActivityType.value)
        .compose(RxSchedulers.getSingleTransformer())
        .doOnEvent((BiConsumer<UserActivityStreamWrapper, Throwable>) (wrapper, throwable) -> {
          // Runs on both success and error, so the loading flag is cleared either way; endOfList
          // only changes here from false to true.
          loadingLiveData.postValue(false);
          if (Intrinsics.areEqual(endOfListLiveData.getValue(), false)) {
            endOfListLiveData.postValue(true);
          }
        })
        .subscribe((Consumer) userActivityStream -> {
              UserActivityStream stream = ((UserActivityStreamWrapper) userActivityStream).component1();
              String index = stream.getIndex();
              // A null cursor becomes "" so the next request still has an index to send.
              this.index = index != null ? index : "";
              List<UserActivityWrapper> activityList = stream.getUserActivityList();
              // Example: a page of 10 items keeps hasMore true; an empty page sets it false, and
              // later calls return at the guard.
              hasMore = !((Collection) activityList).isEmpty();
              activityItems.addAll(activityList);
              // removeReplies runs over the whole accumulated list after each append, not only
              // over the new page.
              ActivityUtils.INSTANCE.removeReplies(activityItems);

              activityListLiveData.postValue(activityItems);
            },
            (Consumer) ActivityLoadErrorConsumer.INSTANCE);

    compositeDisposable.add(disposable);
  }

  public final void voteOnMessage(Message message, String voteAction) {
    Intrinsics.checkParameterIsNotNull(message, "message");
    Intrinsics.checkParameterIsNotNull(voteAction, "voteAction");
    Single single = null;
    // Any other action string leaves single null, and the method returns without sending a
    // request.
    switch (voteAction) {
      case "down":
        single = streamInteractor.downVote(message.getContextId(), message, message.getReplyId());
        break;
      case "clear_then_down":
        // The compound actions clear the existing vote, wait 100 ms, then cast the new vote; the
        // second call starts only after the clear succeeds, and a failed clear skips it.
        single = streamInteractor.clearVote(message.getContextId(), message, message.getReplyId())
            .delay(100, TimeUnit.MILLISECONDS)
            .flatMap((Function) clearVote -> {
              Intrinsics.checkParameterIsNotNull(clearVote, "it");
              return streamInteractor.downVote(message.getContextId(), message,
                  message.getReplyId());
            });
        break;
      case "clear":
        single = streamInteractor.clearVote(message.getContextId(), message, message.getReplyId());
        break;
      case "clear_then_up":
        single = streamInteractor.clearVote(message.getContextId(), message, message.getReplyId())
            .delay(100, TimeUnit.MILLISECONDS)
            .flatMap((Function) clearVote -> {
              Intrinsics.checkParameterIsNotNull(clearVote, "it");
              return streamInteractor.upVote(message.getContextId(), message,
                  message.getReplyId());
            });
        break;
      case "up":
        single = streamInteractor.upVote(message.getContextId(), message, message.getReplyId());
    }

    if (single == null) {
      return;
    }

    // After a successful vote, the message goes to onMessageRemoved so the affected rows get
    // bundles; errors are only logged.
    Disposable disposable = single.compose(RxSchedulers.getSingleTransformer())
        .doOnSuccess((Consumer<Object>) __ -> onMessageRemoved(message))
        .subscribe((Consumer) VoteCompleteConsumer.INSTANCE, (Consumer) VoteErrorConsumer.INSTANCE);

    compositeDisposable.add(disposable);
  }

  public final void onMessageUpdated(Message message) {
    Intrinsics.checkParameterIsNotNull(message, "message");

    // Re-posts the same list instance, but only when it holds the message, so observers are
    // prompted to redraw.
    if (ActivityUtils.INSTANCE.containsMessage(activityItems, message)) {
      activityListLiveData.postValue(activityItems);
    }
  }

  public final void onMessageRemoved(Message message) {
    Intrinsics.checkParameterIsNotNull(message, "message");

    Map<Integer, Bundle> voteBundles = ActivityUtils.INSTANCE.buildVoteBundles(activityItems, message);

    // An empty map means no row matched the message, and nothing is posted.
    if (!voteBundles.isEmpty()) {
      bundlesLiveData.postValue(voteBundles);
    }
  }


  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
