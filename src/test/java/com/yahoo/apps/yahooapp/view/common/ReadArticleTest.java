/*
 * Robolectric tests that run the app's own screens against the local content server held by a
 * class rule. Screens load asynchronously, so each wait goes through ContentServerRule.idleUntil
 * with a condition on the views or the started activities. Started activities are not launched by
 * Robolectric; each test reads the captured intent from the shadow and builds the next screen from
 * it. One test follows a home-feed story to its article and its share, bookmark and comments
 * buttons; one routes shared links; one signs a reader in and toggles a bookmark.
 */
package com.yahoo.apps.yahooapp.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.video.YahooAppLightboxActivity;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;
import com.yahoo.canvass.stream.utils.CanvassSession;

import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A story tapped on the home feed, or a shared link, opens the article screen: its title, body, share, bookmark and comments (sign-in first). */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
    /**
     * A static class rule, so all tests in this class share one server and the port recorded for
     * it.
     */
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void storyOpensArticleScreen() throws Exception {
        // Every test initialises WorkManager before it builds a screen; a repeat call in the same
        // process is swallowed by the helper.
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed loads from the server in the background, so the test waits until a visible row
        // tagged with an article that has a body appears.
        ContentServerRule.idleUntil(() -> findStory(main.getWindow().getDecorView()) != null);
        View story = findStory(main.getWindow().getDecorView());
        assertNotNull("a story row on the home feed", story);
        // The row's tag is the NewsArticle it shows; its title, body, url and id are what the
        // article screen is checked against.
        NewsArticle article = (NewsArticle) story.getTag();
        // Clearing first means the intent read next can only come from this click.
        shadowOf(main).clearNextStartedActivities();
        story.performClick();
        ContentServerRule.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), intent.getComponent().getClassName());

        NewsArticleActivity screen = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        // Waits for all three: the title view, body HTML handed to the web view, and the share
        // button laid out with its image.
        ContentServerRule.idleUntil(() -> screen.findViewById(R.id.tv_article_title) != null
                && shadowOf((WebView) screen.findViewById(R.id.wv_article_body)).getLastLoadDataWithBaseURL() != null
                && seen(screen.findViewById(R.id.iv_share)));
        assertEquals(article.title, ((TextView) screen.findViewById(R.id.tv_article_title)).getText().toString());
        // The body arrives as HTML through loadDataWithBaseURL; the page must hold both the
        // article body and its url.
        String page = shadowOf((WebView) screen.findViewById(R.id.wv_article_body)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(article.body) && page.contains(article.url));

        assertSeen(screen.findViewById(R.id.iv_share));
        screen.findViewById(R.id.iv_share).performClick();
        ContentServerRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        // Share goes through a chooser; the send intent inside it carries the text, which must
        // include the article url.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(article.url));

        // Signed out, the bookmark asks to sign in first.
        screen.findViewById(R.id.iv_bookmark).performClick();
        ContentServerRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignInPromptActivity.class.getName(), prompt.getComponent().getClassName());
        // EXTRA_PSEC names what asked for sign-in: bookmark here, comment further down.
        assertEquals("bookmark", prompt.getStringExtra("EXTRA_PSEC"));

        // The comments button opens the comments SDK's screen on this article's thread; a second tap at once opens nothing more.
        assertSeen(screen.findViewById(R.id.iv_comments));
        screen.findViewById(R.id.iv_comments).performClick();
        // Two taps back to back with no idle between them; the null check below shows the second
        // one started nothing.
        screen.findViewById(R.id.iv_comments).performClick();
        ContentServerRule.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CanvassActivity.class.getName(), comments.getComponent().getClassName());
        assertNotNull(comments.getStringExtra("canvass_cache_key"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The tap leaves the thread's parameters in CanvassSession's static stream config, read
        // here to check the article id and namespace.
        CanvassParams thread = CanvassSession.getStreamConfig();
        assertEquals(article.id, thread.contextId);
        assertEquals("yahoo_content", thread.namespace);
        // Posting there needs a signed-in user: the SDK's callback asks the app to sign in first.
        thread.activityCallback.onActivity(screen);
        // Read at once with no wait, so the callback must start the sign-in prompt synchronously.
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignInPromptActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("comment", signIn.getStringExtra("EXTRA_PSEC"));
    }

    @Test
    public void sharedLinkOpensItsArticle() throws Exception {
        LocalContentServer.startWorkManager();
        // Opened from another app: the package manager resolves the link to the app's router.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news/ferry-line")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the manifest's intent filter for this link,
        // not only the router class.
        android.content.pm.ResolveInfo resolved = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(NewsDeepLinkActivity.class.getName(), resolved.activityInfo.name);
        NewsDeepLinkActivity router = Robolectric.buildActivity(NewsDeepLinkActivity.class, view).setup().get();
        // The router only forwards: it finishes at once after starting the article screen.
        assertTrue(router.isFinishing());
        Intent intent = shadowOf(router).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), intent.getComponent().getClassName());
        // A link without a dated path and video id opens no video.
        assertNull(shadowOf(router).getNextStartedActivity());

        NewsArticleActivity screen = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        ContentServerRule.idleUntil(() -> screen.findViewById(R.id.tv_article_title) != null);
        // The title comes from the server's article for the ferry-line path, not from the link.
        assertEquals("Harbour city opens its new ferry line", ((TextView) screen.findViewById(R.id.tv_article_title)).getText().toString());

        // A link the server knows no article for shows the page itself in the web view.
        String unknown = "http://127.0.0.1/news/no-such-story";
        // This link has no BROWSABLE category because the router is built directly and not
        // resolved.
        router = Robolectric.buildActivity(NewsDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(unknown))).setup().get();
        NewsArticleActivity fallback = Robolectric.buildActivity(NewsArticleActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        WebView page = fallback.findViewById(R.id.news_article_web_view);
        // The app retries a failed load a few times, seconds apart, before it gives up.
        ContentServerRule.idleUntil(() -> page.getVisibility() == View.VISIBLE);
        assertEquals(unknown, shadowOf(page).getLastLoadedUrl());
        // The fallback shows the web view with the link itself and hides the article fragment's
        // container.
        assertEquals(View.GONE, fallback.findViewById(R.id.fl_news_article_fragment).getVisibility());

        // A dated link with a video id plays the video too, then opens the article.
        String video = "https://news.example.com/2020/01/02/ferry-line/?vid=v-ferry";
        router = Robolectric.buildActivity(NewsDeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(video))).setup().get();
        assertEquals(NewsArticleActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        Intent lightbox = shadowOf(router).getNextStartedActivity(); // the one started before
        assertEquals(YahooAppLightboxActivity.class.getName(), lightbox.getComponent().getClassName());
        // The lightbox gets a one-item video list taken from the link's vid parameter.
        assertEquals(Collections.singletonList("v-ferry"), lightbox.getStringArrayListExtra("yahoo.lightbox_video_list"));
    }

    /** Signed in, a tap on a story row's bookmark saves the story and its icon shows it saved; a second tap, unsaved again. */
    @Test
    public void aRowsBookmarkShowsWhetherItsStoryIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalContentServer.startWorkManager();
        // The account is added to the Android account manager under the app's account type, with
        // user data for username, guid and an access token keyed by package name.
        Account account = new Account("reader", context.getString(R.string.account_type));
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        AccountManager.get(context).setUserData(account, "username", "reader");
        AccountManager.get(context).setUserData(account, "guid", "reader-guid");
        AccountManager.get(context).setUserData(account, context.getPackageName() + "_access_token", "token-1");
        // The app's account manager is told of the login before MainActivity is built, so the feed
        // opens signed in.
        ComponentHolder.Companion.getComponent().getAccountManager().onLogin("reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the row's bookmark button is laid out with its image, not only until the row
        // exists.
        ContentServerRule.idleUntil(() -> findStory(main.getWindow().getDecorView()) != null
                && seen(findStory(main.getWindow().getDecorView()).findViewById(R.id.iv_bookmark)));
        ImageView bookmark = findStory(main.getWindow().getDecorView()).findViewById(R.id.iv_bookmark);
        assertSeen(bookmark);
        // The unsaved colour is read from the icon before the tap; every later check compares with
        // it, so no fixed colour is assumed.
        int unsaved = ((GradientDrawable) bookmark.getDrawable()).getColor().getDefaultColor();
        bookmark.performClick();
        // colorOf is null while the icon is not a GradientDrawable, so the wait tolerates a moment
        // with no square drawn.
        ContentServerRule.idleUntil(() -> colorOf(bookmark) != null && colorOf(bookmark) != unsaved);
        assertNotEquals(unsaved, ((GradientDrawable) bookmark.getDrawable()).getColor().getDefaultColor());
        // Its article shows it saved, and a tap on the article's bookmark shows it unsaved again.
        shadowOf(main).clearNextStartedActivities();
        findStory(main.getWindow().getDecorView()).performClick();
        ContentServerRule.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        NewsArticleActivity screen = Robolectric.buildActivity(NewsArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The article screen has to read the saved state on its own: its bookmark must start in
        // the saved colour.
        ContentServerRule.idleUntil(() -> screen.findViewById(R.id.iv_bookmark) != null
                && colorOf(screen.findViewById(R.id.iv_bookmark)) != null && colorOf(screen.findViewById(R.id.iv_bookmark)) != unsaved);
        ImageView onArticle = screen.findViewById(R.id.iv_bookmark);
        assertNotEquals(unsaved, ((GradientDrawable) onArticle.getDrawable()).getColor().getDefaultColor());
        onArticle.performClick();
        // A tap on the article's bookmark must bring back the exact unsaved colour read from the
        // feed row.
        ContentServerRule.idleUntil(() -> colorOf(onArticle) != null && colorOf(onArticle) == unsaved);
        assertEquals(unsaved, ((GradientDrawable) onArticle.getDrawable()).getColor().getDefaultColor());
    }

    /**
     * Depth-first search that skips any hidden subtree; it returns the first view tagged with a
     * NewsArticle whose body is not empty, so rows with an empty body are passed over.
     */
    private static View findStory(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getTag() instanceof NewsArticle && !((NewsArticle) view.getTag()).body.isEmpty()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findStory(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A button a reader can see and tap: shown, with a size and its image. */
    private static void assertSeen(View button) {
        assertTrue(button + " seen", seen(button));
    }

    /**
     * isShown needs the view and all its ancestors visible and attached; a positive width and
     * height mean it was laid out. The cast means it only suits image buttons.
     */
    private static boolean seen(View button) {
        return button != null && button.isShown() && button.getWidth() > 0 && button.getHeight() > 0
                && ((ImageView) button).getDrawable() != null;
    }

    /** The colour of a bookmark icon's square, or null while it shows no square. */
    private static Integer colorOf(View bookmark) {
        // Only a GradientDrawable counts as the square; any other drawable, or none, gives null.
        return ((ImageView) bookmark).getDrawable() instanceof GradientDrawable
                ? ((GradientDrawable) ((ImageView) bookmark).getDrawable()).getColor().getDefaultColor() : null;
    }
}
