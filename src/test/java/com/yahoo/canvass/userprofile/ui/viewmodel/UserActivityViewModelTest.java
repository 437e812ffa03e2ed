/*
 * Checks the user activity view model, which lists a user's posted messages and sends votes on
 * them, against a CommentsServer dispatcher on a local MockWebServer. One Retrofit instance backs
 * both the CanvassApi, which the repository wraps and uses to post messages, and the
 * UserProfileApi that the view model reads activity from. Posts go to context article-1 under the
 * news namespace set on CanvassSession. The signedIn field decides whose token each request
 * carries. The stream config and the Rx executor are static, and tearDown clears the stream
 * config.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.api.CanvassRepositoryFactory;
import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.inject.FollowersViewModelProvider;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user's activity stream on the profile, paged from the stand-in comments server, and a vote on one of its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserActivityViewModelTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * The header is always sent here, so posts come from alice until the field is reassigned.
     */
    private String signedIn = "alice";
    private StreamApi repository;
    private UserProfileApi profiles;
    private final AuthorHolder authorStore = new AuthorHolder();
    private final CanvassUser user = new CanvassUser();

    @Before
    public void setUp() throws Exception {
        HttpUrl baseUrl = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.canvass_base_url));
        server.setDispatcher(new CommentsServer());
        server.start(InetAddress.getByName(baseUrl.host()), 0);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "Bearer " + signedIn).build())).build();
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(server.url(baseUrl.encodedPath()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        CanvassApi api = retrofit.create(CanvassApi.class);
        profiles = retrofit.create(UserProfileApi.class);
        // The third supplier gives Runnable::run as the repository's executor, so its calls run on
        // the calling thread; the cast shows the factory yields a StreamApi.
        repository = (StreamApi) new CanvassRepositoryFactory(() -> api, ClientAppConfig::new, () -> Runnable::run).get();
        // CanvassSession holds this statically, which is why tearDown sets it back to null so the
        // next test does not inherit this context and namespace.
        CanvassSession.setStreamConfig(new CanvassParams.Builder().contextId("article-1").namespace("news").build());
        RxSchedulers.setExecutor(Runnable::run);
        Author alice = new Author();
        alice.setId("alice");
        authorStore.setAuthor(alice);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CanvassSession.setStreamConfig(null);
    }

    @Test
    public void ownActivityIsListedAndAVoteUpdatesItsRow() {
        post("first");
        post("second");
        user.setAuthorId("alice");
        // Built through the provider whose first argument is null; the cast shows it yields a
        // UserActivityViewModel for alice, the user's author id.
        UserActivityViewModel activity = (UserActivityViewModel) new FollowersViewModelProvider(null,
                () -> profiles, () -> authorStore, () -> repository, () -> user).get();
        shadowOf(Looper.getMainLooper()).idle();

        List<UserActivityWrapper> items = activity.activityList.getValue();
        assertEquals(2, items.size());
        assertEquals("COMMENT", items.get(0).getUserActivity().getType());
        // Both rows fit on the first page, so the end-of-list state is already true after one
        // load.
        assertTrue(activity.endOfListState.getValue());

        // The vote is sent as bob, so the server counts it as an up-vote that alice received.
        signedIn = "bob";
        Message voted = items.get(1).getActivityEntity().getMessage();
        voted.setVote("UP"); // as the up-vote button sets it before the view model sends the vote
        activity.voteOnMessage(voted, "up");
        shadowOf(Looper.getMainLooper()).idle();
        // Bundles are keyed by row position, so the voted row at index 1 is found under key 1.
        Map<Integer, Bundle> bundles = activity.bundlesState.getValue();
        assertEquals("UP", bundles.get(1).getString("VOTE_KEY"));
        // Reads alice's activity meta in the news namespace to confirm that the server recorded
        // exactly one up-vote.
        assertEquals(1, profiles.getUserActivityMeta("alice", null, null, "news").blockingGet().getUserActivity().getUpVoteReceived());
    }

    @Test
    public void unknownVoteActionDoesNothing() {
        post("only");
        // Built directly rather than through the provider, and with no author id set on the user.
        UserActivityViewModel activity = new UserActivityListViewModel(profiles, authorStore, repository, user);
        shadowOf(Looper.getMainLooper()).idle();
        // An action string the view model does not recognise must leave the bundles state unset.
        activity.voteOnMessage(activity.activityList.getValue().get(0).getActivityEntity().getMessage(), "sideways");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.bundlesState.getValue());
    }

    @Test
    public void aSecondLoadWhileTheFirstRunsListsEachActivityOnce() {
        post("first");
        post("second");
        UserActivityViewModel activity = new UserActivityListViewModel(profiles, authorStore, repository, user);
        // Runs straight after the constructor's own load; two posts must still give 2 rows, not 4.
        activity.loadNextPage(); // as the tab asks when its view is created
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.activityList.getValue().size());
    }

    /**
     * Posts as whoever signedIn names, into article-1, and blocks until the server answers, so the
     * message exists before any view model loads.
     */
    private void post(String text) {
        Post post = new Post();
        post.setUserText(text);
        repository.postMessage("article-1", post).blockingGet();
    }
}
