package com.yahoo.apps.yahooapp.view.dotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamActivity;
import com.yahoo.apps.yahooapp.view.dotd.substream.DotdSubStreamAdapter;
import com.yahoo.apps.yahooapp.view.weather.ContentServerRule;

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
        assertEquals(1, adapter.getDealsList().size());
        assertEquals(true, adapter.getDealsList().get(0).dealUrl.endsWith("/deals/dod-302"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Intent expired = new Intent(RuntimeEnvironment.getApplication(), DotdSubStreamActivity.class)
                .setData(Uri.parse("http://127.0.0.1/deals/dod-301"));
        DotdSubStreamActivity linked = Robolectric.buildActivity(DotdSubStreamActivity.class, expired).setup().get();
        ContentServerRule.settle(30);
        adapter = (DotdSubStreamAdapter) ((RecyclerView) linked.findViewById(R.id.subStreamRecyclerView)).getAdapter();
        assertEquals(1, adapter.getDealsList().size());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
