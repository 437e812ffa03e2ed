/*
 * Copies the content server's data into a temporary directory and appends two stories published
 * three days before the test runs. A system property points the server at that copy before the
 * server rule starts. The test then opens the mini-home substream, the For You tab and the home
 * fragment in turn. On each it finds the story's row by title and checks the provider, the
 * relative date, or the author-with-date text. The last check also confirms that a long provider
 * name leaves the timestamp whole inside its row. row searches the view tree for a list item by
 * title, and text reads a TextView inside it.
 */
package com.yahoo.apps.yahooapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.TechCrunchTopicsStore;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.content.substream.NewsSubStreamMiniHomeActivity;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.techcrunch.items.TechCrunchTopicItem;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A story's rows show the date it was published and its byline, as the content server's data gives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryDatesAndBylinesTest {
    /**
     * Both titles serve as search keys for the row finder. TITLE is also the replace target when
     * the second story is cloned from the first, so it must occur only in the title of that JSON.
     */
    private static final String TITLE = "Lanterns float down the old canal", LONG_TITLE = "Ferry timetable changes for the winter";

    /**
     * The content server serves a copy of stubs/data with two more stories, each by its author, three days old: a science
     * story and a main one with a long provider name.
     */
    @Rule
    public final RuleChain server = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() throws Exception {
            // This rule is the outer one, so it runs before the server rule and the property is in
            // place when the server starts. Working on a fresh copy leaves the shared stub data
            // unchanged for other tests.
            Path data = Files.createTempDirectory("story-bylines");
            // Files.list holds the directory open until closed, hence the try-with-resources. The
            // method reference turns the stream into an Iterable for the for-each loop.
            try (java.util.stream.Stream<Path> files = Files.list(ContentServer.findDataDir())) {
                for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, data.resolve(file.getFileName()));
            }
            JsonObject news = JsonParser.parseString(Files.readString(data.resolve("news.json"))).getAsJsonObject();
            // publishedAt is in epoch seconds: now in millis divided by 1000, minus 3 × 86400
            // seconds. That is three days earlier, which the rows show as 3 days ago.
            long published = System.currentTimeMillis() / 1000 - 3 * 86400;
            com.google.gson.JsonArray posts = news.getAsJsonArray("posts");
            posts.add(JsonParser.parseString("{\"contextType\":\"article\",\"entities\":[],\"tags\":[\"science\"],"
                    + "\"content\":{\"uuid\":\"b7c1d2e3-0001-4c1e-9d2a-00000000c0a1\",\"type\":\"story\",\"title\":\"" + TITLE + "\","
                    + "\"url\":\"http://127.0.0.1/news/lanterns-canal\",\"summary\":\"A festival of light on the water.\","
                    + "\"provider\":{\"name\":\"canal\",\"displayName\":\"Canal Courier\",\"url\":\"http://127.0.0.1/canal\",\"isPremiumProvider\":false},"
                    + "\"author\":\"Mira Vale\",\"body\":\"<p>Hundreds of lanterns drifted past the locks.</p>\",\"publishedAt\":" + published + ","
                    + "\"cover\":{\"image\":{\"mimeType\":\"image/jpeg\",\"originalUrl\":\"http://127.0.0.1/img/lanterns.jpg\",\"originalWidth\":1200,"
                    + "\"originalHeight\":800,\"resolutions\":[{\"tag\":\"original\",\"url\":\"http://127.0.0.1/img/lanterns.jpg\",\"width\":1200,\"height\":800}]}},"
                    + "\"images\":[]}}"));
            // Clones the story just added, replacing its title, its tag (science becomes main),
            // the tail of its uuid, its URL slug, its provider display name and its author. The
            // two stories thus have distinct uuids and differ only in those fields.
            posts.add(JsonParser.parseString(posts.get(posts.size() - 1).toString().replace(TITLE, LONG_TITLE).replace("science", "main")
                    .replace("c0a1", "c0a2").replace("lanterns-canal", "ferry-winter").replace("Canal Courier", "Elvhaug Budstikke").replace("Mira Vale", "Signe Tangen")));
            // Writes the copied news.json back with both stories appended to posts.
            Files.writeString(data.resolve("news.json"), news.toString());
            System.setProperty("contentserver.data", data.toString());
        }

        @Override
        protected void after() {
            // Cleared once the server rule has finished, so the temporary directory is not picked
            // up by later tests in the same JVM.
            System.clearProperty("contentserver.data");
        }
    }).around(new ContentServerRule());

    @Test
    public void theMiniHomeAndForYouRowsShowTheStorysDateAndByline() throws Exception {
        // The mini-home substream (the partner stories): the provider, and the date as the time since.
        NewsSubStreamMiniHomeActivity miniHome = Robolectric.buildActivity(NewsSubStreamMiniHomeActivity.class,
                ContentServerRule.substreamIntent(NewsSubStreamMiniHomeActivity.class, "More", "aol", "aol-card", "aol-stream")).setup().get();
        // Waits until the row is in the shown tree. The next line looks the row up again because
        // the lambda cannot hand it out.
        ContentServerRule.idleUntil(() -> row(miniHome.getWindow().getDecorView(), TITLE) != null);
        View row = row(miniHome.getWindow().getDecorView(), TITLE);
        assertEquals("Canal Courier", text(row, R.id.tv_articleProvider));
        assertEquals("3 days ago", text(row, R.id.tv_articleTimestamp));

        // The For You stream, a science reader's: the author beside the time since.
        SharedPreferences prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
        // Marks the topics onboarding as shown and saves Science as the only chosen topic, so the
        // For You stream is the one that can include the science-tagged story.
        prefs.edit().putBoolean("techcrunch_for_you_topic_onboarding_shown", true).commit();
        TechCrunchTopicsStore.saveSelectedTopics(prefs, List.of(new TechCrunchTopicItem("Science", "")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        ContentServerRule.idleUntil(() -> row(main.getWindow().getDecorView(), TITLE) != null);
        assertEquals("Mira Vale · 3 days ago", text(row(main.getWindow().getDecorView(), TITLE), R.id.tv_articleTimestamp));
        // The tabbed home's main page: a long provider gives way to the byline and time, whole and inside the row.
        ContentServerRule.startWorkManager();
        // Opens the home fragment directly by its tag, with empty strings and null for the other
        // arguments, instead of going through the navigation bar.
        main.loadFragment(MainActivity.FragmentTag.AolHomeFragmentTag, "", "", null);
        ContentServerRule.idleUntil(() -> row(main.getWindow().getDecorView(), LONG_TITLE) != null);
        TextView time = row(main.getWindow().getDecorView(), LONG_TITLE).findViewById(R.id.tv_articleTimestamp);
        // The timestamp's parent is the line it sits in. That line's width minus its right padding
        // is where the timestamp may end at most.
        View line = (View) time.getParent();
        assertEquals("Signe Tangen · 3 days ago", time.getText().toString());
        // Two conditions must hold. The timestamp's right edge must stay inside the line's padded
        // width, and its first laid-out line must fit the view's own width, so the text is neither
        // pushed out nor clipped. The failure message shows the right edge and the line width.
        assertTrue(time.getRight() + " > " + line.getWidth(), time.getRight() <= line.getWidth() - line.getPaddingRight() && time.getLayout().getLineWidth(0) <= time.getWidth());
    }

    /** The shown row of the story (a list's item that holds its title), or null. */
    private static View row(View view, String storyTitle) {
        // Hidden subtrees are skipped along with all their children, so a row is only found where
        // it is actually visible.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only direct children of a RecyclerView count as rows. contentEquals compares against the
        // CharSequence from getText, which may be styled rather than a String.
        if (view.getParent() instanceof RecyclerView) {
            TextView title = view.findViewById(R.id.tv_articleTitle);
            if (title != null && storyTitle.contentEquals(title.getText())) return view;
        }
        // Depth-first search in child order that returns the first matching row. A null from one
        // child just moves on to the next.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), storyTitle);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * No null or type check: a missing id, or a view that is not a TextView, fails the test with
     * an exception instead of an assertion message.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
