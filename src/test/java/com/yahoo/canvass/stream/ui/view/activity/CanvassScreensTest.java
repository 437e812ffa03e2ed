/*
 * Drives the comments SDK's secondary screens under Robolectric by clicking the view a reader
 * would tap, reading the intent that click started from the activity's shadow, and starting that
 * intent with CommentsApp.start. Each test first seeds messages, replies, follows or a signed-in
 * user through CommentsApp helpers that talk to a shared MockWebServer. That server gets a new
 * CommentsServer dispatcher before every test, and CommentsApp's singletons are dropped before the
 * class and after each test. The helpers launch and deepLink run the app's CanvassManager from a
 * bare activity to get the intent it would start, thumbsUp and findImage search laid-out view
 * trees, and type feeds text in one character at a time.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import static com.yahoo.canvass.server.CommentsApp.call;
import static com.yahoo.canvass.server.CommentsApp.commentButton;
import static com.yahoo.canvass.server.CommentsApp.post;
import static com.yahoo.canvass.server.CommentsApp.signIn;
import static com.yahoo.canvass.server.CommentsApp.start;
import static com.yahoo.canvass.server.CommentsApp.waitFor;
import static com.yahoo.canvass.server.CommentsApp.row;
import static com.yahoo.canvass.server.CommentsApp.stored;
import static com.yahoo.canvass.server.CommentsApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.view.canvass.CanvassManager;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsApp;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.c.item.CanvassShareDetails;
import com.yahoo.canvass.stream.c.item.ShareOptions;
import com.yahoo.canvass.stream.ui.view.adapter.TagListAdapter;
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment;
import com.yahoo.canvass.userprofile.ui.activity.FollowUsersListActivity;
import com.yahoo.canvass.userprofile.ui.activity.UserProfileActivity;
import com.yahoo.canvass.userprofile.ui.adapter.FollowUsersAdapter;
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowUserItemViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The comments SDK's other screens, each opened from the article's comments screen (the app's
 * CanvassManager) as a reader opens it, against the stand-in comments server: the GIF picker and a
 * full-screen image, a tag's stream, a deep link to a message and a reply, and an author's profile
 * with its followers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommentsApp.class, instrumentedPackages = "com.yahoo.canvass.server") // a sandbox of its own: the app sets the video SDK up once a process
public class CanvassScreensTest {
    /**
     * The context id that every test posts to and every launched stream reads from.
     */
    private static final String ARTICLE = "article-1";

    /**
     * As a ClassRule the server starts once before the first test and stops after the last, so
     * every test in the class shares one host and port.
     */
    @ClassRule
    public static final MockWebServer server = new MockWebServer();
    /** The app's other servers: the app's HTTP clients, some shared by later tests, are built under its proxy selector. */
    @ClassRule
    public static final LocalContentServer content = new LocalContentServer();

    @BeforeClass
    public static void nameTheServer() throws Exception {
        // Assigned before any test runs, so CommentsApp's helpers such as post, call and stored
        // reach this server.
        CommentsApp.server = server;
        // Dropped here too, so components built earlier in the same process are not reused with
        // another server.
        CommentsApp.dropSingletons();
    }

    @Before
    public void freshServer() {
        // A new dispatcher per test, so messages, follows and sign-ins from one test are not seen
        // by the next.
        server.setDispatcher(new CommentsServer());
    }

    @After
    public void dropSingletons() throws Exception {
        // Dropped after each test, so the next test's activities build their components again.
        CommentsApp.dropSingletons();
    }

    @Test
    public void gifButtonPostsThePickedGifWhoseImageOpensFullScreen() throws Exception {
        signIn("dana");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        comments.findViewById(R.id.canvass_gif_button).performClick();
        // The captured request keeps the intent that receiveResult needs later to route the
        // picker's result back to the comments screen.
        ShadowActivity.IntentForResult pick = shadowOf(comments).getNextStartedActivityForResult();
        GifSelectorActivity picker = start(GifSelectorActivity.class, pick.intent);
        RecyclerView grid = picker.findViewById(R.id.show_gif);
        // The most shared first; a search keeps the GIFs with every word of it
        waitFor(() -> grid.getAdapter().getItemCount() == 6);
        ((SearchView) picker.findViewById(R.id.search_gif)).setQuery("clap", false);
        // The query narrows the six GIFs to a single match.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // The grid is measured and laid out by hand at 1080 by 1920 so it creates child views;
        // without this, getChildAt(0) would have nothing to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.gif_thumbnail).performClick();
        // Tapping a thumbnail ends the picker, which leaves its result code and intent on its
        // shadow.
        assertTrue(picker.isFinishing());
        // The picker and the comments screen were started separately, so the picker's result is
        // handed back by hand, as if the picker had returned to its caller.
        shadowOf(comments).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The compose area shows the GIF and posts it
        waitFor(() -> comments.findViewById(R.id.canvass_post_button).isEnabled());
        comments.findViewById(R.id.canvass_post_button).performClick();
        // stored() lists the messages the server has received, so this waits until the post has
        // actually reached it.
        waitFor(() -> stored().size() == 1);
        JsonObject image = stored().get(0).getAsJsonObject("details").getAsJsonArray("imageMessageDetails").get(0).getAsJsonObject();
        // The expected URL is built from the running server, so its host and port match what the
        // picker offered.
        String gif = server.url("/tumblr/gif/files/g3.gif").toString();
        assertEquals(gif, image.getAsJsonObject("image").get("url").getAsString());

        // Its row's image opens the image full screen
        waitFor(() -> { texts(list); return findImage(list) != null; });
        // Each poll of the wait calls texts, which lays the list out, so the row holding the image
        // exists as a child view when findImage looks for it.
        findImage(list).performClick();
        Intent full = shadowOf(comments).getNextStartedActivity();
        // The image URL travels to the full-screen screen in the key_image_url extra.
        assertEquals(gif, full.getStringExtra("key_image_url"));
        FullScreenImageActivity screen = start(FullScreenImageActivity.class, full);
        // The progress view going to GONE marks the end of the image load, so the drawable should
        // be set by the next check.
        waitFor(() -> screen.findViewById(R.id.image_loading_progress).getVisibility() == View.GONE);
        assertNotNull(((PhotoView) screen.findViewById(R.id.full_screen_image_view)).getDrawable());
    }

    @Test
    public void tagLinkOpensTheStreamOfThatTagOnly() throws Exception {
        // Two of the three posts carry the tag "sale" and one also carries "shoes", so the stream
        // for "sale" should hold exactly two messages.
        post("lee", ARTICLE, "spring #sale today", "sale");
        post("sam", ARTICLE, "no tags here");
        post("sam", ARTICLE, "another #sale", "sale", "shoes");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 3);
        // The compose area offers the context's tags, most used first
        RecyclerView tags = comments.findViewById(R.id.trending_tags_list);
        // The adapter is attached later, so both its presence and its content are polled.
        waitFor(() -> tags.getAdapter() != null && ((TagListAdapter) tags.getAdapter()).tags.contains("sale"));
        // "sale" is expected at index 1 of the adapter's tags, not at index 0.
        assertEquals("sale", ((TagListAdapter) tags.getAdapter()).tags.get(1));

        // The tag's link in a comment opens the stream of that tag, asked with or without its "#"
        TextView text = row(list, "spring #sale today").findViewById(R.id.comment_text);
        Spanned linked = (Spanned) text.getText();
        // The first clickable span in this text is the link for "#sale"; clicking it starts the
        // tag screen with the tag in the trending_tag extra.
        linked.getSpans(0, linked.length(), ClickableSpan.class)[0].onClick(text);
        Intent started = shadowOf(comments).getNextStartedActivity();
        assertEquals("#sale", started.getStringExtra("trending_tag"));
        // The same intent is reused with "#sale" and then "sale"; both must give the same two
        // messages, the later post "another #sale" first.
        for (String tag : new String[]{"#sale", "sale"}) {
            started.putExtra("trending_tag", tag);
            TrendingTagActivity tagged = start(TrendingTagActivity.class, started);
            RecyclerView tagList = tagged.findViewById(R.id.canvass_stream_list);
            waitFor(() -> texts(tagList).size() == 2);
            assertEquals(List.of("another #sale", "spring #sale today"), texts(tagList));
        }

        // Turned, the tag's screen keeps the one stream it restores
        ActivityController<TrendingTagActivity> before = Robolectric.buildActivity(TrendingTagActivity.class, started);
        // The activity is built directly rather than through start, so the AppCompat theme it
        // needs is applied before setup.
        before.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Bundle state = new Bundle();
        before.setup().pause().stop().saveInstanceState(state).destroy();
        ActivityController<TrendingTagActivity> turned = Robolectric.buildActivity(TrendingTagActivity.class, started);
        turned.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        turned.setup(state);
        // Exactly one StreamFragment must exist after the restore, meaning the restored fragment
        // is not joined by a second, newly added one.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(StreamFragment.class::isInstance).count());
        // The restored activity is taken down so it does not outlive the test.
        turned.pause().stop().destroy();
    }

    @Test
    public void trendingTagChipPutsItsTagInThePostedComment() throws Exception {
        signIn("dana");
        post("lee", ARTICLE, "bulbs in the #garden", "garden");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView tags = comments.findViewById(R.id.trending_tags_list);
        // The wait holds until the tag list has two items, after lee's "garden" post has been
        // loaded.
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 2);
        // The reader types key by key (the keyboard commits each letter), taps the story's tag among the compose area's tags and types on
        EditText box = comments.findViewById(R.id.message_box);
        box.requestFocus();
        // Letters go in one at a time through the input connection, as a keyboard commits them.
        type(box, "planting");
        // The tag list must be on screen and have a holder at position 1 before its tag view can
        // be clicked.
        waitFor(() -> tags.isShown() && tags.findViewHolderForAdapterPosition(1) != null);
        // Tapping the tag inserts "#garden" at the cursor, between "planting" and the text typed
        // next.
        tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.canvass_tag).performClick();
        type(box, "today");
        comments.findViewById(R.id.canvass_post_button).performClick();
        // Two messages are expected, lee's seeded post and dana's new one.
        waitFor(() -> stored().size() == 2);
        // Index 0 holds dana's new message, so stored() lists the newest first; trim drops any
        // spaces around the inserted tag.
        assertEquals("planting #garden today", stored().get(0).getAsJsonObject("details").get("userText").getAsString().trim());
        // The posted message also carries "garden" in its tags array, not only in its text.
        assertTrue(stored().get(0).getAsJsonArray("tags").toString().contains("\"garden\""));
    }

    @Test
    public void deepLinkOpensThatMessageOrThatReply() throws Exception {
        String comment = post("lee", ARTICLE, "first!");
        JsonObject reply = new JsonObject();
        reply.addProperty("userText", "a reply");
        // The reply is posted through the raw API as sam, and its id is read from
        // canvassReply.replyId in the JSON response.
        String replyId = JsonParser.parseString(call("sam", "POST", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages/" + comment + "/replies",
                reply.toString())).getAsJsonObject().getAsJsonObject("canvassReply").get("replyId").getAsString();
        // A second top-level message, so a screen showing only one message proves that the deep
        // link narrows the stream.
        post("sam", ARTICLE, "unrelated");

        DeepLinkActivity message = start(DeepLinkActivity.class, deepLink(comment, null));
        RecyclerView list = message.findViewById(R.id.canvass_stream_list);
        // Without a reply id, only the linked message is shown, even though the context holds two
        // messages.
        waitFor(() -> texts(list).size() == 1);
        assertEquals(List.of("first!"), texts(list));

        DeepLinkActivity replied = start(DeepLinkActivity.class, deepLink(comment, replyId));
        RecyclerView thread = replied.findViewById(R.id.canvass_stream_list);
        // With a reply id, the thread shows the message followed by that reply.
        waitFor(() -> texts(thread).size() == 2);
        assertEquals(List.of("first!", "a reply"), texts(thread));
    }

    @Test
    public void authorsNameOpensTheProfileToFollowAndListItsFollowers() throws Exception {
        signIn("dana");
        post("lee", ARTICLE, "lee's first");
        // sam already follows lee, so the profile first shows one follower.
        call("sam", "POST", "/users/follow/lee", "{}");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 1);
        row(list, "lee's first").findViewById(R.id.author_name).performClick();
        Intent profile = shadowOf(comments).getNextStartedActivity();
        // Clicking the author's name must start UserProfileActivity, not some other screen.
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        UserProfileActivity screen = start(UserProfileActivity.class, profile);
        TextView followers = screen.findViewById(R.id.user_profile_header_followers_count);
        waitFor(() -> followers.getText().toString().startsWith("1"));

        // The reader follows lee with the button another reader's profile shows, then opens lee's followers
        TextView follow = screen.findViewById(R.id.user_profile_header_follow_button);
        // The button must be visible, laid out with a width, and labelled with canvass_follow
        // before it is clicked.
        assertTrue(follow.isShown() && follow.getWidth() > 0 && follow.getText().toString().equals(screen.getString(R.string.canvass_follow)));
        follow.performClick();
        // The wait holds until the server lists dana among lee's followers, before the screen's
        // count and label are checked.
        waitFor(() -> call("dana", "GET", "/users/follow/lee/followers", null).contains("\"dana\""));
        // Dana's follow raises the count from one to "2 followers" and switches the label to
        // canvass_following.
        waitFor(() -> followers.getText().toString().equals("2 followers") && follow.getText().toString().equals(screen.getString(R.string.canvass_following)));
        followers.performClick();
        // Clicking the follower count starts the followers list, which is started here from the
        // profile's shadow.
        FollowUsersListActivity followList = start(FollowUsersListActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = followList.findViewById(R.id.follow_users_list_recycler_view);
        waitFor(() -> ((FollowUsersAdapter) rows.getAdapter()).getCurrentList().size() == 2);
        List<String> names = new ArrayList<>();
        for (FollowUserItemViewModel row : ((FollowUsersAdapter) rows.getAdapter()).getCurrentList()) {
            names.add(row.followUser.getNickname());
        }
        // Sorting makes the check independent of the order the server returns followers in.
        Collections.sort(names);
        assertEquals(List.of("dana", "sam"), names);
    }

    @Test
    public void upVoteOnAProfileBySomeoneSignedOutAsksThemToSignIn() throws Exception {
        post("lee", ARTICLE, "lee's first");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 1);
        row(list, "lee's first").findViewById(R.id.author_name).performClick();
        UserProfileActivity profile = start(UserProfileActivity.class, shadowOf(comments).getNextStartedActivity());
        // thumbsUp searches the whole window, and the wait covers the time the profile takes to
        // load its activity list.
        waitFor(() -> thumbsUp(profile.getWindow().getDecorView()) != null);
        thumbsUp(profile.getWindow().getDecorView()).performClick();
        // A null here means the click started nothing.
        Intent prompt = shadowOf(profile).getNextStartedActivity();
        assertNotNull("no sign-in prompt", prompt);
        assertEquals(SignInPromptActivity.class.getName(), prompt.getComponent().getClassName());
    }

    @Test
    public void guidelinesOfAStreamWithAPageSizeLeaveTheSystemBarsAlone() throws Exception {
        CanvassParams params = ComponentHolder.Companion.getComponent().getCanvassManager().buildCanvassParams(ARTICLE, "yahoo_content");
        // Only pageSize changes from the params CanvassManager builds; the value 20 is what this
        // test is about.
        params.pageSize = 20;
        CanvassActivity comments = start(CanvassActivity.class, launch(params));
        comments.findViewById(R.id.canvass_guidelines).performClick();
        // The guidelines screen is started from the intent the guidelines view's click recorded.
        GuidelinesActivity guidelines = start(GuidelinesActivity.class, shadowOf(comments).getNextStartedActivity());
        // 20 as flags would hide the status bar
        assertEquals(0, guidelines.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void shareInAPrivateStreamHandsTheAuthorAndLinkToItsShareListener() throws Exception {
        String id = post("lee", ARTICLE, "lee's first");
        CanvassParams params = ComponentHolder.Companion.getComponent().getCanvassManager().buildCanvassParams(ARTICLE, "yahoo_content");
        // The stream is marked private and given share options whose title holds the article link.
        params.isPrivate = true;
        params.shareOptions = new ShareOptions();
        params.shareOptions.title = "https://news.example/article-1";
        List<CanvassShareDetails> shared = new ArrayList<>();
        // The listener appends each CanvassShareDetails it receives to shared, so the test can
        // compare what was handed over.
        params.checkable = shared::add;
        CanvassActivity comments = start(CanvassActivity.class, launch(params));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 1);
        View row = row(list, "lee's first");
        row.findViewById(R.id.comments_share).performClick();
        String author = ((TextView) row.findViewById(R.id.author_name)).getText().toString();
        // The expected link is the title followed by "?messageId=", the posted message's id, and
        // "&.tsrc=cmmt_share", paired with the author name shown on the row.
        assertEquals(List.of(new CanvassShareDetails(author, "https://news.example/article-1?messageId=" + id + "&.tsrc=cmmt_share")), shared);
        // No activity is started, so the share reaches only the listener.
        assertNull(shadowOf(comments).getNextStartedActivity());
    }

    /** The comments screen the app's CanvassManager opens for these params. */
    private static Intent launch(CanvassParams params) {
        // A bare, fully set-up Activity serves as the caller that CanvassManager starts the
        // comments screen from.
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentHolder.Companion.getComponent().getCanvassManager().showCanvass(article, params);
        // Returns null if showCanvass started nothing.
        return shadowOf(article).getNextStartedActivity();
    }

    /** The first up-vote button of the lists under the view, laid out as texts lays them out. */
    private static View thumbsUp(View view) {
        // A RecyclerView is laid out through texts first, since an unlaid-out list has no child
        // views to search.
        if (view instanceof RecyclerView) {
            texts((RecyclerView) view);
        }
        // The search is depth-first and stops at the first view whose id matches; it returns null
        // when the tree holds none.
        View found = view.getId() == R.id.user_activity_thumbs_up ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = thumbsUp(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** A deep link into the app for a message (and one of its replies): the app's CanvassManager with its section and source. */
    private static Intent deepLink(String messageId, String replyId) {
        // As in launch, a bare activity is the caller for CanvassManager.
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        CanvassManager comments = ComponentHolder.Companion.getComponent().getCanvassManager();
        CanvassParams params = comments.buildCanvassParams(ARTICLE, "yahoo_content");
        // The message id goes into section and the reply id into source; with a null reply id,
        // source stays null and only the message is linked.
        params.section = messageId;
        params.source = replyId;
        comments.showCanvass(article, params);
        Intent started = shadowOf(article).getNextStartedActivity();
        // The assertion checks that params carrying a message id are routed to DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void type(EditText box, String text) {
        // A fresh input connection on the box, so text arrives as keyboard commits rather than
        // through setText.
        InputConnection keyboard = box.onCreateInputConnection(new EditorInfo());
        for (char letter : text.toCharArray()) {
            // With a cursor position of 1 the cursor moves past each committed letter, so "today"
            // goes in as t, o, d, a, y in order.
            keyboard.commitText(String.valueOf(letter), 1);
        }
    }

    private static View findImage(RecyclerView list) {
        // Only rows currently attached as children are checked, and the first visible
        // image_message wins; it returns null if no row shows one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.image_message);
            if (image != null && image.getVisibility() == View.VISIBLE) {
                return image;
            }
        }
        return null;
    }
}
