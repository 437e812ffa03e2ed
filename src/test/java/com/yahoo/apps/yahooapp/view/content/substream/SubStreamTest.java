/*
 * Robolectric tests open substream screens with the intents the home cards build, let the local
 * content server answer, and then read what a reader would see or tap what a reader would tap. The
 * ContentServerRule field starts that server around each test. Its idleUntil helper pumps the main
 * looper until a condition holds and returns quietly after about thirty seconds either way, so
 * each wait is followed by an assertion that is what actually fails the test. Visible texts come
 * from ContentServerRule.texts, which skips invisible branches, and the tap and ready helpers
 * accept an icon only when it is laid out with a size and a drawable.
 */
package com.yahoo.apps.yahooapp.view.content.substream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A category substream, opened as its home card opens it, lists its category's stories from the content server; the
 * mini-home substream the partner stories. A story row's share, comments and menu, and its article's share and
 * comments, show where a reader taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubStreamTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theUsSubstreamListsTheStreamsStories() throws Exception {
        // As NewsModuleViewHolder.openSubstream builds it for UsCard.
        Intent intent = ContentServerRule.substreamIntent(USSubStreamActivity.class, "U.S.", "us", "us-card", "us-stream");
        // setup() drives the activity through create, start, resume and visible, so the screen is
        // resumed and attached to a window before the waits begin.
        USSubStreamActivity activity = Robolectric.buildActivity(USSubStreamActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        // The wait keys on one story in the list alone; texts skips views that are not VISIBLE, so
        // the story must sit in a shown row.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Voters back a new bridge for the east side"));
        // Texts are then taken from the whole window, not just the list, so the header title
        // outside the list is counted too.
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        // The home card shows the category's first five stories (those tagged us), the substream the rest.
        assertTrue(texts.toString(), texts.contains("Farmers' market moves to the riverside"));
        assertTrue(texts.toString(), texts.contains("Voters back a new bridge for the east side"));
        assertFalse(texts.toString(), texts.contains("Port summit ends with a plan for cleaner ships"));
        // "U.S." is the header extra passed in the intent, so this shows that the extra reached
        // the screen.
        assertTrue(texts.toString(), texts.contains("U.S."));
    }

    @Test
    public void theMiniHomeSubstreamListsThePartnerStories() throws Exception {
        // As NewsModuleViewHolder.openSubstream builds it for AolModuleViewHolder's "view more".
        Intent intent = ContentServerRule.substreamIntent(NewsSubStreamMiniHomeActivity.class,
                RuntimeEnvironment.getApplication().getString(R.string.aol_module_title), "aol", "aol-card", "aol-stream");
        NewsSubStreamMiniHomeActivity activity = Robolectric.buildActivity(NewsSubStreamMiniHomeActivity.class, intent).setup().get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Bakeries report record bread prices"));
        // idleUntil does not fail on timeout, so this repeated check is what fails the test if the
        // story never came.
        assertTrue(ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Bakeries report record bread prices"));
    }

    @Test
    public void aSubstreamOpenedWithoutItsSectionsStillListsTheStream() throws Exception {
        // No header and no section extras: the screen keeps its defaults and pages the same stream.
        USSubStreamActivity activity = Robolectric.buildActivity(USSubStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), USSubStreamActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Voters back a new bridge for the east side"));
        assertTrue(ContentServerRule.texts(list).toString(), ContentServerRule.texts(list).contains("Voters back a new bridge for the east side"));
    }

    @Test
    public void aStoryRowsActionsAndItsArticlesShareAndComments() throws Exception {
        LocalContentServer.startWorkManager();
        Intent intent = ContentServerRule.substreamIntent(WorldSubStreamActivity.class, "World", "world", "world-card", "world-stream");
        WorldSubStreamActivity activity = Robolectric.buildActivity(WorldSubStreamActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        // The first row's tag holds the NewsArticle bound to it; waiting on the tag, not just on a
        // child, ensures the row is bound before its article's url is read.
        ContentServerRule.idleUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).getTag() instanceof NewsArticle);
        View row = list.getChildAt(0);
        NewsArticle article = (NewsArticle) row.getTag();

        // Activities started while the screen was built would satisfy the done checks below at
        // once, so the queue is emptied first.
        shadowOf(activity).clearNextStartedActivities();
        tap(row.findViewById(R.id.iv_share), () -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so the next tap's peek waits
        // for a new launch.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its shared text must contain the
        // article's url.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(article.url));
        tap(row.findViewById(R.id.iv_comment), () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CanvassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The overflow icon opens a dialog rather than an activity, so this wait watches
        // Robolectric's latest dialog instead.
        tap(row.findViewById(R.id.iv_overflow), () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertTrue(ContentServerRule.texts(menu.getWindow().getDecorView()).toString(),
                ContentServerRule.texts(menu.getWindow().getDecorView()).contains("Bookmark"));
        menu.dismiss();

        // Robolectric records started activities without launching them, so the article screen is
        // built by hand from the intent the row click started.
        row.performClick();
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        NewsArticleActivity screen = Robolectric.buildActivity(NewsArticleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The article's page (a pager's fragment) lays out its share and comments icons.
        ContentServerRule.idleUntil(() -> ready(screen.findViewById(R.id.iv_share)) && ready(screen.findViewById(R.id.iv_comments)));
        // The article's share and comments icons go through the same launch checks as the row's.
        tap(screen.findViewById(R.id.iv_share), () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        tap(screen.findViewById(R.id.iv_comments), () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CanvassActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reader's tap: the icon shows, with a size and its image, and is tapped; then waits until the tap has done its work. */
    private static void tap(View icon, BooleanSupplier done) throws InterruptedException {
        // isShown needs the icon and every ancestor to be visible and attached to a window; a
        // nonzero width and height mean a layout pass sized it.
        assertTrue(icon + " shown", icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        // The cast expects every icon passed in to be an ImageView; any other view type throws
        // ClassCastException.
        assertTrue(icon + " has its image", ((ImageView) icon).getDrawable() != null);
        icon.performClick();
        // The click's effect may arrive through posted work, so the main looper is pumped until
        // done holds.
        ContentServerRule.idleUntil(done);
    }

    /** An icon a reader can tap: shown, with a size and its image. */
    private static boolean ready(View icon) {
        // The null check comes first because the page's fragment may not have inflated the icon
        // yet, and && then skips the cast on null.
        return icon != null && icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && ((ImageView) icon).getDrawable() != null;
    }
}
