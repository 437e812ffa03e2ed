/*
 * Builds the entertainment substream activity from the same intent its home card builds, then
 * idles the app until two story titles from the content server's stream both show among the
 * window's texts, and asserts each of them.
 */
package com.yahoo.apps.yahooapp.view.entertainment.substream;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The entertainment substream, opened as its home card opens it, lists the stream's stories from the content server. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentSubStreamActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theEntertainmentSubstreamListsStories() throws Exception {
        // As NewsModuleViewHolder.openSubstream builds it for EntertainmentViewHolder.
        Intent intent = ContentServerRule.substreamIntent(EntertainmentSubStreamActivity.class, "Entertainment", "entertainment", "entertainment-card", "entertainment-stream");
        EntertainmentSubStreamActivity activity = Robolectric.buildActivity(EntertainmentSubStreamActivity.class, intent).setup().get();
        // The wait holds out for both titles at once, since containsAll stays false until the last
        // of them is shown; the texts are then read again for the assertions.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView())
                .containsAll(List.of("Harbour city opens its new ferry line", "Comet brightens over the northern sky")));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("ENTERTAINMENT: " + texts);
        // The failure message is the whole list of texts found, so a failing run shows what the
        // screen listed instead.
        assertTrue(texts.toString(), texts.contains("Harbour city opens its new ferry line"));
        assertTrue(texts.toString(), texts.contains("Comet brightens over the northern sky"));
    }
}
