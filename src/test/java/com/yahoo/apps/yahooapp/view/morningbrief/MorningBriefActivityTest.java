/*
 * Opens MorningBriefActivity with the extras a notification-center row passes, then waits until
 * the window shows both the header text and a known story before asserting each. ContentServerRule
 * supplies the served stories and the idle-until and text-collecting helpers the test relies on.
 */
package com.yahoo.apps.yahooapp.view.morningbrief;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The morning brief, opened from the notification center's row, lists the brief's stories from the content server. */
@RunWith(RobolectricTestRunner.class)
public class MorningBriefActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theMorningBriefListsStories() throws Exception {
        // As notificationcenter.MorningBriefViewHolder builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MorningBriefActivity.class);
        // The header text travels in the extras bundle under this key, and the wait and asserts
        // below expect the same string back on screen.
        Bundle bundle = new Bundle();
        bundle.putString("NEWS_SUBSTREAM_HEADER_TEXT", "Morning Brief");
        intent.putExtras(bundle);
        MorningBriefActivity activity = Robolectric.buildActivity(MorningBriefActivity.class, intent).setup().get();
        // Poll until both strings appear, because the stories arrive from the server after setup;
        // asserting straight away could see an empty list.
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView())
                .containsAll(List.of("Morning Brief", "Harbour city opens its new ferry line")));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("MORNING BRIEF: " + texts);
        assertTrue(texts.toString(), texts.contains("Morning Brief"));
        assertTrue(texts.toString(), texts.contains("Harbour city opens its new ferry line"));
    }
}
