package com.yahoo.apps.yahooapp.view.news.substream;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news substream, opened as the news card opens it, pages the news stream from the content server. */
@RunWith(RobolectricTestRunner.class)
public class NewsSubStreamActivityTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theNewsSubstreamListsTheStream() throws Exception {
        Intent intent = ContentServerRule.substreamIntent(NewsSubStreamActivity.class, "News", "news", "news-card", "news-stream");
        NewsSubStreamActivity activity = Robolectric.buildActivity(NewsSubStreamActivity.class, intent).setup().get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Harbour city opens its new ferry line"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("NEWS SUBSTREAM: " + texts);
        assertTrue(texts.toString(), texts.contains("Harbour city opens its new ferry line"));
    }
}
