/*
 * Robolectric UI tests of the comments screen, driven as a reader would through CommentsApp's
 * helpers. The MockWebServer is class-wide, so each test gets a new CommentsServer dispatcher and
 * starts with no stored comments, and the app's singletons are dropped before the first test and
 * after each one. A test seeds comments and replies as other users with post and call, opens
 * CanvassActivity with the article's comment-button intent, and waits for the RecyclerView texts.
 * It then clicks views and checks both the list and the server's stored JSON. The private helpers
 * open a row's option menu, read its labels, fetch a user's vote, and find a stored comment by
 * text or a view by id across windows.
 */
package com.yahoo.canvass.stream.launcher;

import static com.yahoo.canvass.server.CommentsApp.author;
import static com.yahoo.canvass.server.CommentsApp.call;
import static com.yahoo.canvass.server.CommentsApp.messages;
import static com.yahoo.canvass.server.CommentsApp.row;
import static com.yahoo.canvass.server.CommentsApp.commentButton;
import static com.yahoo.canvass.server.CommentsApp.post;
import static com.yahoo.canvass.server.CommentsApp.signIn;
import static com.yahoo.canvass.server.CommentsApp.start;
import static com.yahoo.canvass.server.CommentsApp.stored;
import static com.yahoo.canvass.server.CommentsApp.texts;
import static com.yahoo.canvass.server.CommentsApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsApp;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;
import com.yahoo.canvass.stream.ui.view.activity.GuidelinesActivity;
import com.yahoo.canvass.stream.ui.view.fragment.OptionsDialogFragment;
import com.yahoo.canvass.stream.utils.VerificationStatus;

import java.util.ArrayList;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reading the comments of an article as a reader: the article's comment button (the app's
 * CanvassManager, CanvassLauncher.launch) opens the comments screen, against the stand-in comments
 * server at canvass_base_url, with other readers' comments posted first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommentsApp.class, instrumentedPackages = "com.yahoo.canvass.server") // a sandbox of its own: the app sets the video SDK up once a process
public class CanvassLauncherTest {
    /**
     * The article's context id, used both in the seeding URLs and in commentButton.
     */
    private static final String ARTICLE = "article-1";

    @ClassRule
    public static final MockWebServer server = new MockWebServer();
    /** The app's other servers: the app's HTTP clients, some shared by later tests, are built under its proxy selector. */
    @ClassRule
    public static final LocalContentServer content = new LocalContentServer();

    @BeforeClass
    public static void nameTheServer() throws Exception {
        // Handed to CommentsApp before any test runs; dropSingletons here and after each test
        // means no test starts with singletons another test built.
        CommentsApp.server = server;
        CommentsApp.dropSingletons();
    }

    @Before
    public void freshServer() {
        // A new dispatcher starts with an empty comment store.
        server.setDispatcher(new CommentsServer());
    }

    @After
    public void dropSingletons() throws Exception {
        CommentsApp.dropSingletons();
    }

    @Test
    public void launchOpensTheArticlesCommentsNewestFirst() throws Exception {
        // Params without a namespace are refused before anything opens
        try {
            // An empty namespace is expected to throw IllegalArgumentException naming "Namespace"
            // before any screen opens.
            commentsOf("", null);
            fail("launched without a namespace");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("Namespace"));
        }
        signIn("dana");
        post("lee", ARTICLE, "first!");
        post("sam", ARTICLE, "second");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 2);
        // Newest first: "sam"'s later comment tops the list.
        assertEquals(List.of("second", "first!"), texts(list));
        // Each comment's time: posted just now
        assertTrue(((TextView) row(list, "second").findViewById(R.id.created_time)).getText().toString().matches("\\ds"));

        // Posting from the compose area: the server stores the comment as the reader's and it tops the stream
        EditText box = comments.findViewById(R.id.message_box);
        box.setText("third one");
        comments.findViewById(R.id.canvass_post_button).performClick();
        // The third stored comment shows that the post reached the server; index 0 is expected to
        // be the new comment, stored under the signed-in reader.
        waitFor(() -> stored().size() == 3);
        assertEquals("dana", author(stored().get(0)));
        // The compose box is cleared after posting.
        assertEquals("", box.getText().toString());
        waitFor(() -> texts(list).contains("third one"));
        assertEquals(List.of("third one", "second", "first!"), texts(list));
    }

    @Test
    public void sortTabsShowTheTopCommentsFirst() throws Exception {
        // Tagged comments: the story's own tags (offered in the compose area) filter none of them out
        String favourite = post("lee", ARTICLE, "old favourite #roses", "roses");
        post("sam", ARTICLE, "newer #roses #tulips", "roses", "tulips");
        // One up vote from "sam" makes the older comment the popular one.
        call("sam", "PUT", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages/" + favourite + "/vote/up", "{}");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).equals(List.of("newer #roses #tulips", "old favourite #roses")));

        // The drop-down opens the list of sorts over the screen; "Top" asks the server for the popular order
        View tabs = row(list, R.id.sort_tab_down_layout);
        tabs.findViewById(R.id.sort_tab_down_layout).performClick();
        // The sorts open as an overlay in a window of their own, so find(int) looks through all
        // windows.
        waitFor(() -> find(R.id.popular) != null);
        // The "Top" entry is not inside the row itself.
        assertEquals(null, tabs.findViewById(R.id.popular));
        TextView top = (TextView) find(R.id.popular);
        assertEquals(View.VISIBLE, ((View) top.getParent()).getVisibility());
        top.performClick();
        // After "Top", the up-voted older comment comes first.
        waitFor(() -> texts(list).equals(List.of("old favourite #roses", "newer #roses #tulips")));
        assertEquals(comments.getString(R.string.canvass_top_tab), ((TextView) tabs.findViewById(R.id.visible_tab_down_text_view)).getText().toString());
        // The overlay closes once a sort is picked, so the view is no longer found attached.
        waitFor(() -> find(R.id.popular) == null);
    }

    @Test
    public void backFromAThreadTheStreamKeepsItsSortAndThreadLinks() throws Exception {
        String first = post("lee", ARTICLE, "first!");
        for (String text : new String[]{"me too", "why?"}) {
            call("sam", "POST", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages/" + first + "/replies", "{\"userText\":\"" + text + "\"}");
        }
        post("sam", ARTICLE, "later");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 3);
        row(list, R.id.sort_tab_down_layout).findViewById(R.id.sort_tab_down_layout).performClick();
        waitFor(() -> find(R.id.popular) != null);
        find(R.id.popular).performClick();
        // In the popular order the comment with replies leads, and one of its replies shows inline
        // under it.
        waitFor(() -> texts(list).equals(List.of("first!", "me too", "later")));
        row(list, "me too").findViewById(R.id.view_all_replies).performClick();
        // The list is looked up by id again on each poll rather than reusing list.
        waitFor(() -> texts((RecyclerView) comments.findViewById(R.id.canvass_stream_list)).contains("why?"));

        // Back on the stream: its sort's tab and the thread's link under the reply
        comments.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView stream = comments.findViewById(R.id.canvass_stream_list);
        // After back, the stream is expected to keep the popular order it had before the thread
        // opened.
        waitFor(() -> texts(stream).equals(List.of("first!", "me too", "later")));
        assertEquals(comments.getString(R.string.canvass_top_tab), ((TextView) row(stream, R.id.visible_tab_down_text_view).findViewById(R.id.visible_tab_down_text_view)).getText().toString());
        assertTrue(row(stream, "me too").findViewById(R.id.view_all_replies).isShown());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextComments() throws Exception {
        // Eleven comments; the reply on comment 2 sits just before comment 1.
        for (int i = 1; i <= 11; i++) {
            String comment = post("lee", ARTICLE, "comment " + i);
            if (i == 2) {
                // The first page's last comment, and its reply the last row
                call("sam", "POST", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages/" + comment + "/replies", "{\"userText\":\"reply\"}");
            }
        }
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        // The first page holds comments 11 down to 2 plus the reply: 11 texts, so comment 1 is not
        // yet loaded.
        waitFor(() -> texts(list).size() == 11);
        // The adapter count includes rows other than comments, so growth is checked against this
        // count rather than against the texts.
        int rows = list.getAdapter().getItemCount();
        // Gives the list a 1080×600 size so that it lays out its rows and scrollBy can move it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // 6000 pixels is far past the end of the page, which should bring in the next page.
        list.scrollBy(0, 6000);
        waitFor(() -> list.getAdapter().getItemCount() > rows);
        assertEquals(List.of("comment 11", "comment 10", "comment 9", "comment 8", "comment 7", "comment 6", "comment 5", "comment 4",
                "comment 3", "comment 2", "reply", "comment 1"), texts(list));
    }

    @Test
    public void replyIconPostsTheTextAsAReplyToThatComment() throws Exception {
        signIn("dana");
        String first = post("lee", ARTICLE, "first!");
        for (String text : new String[]{"me too", "why?"}) {
            call("sam", "POST", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages/" + first + "/replies", "{\"userText\":\"" + text + "\"}");
        }
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 2);
        // The reply icon selects "first!" as the parent for the next post.
        row(list, "first!").findViewById(R.id.reply_icon).performClick();
        ((EditText) comments.findViewById(R.id.message_box)).setText("agreed");
        comments.findViewById(R.id.canvass_post_button).performClick();
        // The reply is stored inside the comment's replies array, making it the third there, while
        // the stored comment count stays at 1.
        waitFor(() -> stored().get(0).getAsJsonArray("replies").size() == 3);
        assertEquals(1, stored().size());
        // Index 2 is the reply just added, after the two seeded replies.
        JsonObject reply = stored().get(0).getAsJsonArray("replies").get(2).getAsJsonObject();
        assertEquals("agreed", reply.getAsJsonObject("details").get("userText").getAsString());
        assertEquals("dana", author(reply));
        // The reply shows under its comment, not as a comment of its own
        waitFor(() -> texts(list).equals(List.of("first!", "agreed", "me too")));

        // The next text, with no reply selected, is a comment of its own
        ((EditText) comments.findViewById(R.id.message_box)).setText("my own point");
        comments.findViewById(R.id.canvass_post_button).performClick();
        // With no reply selected, the next post becomes a second stored comment.
        waitFor(() -> stored().size() == 2);

        // "View all replies" under the comment's reply, with their count, opens its thread with every reply
        TextView viewAll = row(list, "me too").findViewById(R.id.view_all_replies);
        // The link reports all three replies of the comment.
        assertEquals("View all 3 replies", viewAll.getText().toString());
        // ... once under the comment's replies, which are set in from it
        assertEquals(View.GONE, row(list, "agreed").findViewById(R.id.view_all_replies).getVisibility());
        // The inline reply's text starts further right than its comment's text.
        assertTrue(row(list, "agreed").findViewById(R.id.comment_text).getLeft() > row(list, "first!").findViewById(R.id.comment_text).getLeft());
        viewAll.performClick();
        waitFor(() -> texts((RecyclerView) comments.findViewById(R.id.canvass_stream_list)).equals(List.of("first!", "agreed", "why?", "me too")));
    }

    @Test
    public void messageMenuReportsMutesAndDeletes() throws Exception {
        signIn("dana");
        post("lee", ARTICLE, "rude words");
        post("sam", ARTICLE, "noise");
        post("dana", ARTICLE, "my typo");
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        // Waits for both the three comments and the verified status before using the menus.
        waitFor(() -> texts(list).size() == 3 && VerificationStatus.isVerified());

        // Another reader's comment: report abuse, then its reasons
        ListView menu = menu(comments, list, "rude words");
        // For another reader's comment the menu starts with report abuse, then mute.
        assertEquals(comments.getString(R.string.canvass_report_abuse), labels(menu).get(0));
        assertTrue(labels(menu).get(1).startsWith(comments.getString(R.string.canvass_mute)));
        // Choosing report abuse swaps the reasons into the same list, where index 2 is spam.
        menu.performItemClick(null, 0, 0);
        assertEquals(comments.getString(R.string.canvass_spam), labels(menu).get(2));
        menu.performItemClick(null, 2, 2);
        // The stored comment's abuse vote count rising to 1 shows that the report reached the
        // server.
        waitFor(() -> find("rude words").getAsJsonObject("reactionStats").get("abuseVoteCount").getAsInt() == 1);

        // Muting the author drops the author's comments from the reader's stream
        menu(comments, list, "noise").performItemClick(null, 1, 1);
        waitFor(() -> !texts(list).contains("noise"));
        // The server itself now leaves the muted author's comment out of this reader's stream,
        // newest first.
        assertEquals(List.of("my typo", "rude words"), texts(messages(call("dana", "GET", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages", null))));

        // One's own comment: delete, once confirmed
        ListView own = menu(comments, list, "my typo");
        // On one's own comment, delete is the only option.
        assertEquals(List.of(comments.getString(R.string.canvass_delete)), labels(own));
        own.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored().size() == 2 && !texts(list).contains("my typo"));
    }

    @Test
    public void votesGoOutAsTheSignedInReader() throws Exception {
        String comment = post("lee", ARTICLE, "vote on me");
        CanvassActivity signedOut = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView list = signedOut.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(list).size() == 1);
        // Signed out, a vote asks the reader to sign in and sends nothing
        row(list, "vote on me").findViewById(R.id.thumbs_up_count).performClick();
        // Signed out, the vote opens the sign-in prompt instead of voting.
        Intent prompt = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(SignInPromptActivity.class.getName(), prompt.getComponent().getClassName());

        signIn("dana");
        // A new activity is started after signing in.
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        RecyclerView signedIn = comments.findViewById(R.id.canvass_stream_list);
        waitFor(() -> texts(signedIn).size() == 1 && VerificationStatus.isVerified());
        row(signedIn, "vote on me").findViewById(R.id.thumbs_up_count).performClick();
        // voteOf reads the vote as the server reports it to this user.
        waitFor(() -> "UP".equals(voteOf("dana", comment)));
        // Down after up clears the up vote, then votes down
        row(signedIn, "vote on me").findViewById(R.id.thumbs_down_count).performClick();
        // Switching to down leaves the server with no up vote and one down vote.
        waitFor(() -> "DOWN".equals(voteOf("dana", comment)));
        JsonObject stats = find("vote on me").getAsJsonObject("reactionStats");
        assertEquals(0, stats.get("upVoteCount").getAsInt());
        assertEquals(1, stats.get("downVoteCount").getAsInt());
    }

    @Test
    public void guidelinesLinkShowsEachBestPracticeAsItsOwnBullet() {
        CanvassActivity comments = start(CanvassActivity.class, commentButton(ARTICLE));
        comments.findViewById(R.id.canvass_guidelines).performClick();
        // Starts the activity from the intent the link fired.
        GuidelinesActivity guidelines = start(GuidelinesActivity.class, shadowOf(comments).getNextStartedActivity());
        waitFor(() -> true);

        assertEquals(guidelines.getString(R.string.canvass_guideline_title), guidelines.getSupportActionBar().getTitle());
        Spanned practices = (Spanned) ((TextView) guidelines.findViewById(R.id.guideline_practices_text)).getText();
        String line1 = guidelines.getString(R.string.canvass_best_practices_text_line_1);
        // The two best-practice lines are joined by one newline.
        assertEquals(line1 + "\n" + guidelines.getString(R.string.canvass_best_practices_text_line_2), practices.toString());
        BulletSpan[] bullets = practices.getSpans(0, practices.length(), BulletSpan.class);
        assertEquals(2, bullets.length);
        // The second bullet starts right after the first line and its newline; for a first line of
        // length L that is L + 1.
        assertEquals(line1.length() + 1, practices.getSpanStart(bullets[1]));
    }

    /** The message menu of a comment's row, as its more_options opens it. */
    private static ListView menu(CanvassActivity comments, RecyclerView list, String text) {
        // Clicks the row's more_options, then waits until the latest dialog is showing and holds
        // the options list.
        row(list, text).findViewById(R.id.more_options).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.options_list_view) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.options_list_view);
    }

    private static List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each adapter item is an OptionsDialogFragment.Option, and its text field is the
            // label shown.
            labels.add(((OptionsDialogFragment.Option) menu.getAdapter().getItem(i)).text);
        }
        return labels;
    }

    private static String voteOf(String user, String messageId) {
        // GETs the single message as that user and unwraps its canvassMessage object.
        JsonObject message = JsonParser.parseString(call(user, "GET", "/ns/yahoo_content/contexts/" + ARTICLE + "/messages/" + messageId, null))
                .getAsJsonObject().getAsJsonObject("canvassMessage");
        // A message without a vote field gives null rather than an error.
        return message.has("vote") ? message.get("vote").getAsString() : null;
    }

    /** The stored comment with that text. */
    private static JsonObject find(String text) {
        // Scans the server's stored comments in order and returns the first whose userText equals
        // text, or null if none does.
        for (JsonObject message : stored()) {
            if (text.equals(message.getAsJsonObject("details").get("userText").getAsString())) {
                return message;
            }
        }
        return null;
    }

    /** A view of that id in any of the app's windows (the sort overlay is a window of its own). */
    private static View find(int id) {
        // Every root view of every window is searched, so views shown outside the activity's
        // window are found too.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = root.findViewById(id);
            // Only attached views count, so a closed overlay is reported as gone.
            if (found != null && found.isAttachedToWindow()) {
                return found;
            }
        }
        return null;
    }

    /** The comment button's call with params of that namespace. */
    private static void commentsOf(String namespace, Object unused) {
        // A bare activity stands in for the article screen that the comment button would be shown
        // on.
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        com.yahoo.apps.yahooapp.view.canvass.CanvassManager manager = ComponentHolder.Companion.getComponent().getCanvassManager();
        // Builds the params from the article and the given namespace, then shows the comments as
        // the app's CanvassManager does; the second parameter is not used.
        manager.showCanvass(article, manager.buildCanvassParams(ARTICLE, namespace));
    }
}
