/*
 * Checks the followers and followees view models against a CommentsServer dispatcher on a local
 * MockWebServer. setUp seeds the graph so that bob and carol follow alice and alice follows dan.
 * The author store holds alice and the CanvassUser holds carol, and the expected counts, two
 * followers and one followee, are alice's in that graph. Each test builds a view model, then idles
 * the main looper so that LiveData values posted there can be read.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.store.AuthorHolder;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser;
import com.yahoo.canvass.userprofile.data.service.UserProfileApi;
import com.yahoo.canvass.userprofile.inject.ProfileViewModelProvider;

import java.net.InetAddress;
import java.util.List;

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

/** A profile's followers and followees lists, paged from the stand-in comments server, with follow and the error path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowListViewModelTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Read by the interceptor at each request rather than when the client is built, so reassigning
     * it changes who sends the next call; null sends no Authorization header.
     */
    private String signedIn;
    private UserProfileApi api;
    private final AuthorHolder authorStore = new AuthorHolder();
    private final CanvassUser user = new CanvassUser();

    @Before
    public void setUp() throws Exception {
        HttpUrl baseUrl = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.canvass_base_url));
        server.setDispatcher(new CommentsServer());
        // Binds to the host from the base URL resource on port 0, a free port, so the URL the API
        // uses must come from server.url.
        server.start(InetAddress.getByName(baseUrl.host()), 0);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(signedIn == null
                ? chain.request() : chain.request().newBuilder().header("Authorization", "Bearer " + signedIn).build())).build();
        // Keeps the resource's path but uses the server's host and port, so requests reach the
        // dispatcher with the paths the app would use.
        api = new Retrofit.Builder().client(client).baseUrl(server.url(baseUrl.encodedPath()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(UserProfileApi.class);
        // Scheduled work runs on the calling thread, so Rx chains finish inline and only
        // main-looper posts are left for idle() to deliver.
        RxSchedulers.setExecutor(Runnable::run);
        for (String follower : new String[]{"bob", "carol"}) {
            signedIn = follower;
            // Each follow carries the follower's own token, and blockingAwait finishes it before
            // the next identity is set.
            api.addFollow("alice", "US", "en-US").blockingAwait();
        }
        // Stays alice after setUp, so follow calls made in the tests are sent as alice.
        signedIn = "alice";
        api.addFollow("dan", "US", "en-US").blockingAwait();
        Author alice = new Author();
        alice.setId("alice");
        authorStore.setAuthor(alice);
        user.setAuthorId("carol");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void followersAreListedWithTheSignedInUserMarked() {
        FollowersViewModel followers = new FollowersViewModel(api, authorStore, user);
        shadowOf(Looper.getMainLooper()).idle();

        List<FollowUser> users = followers.followUsersLiveData.getValue();
        assertEquals(2, users.size());
        assertEquals(2, (int) followers.followersCount.getValue());
        // The two followers come in no fixed order, so carol is picked by guid from either slot.
        FollowUser carol = users.get(0).getGuid().equals("carol") ? users.get(0) : users.get(1);
        assertTrue(carol.isSelf());
        assertTrue(followers.initialLoadDoneLiveData.getValue());
        assertFalse(followers.loadingLiveData.getValue());
    }

    @Test
    public void followeesComeFromTheProfileModuleAndFollowCounts() {
        // The provider's first argument is null; the cast shows it yields a FolloweesViewModel
        // over the same API and stores.
        FolloweesViewModel followees = (FolloweesViewModel) new ProfileViewModelProvider(null, () -> api, () -> authorStore, () -> user).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dan", followees.followUsersLiveData.getValue().get(0).getGuid());
        assertEquals(1, (int) followees.followersCount.getValue());

        // erin was never seeded, so alice following her takes the count from 1 to 2.
        followees.follow("erin");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) followees.followersCount.getValue());
    }

    @Test
    public void aSecondLoadWhileTheFirstRunsListsEachUserOnce() {
        FollowersViewModel followers = new FollowersViewModel(api, authorStore, user);
        // Runs straight after the constructor's own load; the test expects bob and carol once
        // each, 2 rows rather than 4.
        followers.loadFollowUsers(); // as the list's scroll asks before the first page is shown
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, followers.followUsersLiveData.getValue().size());
    }

    @Test
    public void failedFollowPutsTheCountBack() throws Exception {
        FollowersViewModel followers = new FollowersViewModel(api, authorStore, user);
        shadowOf(Looper.getMainLooper()).idle();
        // Shutting down after the initial load makes the follow fail, and the count must read 2
        // again, not 3.
        server.shutdown();
        followers.follow("erin");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) followers.followersCount.getValue());
    }

    @Test
    public void failedLoadStillEndsTheInitialLoad() throws Exception {
        // Down before the constructor, so the first load fails; the flags must still settle while
        // the list stays null.
        server.shutdown();
        FollowersViewModel followers = new FollowersViewModel(api, authorStore, user);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(followers.initialLoadDoneLiveData.getValue());
        assertFalse(followers.loadingLiveData.getValue());
        assertEquals(null, followers.followUsersLiveData.getValue());
    }
}
