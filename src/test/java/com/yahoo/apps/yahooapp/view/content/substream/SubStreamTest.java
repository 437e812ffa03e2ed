package com.yahoo.apps.yahooapp.view.content.substream;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category substream, opened as its home card opens it, lists the stream's stories from the content server. */
@RunWith(RobolectricTestRunner.class)
public class SubStreamTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    @Test
    public void theUsSubstreamListsTheStreamsStories() throws Exception {
        // As NewsModuleViewHolder.openSubstream builds it for UsCard.
        Intent intent = ContentServerRule.substreamIntent(USSubStreamActivity.class, "U.S.", "us", "us-card", "us-stream");
        USSubStreamActivity activity = Robolectric.buildActivity(USSubStreamActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Marathon route changes for the harbour works"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("US SUBSTREAM: " + texts);
        // The home card shows the stream's first five stories; its substream lists the rest.
        assertTrue(texts.toString(), texts.contains("Students build a weather station from spare parts"));
        assertTrue(texts.toString(), texts.contains("Marathon route changes for the harbour works"));
        assertTrue(texts.toString(), texts.contains("U.S."));
    }

    @Test
    public void aSubstreamOpenedWithoutItsSectionsStillListsTheStream() throws Exception {
        // No header and no section extras: the screen keeps its defaults and pages the same stream.
        USSubStreamActivity activity = Robolectric.buildActivity(USSubStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), USSubStreamActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.subStreamRecyclerView);
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Marathon route changes for the harbour works"));
        assertTrue(ContentServerRule.texts(list).toString(), ContentServerRule.texts(list).contains("Marathon route changes for the harbour works"));
    }
}
