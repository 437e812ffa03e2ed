/*
 * Runs the SDK's stream repository end to end over real HTTP, on Robolectric, against a
 * MockWebServer whose dispatcher is a CommentsServer. setUp starts the server on the host named by
 * the canvass_base_url resource. It builds a Retrofit client that adds a bearer header made from
 * the user field, then gets the repository from CanvassRepositoryFactory and sets the session's
 * stream config, which tearDown clears again. Each test writes through the post helper, reads back
 * through stream, and compares comment texts from texts. Because the header is rebuilt from user
 * on every request, changing that field between calls makes the next call act as another author.
 */
package com.yahoo.canvass.stream.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.stream.CanvassMessages;
import com.yahoo.canvass.stream.data.entity.stream.CanvassReplyDeeplinkWrapper;
import com.yahoo.canvass.stream.data.entity.vote.Vote;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenter;

import java.util.ArrayList;
import java.util.List;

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

/** The SDK's repository against the stand-in comments server named by the canvass_base_url setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvassRepositoryTest {

    /**
     * Namespace and context sent with the calls that take them and set into the session's stream
     * config; CONTEXT goes to every per-article call.
     */
    private static final String NAMESPACE = "news";
    private static final String CONTEXT = "article-1";

    /**
     * JUnit makes a new instance per test, and setUp gives it a new CommentsServer, so no comments
     * carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    private StreamApi repository;
    /** The signed-in user: the server takes the author from the bearer token. */
    private String user = "dana";

    @Before
    public void setUp() throws Exception {
        // Only the resource URL's host and path are used; the port is replaced once the server is
        // bound.
        HttpUrl baseUrl = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.canvass_base_url));
        server.setDispatcher(new CommentsServer());
        server.start(java.net.InetAddress.getByName(baseUrl.host()), 0); // a free port, so that builds side by side don't collide
        // Rebuilds the URL on the server's real host and port while keeping the resource's path,
        // so Retrofit's relative endpoints resolve beneath it.
        baseUrl = server.url(baseUrl.encodedPath());
        // Built as ServiceModule.buildRetrofit builds it (Gson converter, RxJava2 call adapter)
        Retrofit retrofit = new Retrofit.Builder().client(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "Bearer " + user).build())).build()).baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        CanvassApi api = retrofit.create(CanvassApi.class);
        // The first provider hands over the Retrofit api and the second builds a default
        // ClientAppConfig; the third yields Runnable::run, which runs a given task in place on the
        // calling thread.
        repository = (StreamApi) new CanvassRepositoryFactory(() -> api, ClientAppConfig::new, () -> Runnable::run).get();
        // The session config is process-wide state, so tearDown resets it to null; otherwise it
        // would leak into later tests.
        CanvassSession.setStreamConfig(new CanvassParams.Builder().contextId(CONTEXT).namespace(NAMESPACE).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CanvassSession.setStreamConfig(null);
    }

    @Test
    public void streamIsServedNewestFirstInPages() {
        post("one");
        post("two");
        post("three");

        // A page of 2 from the start (empty marker) holds the two newest of the three comments,
        // while the total count still reports 3.
        CanvassMessages first = stream("NEWEST", "", 2);
        assertEquals(List.of("three", "two"), texts(first.getCanvassMessages()));
        assertEquals(3, first.getTotalMessageCount().getCount());
        // The index of the page's last message ("two") is the marker for the next page, which then
        // holds only "one".
        String marker = first.getCanvassMessages().get(1).getIndex();
        assertEquals(List.of("one"), texts(stream("NEWEST", marker, 2).getCanvassMessages()));
    }

    @Test
    public void replyIsPostedUnderItsCommentAndCounted() {
        Message comment = post("first!");
        Post reply = new Post();
        reply.setUserText("a reply");
        // The test expects the posted reply to carry its parent comment's message id.
        Message posted = repository.postReply(CONTEXT, comment.getMessageId(), reply).blockingGet().getReply();
        assertEquals(comment.getMessageId(), posted.getMessageId());

        List<Message> replies = repository.getRepliesForMessage(CONTEXT, comment.getMessageId(), "NEWEST", "", 10)
                .blockingGet().getCanvassReplies();
        assertEquals(List.of("a reply"), texts(replies));
        // Only one comment exists here, so index 0 is it, with its reply count and the reply
        // inlined under it.
        Message shown = stream("NEWEST", "", 10).getCanvassMessages().get(0);
        assertEquals(1, shown.getReactionStats().getReplyCount());
        assertEquals(List.of("a reply"), texts(shown.getReplies()));

        // blockingGet rethrows the request's HttpException, so the status code can be read; a Post
        // with no text must get 400.
        try {
            repository.postMessage(CONTEXT, new Post()).blockingGet();
            fail("an empty comment was posted");
        } catch (HttpException expected) {
            assertEquals(400, expected.code());
        }
    }

    @Test
    public void votesOrderThePopularStreamAndDeletesRemove() {
        Message older = post("older");
        Message newer = post("newer");
        // With one up vote on the older comment, the popular order puts it above the newer one,
        // and the caller's own vote comes back as "UP".
        repository.upVote(CONTEXT, older, null).blockingGet();
        assertEquals(List.of("older", "newer"), texts(stream("POPULAR", "", 10).getCanvassMessages()));
        assertEquals("UP", stream("POPULAR", "", 10).getCanvassMessages().get(0).getVote());

        // The up vote is cleared before a down vote is cast. The older comment then ranks below
        // the newer one, which has no votes.
        repository.clearVote(CONTEXT, older, null).blockingGet();
        repository.downVote(CONTEXT, older, null).blockingGet();
        assertEquals(List.of("newer", "older"), texts(stream("POPULAR", "", 10).getCanvassMessages()));

        // deleteComment takes namespace, context and message id; the newer comment then no longer
        // appears in the stream.
        repository.deleteComment(NAMESPACE, CONTEXT, newer.getMessageId()).blockingGet();
        assertEquals(List.of("older"), texts(stream("NEWEST", "", 10).getCanvassMessages()));
    }

    @Test
    public void trendingTagsAreSearchedAndTheirStreamFiltered() {
        // Two comments share "worldcup", and the first also carries "football".
        post("about the world cup", "worldcup", "football");
        post("more on the world cup", "worldcup");
        post("weather today", "weather");

        TrendingTagsPresenter presenter = new TrendingTagsPresenter();
        // Tags are searched by the prefix "w"; with "weather" passed as the second list, the test
        // expects only "#worldcup" from getHashtags.
        presenter.setTrendingTags(repository.getTrendingTags("w").blockingGet().getTags(), List.of("weather"));
        assertEquals(List.of("#worldcup"), presenter.getHashtags());
        // The context's tags, limited to 2, are expected as "worldcup" then "football".
        assertEquals(List.of("worldcup", "football"),
                repository.getContextTags(CONTEXT, 2).blockingGet().getCanvassContextTags());
        // The seventh argument filters the stream to comments tagged "worldcup", still newest
        // first.
        assertEquals(List.of("more on the world cup", "about the world cup"), texts(repository.getStreamWithReplies(
                CONTEXT, NAMESPACE, "NEWEST", "", 10, "", "worldcup", "").blockingGet().getCanvassMessages()));
    }

    /** Report abuse and mute, called as StreamPresenter.abuseVote and blockNewUser call them. */
    @Test
    public void abuseIsReportedAndAMutedUsersCommentsAreHidden() {
        Message spam = post("buy now!");
        // From here on, requests are sent as the second user.
        user = "eli";
        post("nice article");

        // The abuse vote uses the message's own context id, an empty third argument and the reason
        // "SPAM".
        Vote vote = repository.abuseVote(spam.getContextId(), spam, "", "SPAM").blockingGet().getVote();
        assertEquals("SPAM", vote.getAbuseReason());
        assertEquals(true, vote.isAbuse());
        // Newest first, the spam comment is at index 1, behind the second user's newer comment.
        assertEquals(1, stream("NEWEST", "", 10).getCanvassMessages().get(1).getReactionStats().getAbuseVoteCount());

        // The second user mutes the first, and the returned block list's first entry is the muted
        // user.
        assertEquals("dana", repository.blockNewUser("eli", "dana").blockingGet().getBlockedUsers().get(0).getId());
        assertEquals(List.of("nice article"), texts(stream("NEWEST", "", 10).getCanvassMessages()));
        try {
            // Muting oneself is expected to be refused with 403.
            repository.blockNewUser("eli", "eli").blockingGet();
            fail("a user muted themselves");
        } catch (HttpException expected) {
            assertEquals(403, expected.code());
        }
        // Back as the first user, whose stream is not filtered, so both comments show again.
        user = "dana";
        assertEquals(List.of("nice article", "buy now!"), texts(stream("NEWEST", "", 10).getCanvassMessages()));
    }

    /** A deep link to one message and to one reply, as StreamPresenter.getMessageForDeepLink / getRepliesForDeepLink ask. */
    @Test
    public void deepLinksOpenOneMessageAndOneReplyThatOnlyItsAuthorDeletes() {
        Message comment = post("first!");
        post("second");
        Post body = new Post();
        body.setUserText("a reply");
        Message reply = repository.postReply(CONTEXT, comment.getMessageId(), body).blockingGet().getReply();

        // The message deep link returns the single comment, and its details carry the posted text.
        assertEquals("first!", repository.getMessageDeeplink(NAMESPACE, CONTEXT, comment.getMessageId())
                .blockingGet().getMessage().getDetails().getContent());
        // The reply deep link needs both the parent's id and the reply's id; it returns the parent
        // and a replies list that holds the reply.
        CanvassReplyDeeplinkWrapper link = repository.getReplyDeeplink(NAMESPACE, CONTEXT, comment.getMessageId(),
                reply.getReplyId()).blockingGet().getCanvassReplyDeeplinks();
        assertEquals("first!", link.getCanvassMessage().getDetails().getContent());
        assertEquals(List.of("a reply"), texts(link.getCanvassReplies().getCanvassReplies()));
        try {
            // An unknown message id is expected to fail with 404.
            repository.getMessageDeeplink(NAMESPACE, CONTEXT, "no-such-id").blockingGet();
            fail("a deep link to a missing message opened");
        } catch (HttpException expected) {
            assertEquals(404, expected.code());
        }

        // Deleting a reply, as StreamPresenter.deleteReply passes the reply's ids
        user = "eli";
        // The second user is not the reply's author, so the delete is expected to fail with 403.
        try {
            repository.deleteReply(NAMESPACE, CONTEXT, reply.getMessageId(), reply.getReplyId()).blockingGet();
            fail("another user deleted the reply");
        } catch (HttpException expected) {
            assertEquals(403, expected.code());
        }
        user = "dana";
        // The reply's author can delete it; the reply's own message id (its parent's) is passed
        // with its reply id.
        repository.deleteReply(NAMESPACE, CONTEXT, reply.getMessageId(), reply.getReplyId()).blockingGet();
        // Index 1 is "first!", because "second" is newer, and it must have no replies left.
        assertEquals(0, stream("NEWEST", "", 10).getCanvassMessages().get(1).getReplies().size());
    }

    /**
     * With no tags given, the varargs pass an empty array. The returned message is the server's
     * copy, with its assigned id.
     */
    private Message post(String text, String... tags) {
        Post post = new Post();
        post.setUserText(text);
        post.setTags(tags);
        return repository.postMessage(CONTEXT, post).blockingGet().getMessage();
    }

    /**
     * The three trailing filters are empty strings, so the stream is unfiltered; the call blocks
     * until the response is parsed.
     */
    private CanvassMessages stream(String sortBy, String marker, int count) {
        return repository.getStreamWithReplies(CONTEXT, NAMESPACE, sortBy, marker, count, "", "", "").blockingGet();
    }

    /**
     * Keeps the list's order, taking each message's details content.
     */
    private static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>();
        for (Message message : messages) {
            texts.add(message.getDetails().getContent());
        }
        return texts;
    }
}
