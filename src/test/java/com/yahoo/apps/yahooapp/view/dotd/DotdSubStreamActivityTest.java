/*
 * Robolectric tests of the deal-of-the-day list, run under the weather package's ContentServerRule
 * runner and rule. Each test builds the screen and calls settle so the served deals reach the
 * adapter. It then checks the adapter's deals, an alert dialog, or the intent the share icon
 * starts.
 */
package com.yahoo.apps.yahooapp.view.dotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity;
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamAdapter;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(ContentServerRule.Runner.class)
public class DotdSubStreamActivityTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    /** Of the three deals served, one runs now: an expired deal's link opens the list with a notice. */
    @Test
    public void runningDealListedAndExpiredLinkNoticed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DotdSubStreamActivity.class);
        DotdSubStreamActivity activity = Robolectric.buildActivity(DotdSubStreamActivity.class, intent).setup().get();
        ContentServerRule.settle(30);
        DotdSubStreamAdapter adapter = (DotdSubStreamAdapter) ((RecyclerView) activity.findViewById(R.id.subStreamRecyclerView)).getAdapter();
        // Only one of the three served deals reaches the adapter.
        assertEquals(1, adapter.getDealsList().size());
        // endsWith leaves out the scheme and host the url is built with.
        assertEquals(true, adapter.getDealsList().get(0).dealUrl.endsWith("/deals/dod-302"));
        // No dialog shows for a plain launch, so the one checked below comes from the linked
        // launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The intent's data is a link to an expired deal, the way a deep link would carry it.
        Intent expired = new Intent(RuntimeEnvironment.getApplication(), DotdSubStreamActivity.class)
                .setData(Uri.parse("http://127.0.0.1/deals/dod-301"));
        DotdSubStreamActivity linked = Robolectric.buildActivity(DotdSubStreamActivity.class, expired).setup().get();
        ContentServerRule.settle(30);
        adapter = (DotdSubStreamAdapter) ((RecyclerView) linked.findViewById(R.id.subStreamRecyclerView)).getAdapter();
        // The list still holds only the running deal; the expired one is not added.
        assertEquals(1, adapter.getDealsList().size());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A deal's share button shows, and a tap offers the deal's share link to the apps that share text. */
    @Test
    public void theDealsShareButtonSharesItsLink() {
        DotdSubStreamActivity activity = Robolectric.buildActivity(DotdSubStreamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DotdSubStreamActivity.class)).setup().get();
        ContentServerRule.settle(30);
        // Advancing the main looper's clock by 100 ms runs work posted with a short delay before
        // the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 0 is the running deal's row.
        ImageView share = ((RecyclerView) activity.findViewById(R.id.subStreamRecyclerView)).getChildAt(0).findViewById(R.id.iv_dotd_share);
        assertTrue(share.isShown() && share.getWidth() > 0 && share.getHeight() > 0 && share.getDrawable() != null);
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text must equal the short /s/ link exactly, not the deal's /deals/ url
        // checked in the other test.
        assertEquals("http://127.0.0.1/s/dod-302", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
