/*
 * Builds Retrofit clients for CanvassApi and UserProfileApi against a MockWebServer on the host
 * and path of the app's configured base URL, answered by a CommentsServer dispatcher, and calls
 * them with blocking waits. An interceptor reads the signedIn field on every request, so changing
 * the field between calls changes the acting user, and null sends no Authorization header. One
 * test posts, votes and follows, reads the profile, followers and following stream, unfollows, and
 * then expects a signed-out follow to fail with 401.
 */
package com.yahoo.canvass.userprofile.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityStream;
import com.yahoo.canvass.userprofile.model.ActivityType;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.HttpException;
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

/** A user's profile (activity, counts, followers) and following, against the stand-in comments server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProfileApiTest {

    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private String signedIn;
    private CanvassApi canvass;
    private UserProfileApi profiles;

    @Before
    public void setUp() throws Exception {
        // The string resource supplies the host to bind and the path that requests go under.
        HttpUrl baseUrl = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.canvass_base_url));
        server.setDispatcher(new CommentsServer());
        server.start(java.net.InetAddress.getByName(baseUrl.host()), 0); // a free port, so that builds side by side don't collide
        // The base URL is rebuilt on the server's chosen port, keeping the resource's path.
        baseUrl = server.url(baseUrl.encodedPath());
        // The signed-in user's token, as the SDK's auth interceptor sends it
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(signedIn == null
                ? chain.request() : chain.request().newBuilder().header("Authorization", "Bearer " + signedIn).build())).build();
        // Gson turns JSON into entities, and the RxJava2 adapter makes calls return the types that
        // blockingGet and blockingAwait are used on.
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        canvass = retrofit.create(CanvassApi.class);
        profiles = retrofit.create(UserProfileApi.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void profileCountsFollowersAndFollowingActivity() {
        // alice posts two messages, then bob up-votes the first and follows alice.
        signedIn = "alice";
        Message liked = post("first");
        post("second");
        signedIn = "bob";
        canvass.upVoteOnComment("article-1", "news", liked.getMessageId(), "US", "en-US").blockingGet();
        profiles.addFollow("alice", "US", "en-US").blockingAwait();

        // Read as bob, alice's meta gives one follower, one up-vote received, two comments, and
        // isFollowing true.
        UserActivityMeta meta = profiles.getUserActivityMeta("alice", "US", "en-US", "news").blockingGet().getUserActivity();
        assertEquals(1, meta.getFollowerCount());
        assertEquals(1, meta.getUpVoteReceived());
        assertEquals(2, meta.getTotalCommentCount());
        assertTrue(meta.isFollowing());
        assertEquals("bob", profiles.getFollowersList("alice", "", "US", "en-US", 10).blockingGet()
                .getMeta().getUsers().get(0).getGuid());
        // bob's following stream holds alice's two posts, listed as COMMENT activity.
        UserActivityStream following = profiles.getActivityStream("bob", "US", "en-US", "news", "", 10,
                ActivityType.FOLLOWING_ACTIVITY.value).blockingGet().getUserActivityStream();
        assertEquals(2, following.getCount());
        assertEquals("COMMENT", following.getUserActivityList().get(0).getUserActivity().getType());

        profiles.deleteFollow("alice", "US", "en-US").blockingAwait();
        // After the unfollow, the same meta read reports isFollowing false.
        assertFalse(profiles.getUserActivityMeta("alice", "US", "en-US", "news").blockingGet().getUserActivity().isFollowing());

        // With no token the interceptor leaves the request unchanged, so the server sees no
        // Authorization header.
        signedIn = null;
        try {
            profiles.addFollow("alice", "US", "en-US").blockingAwait();
            fail("a signed-out user followed");
        } catch (HttpException expected) {
            // The Completable fails with an HttpException that carries the 401 status; reaching
            // fail instead means the follow went through.
            assertEquals(401, expected.code());
        }
    }

    private Message post(String text) {
        Post post = new Post();
        post.setUserText(text);
        // Posts to context article-1 in namespace "news" as whoever signedIn names, and returns
        // the server's Message so its id can be voted on.
        return canvass.postMessage("article-1", "news", post, "US", "en-US").blockingGet().getMessage();
    }
}
