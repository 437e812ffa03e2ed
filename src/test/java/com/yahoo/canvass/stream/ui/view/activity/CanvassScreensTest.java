package com.yahoo.canvass.stream.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.server.PortRedirect;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.launcher.CanvassConfig;
import com.yahoo.canvass.stream.launcher.CanvassLauncher;
import com.yahoo.canvass.stream.ui.view.adapter.GifSelectAdapter;
import com.yahoo.canvass.stream.ui.view.adapter.ItemListAdapter;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.ImageUtils2;
import com.yahoo.canvass.userprofile.model.FollowType;
import com.yahoo.canvass.userprofile.ui.activity.FollowUsersListActivity;
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity;
import com.yahoo.canvass.userprofile.ui.adapter.FollowUsersAdapter;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserItemViewModel;
import com.yahoo.cookie.CookieProviderFactory;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The comments SDK's other screens, each started with the intent the SDK builds for it, against the
 * stand-in comments server on 127.0.0.1: the GIF picker, a full-screen image, a trending tag's
 * stream, a deep link to a reply, and the followers of a profile's user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvassScreensTest {

    private static final String CONTEXT = "article-1";

    private final MockWebServer server = new MockWebServer();
    /** The signed-in user: the server takes the author from the bearer token. */
    private String user = "dana";
    private CanvassParams params;
    private CanvassLauncher launcher;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new CommentsServer());
        server.start(InetAddress.getByName("127.0.0.1"), 0); // a free port, so that builds side by side don't collide
        CanvassConfig.Builder builder = new CanvassConfig.Builder();
        builder.context = RuntimeEnvironment.getApplication();
        builder.useAuthenticationProvider = true;
        builder.authenticationProvider = () -> user;
        builder.cpNamespace = "news";
        // The app's own client, whose connections to canvass_base_url's port reach this test's port
        builder.httpClient = PortRedirect.client(HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.canvass_base_url)).port(),
                server.getPort());
        launcher = new CanvassLauncher(new CanvassConfig(builder, (byte) 0));
        params = new CanvassParams.Builder().contextId(CONTEXT).namespace("news").activityCallback(activity -> { }).build();
        // The stream the SDK's posts go to
        CanvassSession.setStreamConfig(params);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CanvassSession.setStreamConfig(null);
        // The component's cookie session is the process-wide cookie provider, made with this
        // test's context: drop it so that later tests make their own
        Field provider = CookieProviderFactory.class.getDeclaredField("instance");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    @Test
    public void gifPickerShowsTheMostSharedSearchesAndReturnsTheTappedGif() {
        GifSelectorActivity picker = start(GifSelectorActivity.class, new Intent(RuntimeEnvironment.getApplication(), GifSelectorActivity.class));
        RecyclerView grid = picker.findViewById(R.id.show_gif);
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals("cat waves hello", caption(grid, 0));
        assertEquals("thumbs up", caption(grid, 5));

        SearchView search = picker.findViewById(R.id.search_gif);
        search.setQuery("Happy", false);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("happy dance", caption(grid, 0));
        assertEquals("dog happy jump", caption(grid, 1));
        // A search that matches nothing empties the grid and shows no error
        search.setQuery("zebra", false);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, picker.findViewById(R.id.error_message).getVisibility());

        search.setQuery("clap", false);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.gif_thumbnail).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Gif chosen = shadowOf(picker).getResultIntent().getParcelableExtra("gif");
        assertEquals("reactions", chosen.getAttribution());
        assertEquals(server.url("/tumblr/gif/files/g3.gif").toString(), ImageUtils2.getGifUrl(chosen));
    }

    @Test
    public void fullScreenImageLoadsTheMessagesImageFromTheServer() {
        // As ImageMessageViewHolder starts it for an image comment
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImageActivity.class);
        intent.putExtra("key_image_url", server.url("/tumblr/gif/files/g1.gif").toString());
        intent.putExtra("key_mime_type", "image/gif");
        FullScreenImageActivity screen = start(FullScreenImageActivity.class, intent);
        View progress = screen.findViewById(R.id.image_loading_progress);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNotNull(((PhotoView) screen.findViewById(R.id.full_screen_image_view)).getDrawable());

        // Without a MIME type nothing is loaded and the progress stays
        intent.removeExtra("key_mime_type");
        FullScreenImageActivity unknown = start(FullScreenImageActivity.class, intent);
        idle();
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.image_loading_progress).getVisibility());
        assertNull(((PhotoView) unknown.findViewById(R.id.full_screen_image_view)).getDrawable());
    }

    @Test
    public void trendingTagOpensTheStreamOfThatTagOnly() {
        post("spring sale today", "sale");
        post("no tags here");
        post("another sale", "sale", "shoes");
        CanvassActivity comments = start(CanvassActivity.class, launch());
        StreamFragment stream = (StreamFragment) comments.getSupportFragmentManager().findFragmentById(R.id.canvass_stream_container);
        waitFor(() -> texts(comments).size() == 3);

        // A tag chip's click, as the stream handles it
        stream.onTagClicked("sale");
        Intent started = shadowOf(comments).getNextStartedActivity();
        assertEquals(TrendingTagActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sale", started.getStringExtra("trending_tag"));
        TrendingTagActivity tagged = start(TrendingTagActivity.class, started);
        waitFor(() -> texts(tagged).size() == 2);
        assertEquals(List.of("another sale", "spring sale today"), texts(tagged));
    }

    @Test
    public void deepLinkToAReplyOpensThatMessagesReplies() {
        Message comment = post("first!");
        post("unrelated");
        Post body = new Post();
        body.setUserText("a reply");
        Message reply = StreamServiceProvider.getInstance().getStreamInteractor().postReply(CONTEXT, comment.getMessageId(), body)
                .blockingGet().getReply();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DeepLinkActivity.Companion.start(host, reply, params, StreamServiceProvider.getInstance().getStreamAnalytics());
        DeepLinkActivity replies = start(DeepLinkActivity.class, shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(replies).contains("a reply"));
        assertEquals(List.of("a reply"), texts(replies));

        // A message without a reply id opens the context's stream instead
        Message plain = post("plain link");
        DeepLinkActivity.Companion.start(host, plain, params, StreamServiceProvider.getInstance().getStreamAnalytics());
        DeepLinkActivity stream = start(DeepLinkActivity.class, shadowOf(host).getNextStartedActivity());
        waitFor(() -> texts(stream).size() == 3);
        assertEquals("plain link", texts(stream).get(0));
    }

    @Test
    public void followersListShowsWhoFollowsTheProfilesUser() {
        user = "lee";
        post("lee's first");
        for (String follower : new String[]{"dana", "sam"}) {
            user = follower;
            StreamServiceProvider.getInstance().getUserProfileApi().addFollow("lee", null, null).blockingAwait();
        }
        user = "dana";
        Author lee = new Author();
        lee.setId("lee");
        lee.setNickname("lee");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // As a follow list row opens a user's profile: the profile's params and author are cached
        UserProfileActivity.Companion.start(host, params, lee);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen shows the user's follower count
        UserProfileActivity screen = start(UserProfileActivity.class, profile);
        waitFor(() -> ((TextView) screen.findViewById(R.id.user_profile_header_followers_count)).getText().toString().startsWith("2"));
        // As the profile's followers count opens the list
        FollowUsersListActivity.Companion.start(host, profile.getStringExtra("canvass_cache_key"), FollowType.FOLLOWERS, 2);
        FollowUsersListActivity list = start(FollowUsersListActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.follow_users_list_recycler_view);
        waitFor(() -> ((FollowUsersAdapter) rows.getAdapter()).getCurrentList().size() == 2);
        List<String> names = new ArrayList<>();
        for (FollowUserItemViewModel row : ((FollowUsersAdapter) rows.getAdapter()).getCurrentList()) {
            names.add(row.followUser.getNickname());
        }
        assertEquals(List.of("dana", "sam"), names);
        assertTrue(((TextView) list.findViewById(R.id.follow_users_list_count)).getText().toString().startsWith("2"));

        // Lee follows nobody: the followees list shows its empty state
        FollowUsersListActivity.Companion.start(host, profile.getStringExtra("canvass_cache_key"), FollowType.FOLLOWEES, 0);
        FollowUsersListActivity none = start(FollowUsersListActivity.class, shadowOf(host).getNextStartedActivity());
        waitFor(() -> none.findViewById(R.id.follow_users_list_group).getVisibility() == View.VISIBLE);
        assertEquals(none.getString(R.string.canvass_no_followees_header_text),
                ((TextView) none.findViewById(R.id.follow_users_empty_text_header)).getText().toString());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.follow_users_list_recycler_view)).getAdapter().getItemCount());
    }

    /** The comments screen's intent, as CanvassLauncher.launch starts it. */
    private Intent launch() {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.launch(article, params);
        return shadowOf(article).getNextStartedActivity();
    }

    private Message post(String text, String... tags) {
        Post post = new Post();
        post.setUserText(text);
        if (tags.length > 0) {
            post.setTags(tags);
        }
        return StreamServiceProvider.getInstance().getStreamInteractor().postMessage(CONTEXT, post).blockingGet().getMessage();
    }

    private static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The texts of the messages a stream screen holds. */
    private static List<String> texts(AppCompatActivity screen) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.canvass_stream_list);
        if (list != null && list.getAdapter() != null) {
            for (Object item : ((ItemListAdapter<?, ?>) list.getAdapter()).items) {
                if (item != null) {
                    texts.add(((Message) item).getDetails().getContent());
                }
            }
        }
        return texts;
    }

    private static String caption(RecyclerView grid, int position) {
        Gif gif = (Gif) ((GifSelectAdapter) grid.getAdapter()).items.get(position);
        return gif.getGifs().get(0).getCaption();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
