package com.yahoo.apps.yahooapp.view.content.substream;

import static org.junit.Assert.assertFalse;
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

/** A category substream, opened as its home card opens it, lists its category's stories from the content server; the mini-home substream the partner stories. */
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
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(list).contains("Voters back a new bridge for the east side"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        // The home card shows the category's first five stories (those tagged us), the substream the rest.
        assertTrue(texts.toString(), texts.contains("Farmers' market moves to the riverside"));
        assertTrue(texts.toString(), texts.contains("Voters back a new bridge for the east side"));
        assertFalse(texts.toString(), texts.contains("Port summit ends with a plan for cleaner ships"));
        assertTrue(texts.toString(), texts.contains("U.S."));
    }

    @Test
    public void theMiniHomeSubstreamListsThePartnerStories() throws Exception {
        // As NewsModuleViewHolder.openSubstream builds it for AolModuleViewHolder's "view more".
        Intent intent = ContentServerRule.substreamIntent(NewsSubStreamMiniHomeActivity.class,
                RuntimeEnvironment.getApplication().getString(R.string.aol_module_title), "aol", "aol-card", "aol-stream");
        NewsSubStreamMiniHomeActivity activity = Robolectric.buildActivity(NewsSubStreamMiniHomeActivity.class, intent).setup().get();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Bakeries report record bread prices"));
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
}
