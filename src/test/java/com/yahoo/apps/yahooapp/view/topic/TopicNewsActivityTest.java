/*
 * Each test builds TopicNewsActivity from an intent that carries a TopicsBaseItem under the
 * "ExtraTopic" key, runs it through setup, and then waits with ContentServerRule.idleUntil until
 * an expected text or view state appears. Only then does it assert on the texts gathered from the
 * window's decor view. The rule field supplies the local content server that the screen loads
 * from, and the tests share no other state.
 */
package com.yahoo.apps.yahooapp.view.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.yahoo.apps.yahooapp.R;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's news screen, opened as a topic card opens it, shows the topic and its stories from the content server, and its follow button follows it. */
@RunWith(RobolectricTestRunner.class)
public class TopicNewsActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void aTopicShowsItsNews() throws Exception {
        // As TopicsItemViewHolder builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicNewsActivity.class);
        intent.putExtra("ExtraTopic", new TopicsBaseItem("Inflation", "wiki", "Inflation", "Inflation", "", true, "wiki", 0, false));
        TopicNewsActivity activity = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
        // The stories arrive only after setup returns, so the test idles until the headline shows;
        // reading the texts straight away would find no stories.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Bakeries report record bread prices"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("TOPIC NEWS: " + texts);
        assertTrue(texts.toString(), texts.contains("Inflation"));
        assertTrue(texts.toString(), texts.contains("Bakeries report record bread prices"));

        // Following the topic stores it on the server and says so.
        activity.findViewById(R.id.iv_follow_action).performClick();
        // Following goes to the server before the confirmation appears, so the test waits for the
        // message rather than asserting right after the click.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("You are now following Inflation"));
        texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("You are now following Inflation"));
    }

    @Test
    public void aTopicShowsItsCategory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicNewsActivity.class);
        intent.putExtra("ExtraTopic", new TopicsBaseItem("Inflation", "wiki", "Inflation", "Inflation", "", true, "wiki", 0, false));
        TopicNewsActivity activity = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
        // Waiting on a story first means the screen has loaded, so a missing "finance" label means
        // the category is absent, not just late.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Bakeries report record bread prices"));
        assertTrue(ContentServerRule.texts(activity.getWindow().getDecorView()).contains("finance"));
    }

    @Test
    public void aTopicWithoutAnIdShowsTheEmptyState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicNewsActivity.class);
        // This is the same item as above but with an empty first argument, which this test treats
        // as the topic's id.
        intent.putExtra("ExtraTopic", new TopicsBaseItem("", "wiki", "Nothing", "Nothing", "", true, "wiki", 0, false));
        TopicNewsActivity activity = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup().get();
        // Waiting for the empty view makes the check below meaningful; checked earlier, the
        // story's absence would pass just because nothing had loaded yet.
        ContentServerRule.idleUntil(() -> activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertFalse(ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Bakeries report record bread prices"));
    }
}
