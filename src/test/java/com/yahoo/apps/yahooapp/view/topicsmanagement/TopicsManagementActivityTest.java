/*
 * Drives TopicsManagementActivity under Robolectric while ContentServerRule's local server answers
 * its requests. Each test builds the activity, then polls with idleUntil until the expected text
 * or rows appear, because the content arrives after setup returns. Layout checks compare screen
 * rectangles from onScreen, so an overlap or a wrong vertical order fails the test. rowWithText
 * and hasText find a list row by exact text, searching only the rows the list currently has laid
 * out.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EntertainmentTopicItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.sections.CelebritySection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The topics screen, opened from the profile, shows the followed sections, and its search finds the content server's
 * topics; its stock picker lists the trending stocks, each beside its star. Opened on the reader's entertainment chips, it
 * heads them as news topics and its search finds that category's topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsManagementActivityTest {
    /**
     * The rule runs around each test, so every test gets the content server the screen's search
     * and lists read from.
     */
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theTopicsScreenListsTopics() throws Exception {
        TopicsManagementActivity activity = fromProfile();
        // Reading the texts before this wait would race the load and see an empty screen.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Topics you follow"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        // The printed texts show what the screen held when a later assertion fails.
        System.out.println("TOPICS: " + texts);
        assertTrue(texts.toString(), texts.contains("Topics you follow"));

        // The search box opens topic search; typing finds the server's topics by name, listed under the field.
        View searchBox = activity.findViewById(R.id.tv_search_box);
        assertShown(searchBox);
        // The box must carry text, so it is not just an empty view.
        assertTrue(((TextView) searchBox).getText().length() > 0);
        searchBox.performClick();
        // The search list exists only after the click has been handled, so the test waits for it
        // before looking up the field.
        ContentServerRule.idleUntil(() -> activity.findViewById(R.id.rv_topics_search) != null);
        // The field is reached through the search list's root view rather than
        // activity.findViewById, so it is found wherever that list's window holds it.
        EditText field = activity.findViewById(R.id.rv_topics_search).getRootView().findViewById(R.id.et_search);
        field.setText("com");
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Comets"));
        texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("TOPIC SEARCH: " + texts);
        assertTrue(texts.toString(), texts.contains("Comets"));
        View result = rowWithText(activity.findViewById(R.id.rv_topics_search), "Comets");
        // The row's top must be at or below the field's bottom edge, so a result drawn over the
        // field fails.
        assertTrue("the result row sits under the field", onScreen(result).top >= onScreen(field).bottom);
    }

    @Test
    public void theStockPickerListsEachStockBesideItsStar() throws Exception {
        TopicsManagementActivity activity = fromProfile();
        RecyclerView discover = activity.findViewById(R.id.rv_discover_topics);
        // More than six rows must be bound before scrolling, so the last position is the end of
        // the loaded list.
        ContentServerRule.idleUntil(() -> discover.getAdapter() != null && discover.getAdapter().getItemCount() > 6);
        // Stocks is near the end; rowWithText sees only attached rows, so it has to be scrolled
        // into view first.
        discover.scrollToPosition(discover.getAdapter().getItemCount() - 1);
        ContentServerRule.idleUntil(() -> rowWithText(discover, "Stocks") != null);
        rowWithText(discover, "Stocks").performClick();
        // A known stock in the stock list means the picker has opened and loaded.
        ContentServerRule.idleUntil(() -> rowWithText(activity.findViewById(R.id.rv_ft_topics), "Bakers Guild Holdings") != null);

        // The search field beside the back button, the heading over the list.
        assertShown(activity.findViewById(R.id.iv_ft_back_button));
        // The back button and the search field must not overlap on screen.
        assertFalse(Rect.intersects(onScreen(activity.findViewById(R.id.iv_ft_back_button)), onScreen(activity.findViewById(R.id.et_ft_search))));
        assertShown(activity.findViewById(R.id.tv_ft_trending_title));
        assertTrue(onScreen(activity.findViewById(R.id.tv_ft_trending_desc)).bottom <= onScreen(activity.findViewById(R.id.rv_ft_topics)).top);
        // Each row: the logo, the stock's name and ticker, the star, none drawn over another.
        View row = rowWithText(activity.findViewById(R.id.rv_ft_topics), "Bakers Guild Holdings");
        // The order matters: index 2 is the ticker and index 3 is the star, as used below.
        View[] parts = {row.findViewById(R.id.iv_topics_logo), row.findViewById(R.id.tv_topics_name),
                row.findViewById(R.id.tv_topics_subtype), row.findViewById(R.id.iv_follow_unfollow_star)};
        for (View part : parts) assertShown(part);
        assertEquals("BRD", ((TextView) parts[2]).getText().toString());
        for (int i = 0; i < parts.length; i++) {
            // Each pair is compared once, since j starts after i: four parts give six checks.
            for (int j = i + 1; j < parts.length; j++) assertFalse(parts[i] + " / " + parts[j], Rect.intersects(onScreen(parts[i]), onScreen(parts[j])));
        }
        assertNotNull(((ImageView) parts[3]).getDrawable());

        // Signed out, the star asks for sign-in first.
        parts[3].performClick();
        // peek leaves the intent in place; get on the next line takes it.
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SignInPromptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEntertainmentChipsOpenTheirTopicsScreen() throws Exception {
        // As the module feed's entertainment edit tile opens it, with the reader's chips.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<EntertainmentTopicItem> chips = new ArrayList<>();
        chips.add(new EntertainmentTopicItem("Film_festival", "wiki", "Harbour film festival", "Film festival", "", "entertainment", 0, (byte) 0));
        // The launcher records the intent on the feed activity; replaying that intent builds the
        // screen with the extras the app would send.
        TopicsManagementActivity.Launcher.startWithCategory(feed, new CelebritySection(feed, chips));
        TopicsManagementActivity activity = Robolectric.buildActivity(TopicsManagementActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Your news topics"));
        assertEquals("Your news topics", ((TextView) activity.findViewById(R.id.tv_ft_trending_title)).getText().toString());
        ((TextView) activity.findViewById(R.id.et_ft_search)).setText("com");
        ContentServerRule.idleUntil(() -> rowWithText(activity.findViewById(R.id.rv_ft_topics), "Comets") != null);
        assertNotNull(rowWithText(activity.findViewById(R.id.rv_ft_topics), "Comets"));
    }

    /** As TopicsManagementActivity.startForResult builds it for the profile's "Manage your topics". */
    private static TopicsManagementActivity fromProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsManagementActivity.class);
        intent.putExtra("is_from_profile", true);
        // setup() runs create, start and resume, so the layout exists when the test starts.
        return Robolectric.buildActivity(TopicsManagementActivity.class, intent).setup().get();
    }

    private static void assertShown(View view) {
        // isShown alone passes for a view of zero size, so width and height must both be positive
        // too.
        assertTrue(view + " shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // For a view at (20, 100) on screen, 300 wide and 48 high, this gives Rect(20, 100, 320,
        // 148).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The list row (the list's direct child) holding a text view with this text, or null. */
    private static View rowWithText(ViewGroup list, String text) {
        // A null list skips the loop and returns null, so callers can poll a list that has not
        // been inflated yet.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Only direct children are searched, so rows that have scrolled out and been detached
            // are not found.
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the label's characters with the wanted text exactly, so "Comets"
        // does not match a longer label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            // Depth-first: any nested text view in the row counts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
