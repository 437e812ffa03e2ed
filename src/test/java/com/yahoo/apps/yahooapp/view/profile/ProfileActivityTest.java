/*
 * Follows a deep link into the profile screen and checks its rows for a user who has not signed
 * in. MainActivity is built with the link's extras, the profile's start-for-result intent is taken
 * from its shadow, and ProfileActivity is then built from that intent. The list is laid out by
 * hand so its rows become children, row titles are read in child order, and clicks on two rows are
 * checked against the activities they start.
 */
package com.yahoo.apps.yahooapp.view.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.credits.CreditsActivity;
import com.yahoo.apps.yahooapp.view.home.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The profile screen the main screen's profile link opens: its rows for a signed-out user, and rows that open screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void profileLinkOpensProfileRows() throws Exception {
        LocalContentServer.startWorkManager();
        Intent link = new Intent();
        // The deep-link path and the original URL ride as extras on a bare intent; the path's
        // single segment leads to the profile screen.
        link.putStringArrayListExtra("APP_FLYER_DEEPLINK_PATH", new ArrayList<>(Arrays.asList("profile")));
        link.putExtra("APP_FLYER_ORIGINAL_URL", "https://127.0.0.1/profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Recorded starts are consumed in order; this call discards the first so that the next one
        // is the profile's.
        shadowOf(main).getNextStartedActivityForResult(); // the first launch's onboarding, started after the link's screen
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The profile is started for a result, with request code 102.
        assertEquals(102, started.requestCode);
        assertEquals(ProfileActivity.class.getName(), started.intent.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started.intent).setup().get();
        LocalContentServer.settle(300);
        // Drop anything the profile started while settling, so the checks after the clicks see
        // only the clicks' starts.
        shadowOf(profile).clearNextStartedActivities();
        RecyclerView list = profile.findViewById(R.id.profileRecyclerView);
        // measure(0, 0) passes unspecified specs, and a layout 10000 pixels tall leaves room for
        // the rows, so child index follows row order.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.profileItemTitle)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains(profile.getString(R.string.customize_home)));
        assertTrue(titles.toString(), titles.contains(profile.getString(R.string.profile_credits)));
        // Signed out: no account or bookmark rows.
        assertFalse(titles.toString(), titles.contains(profile.getString(R.string.profile_account_info)));
        assertFalse(titles.toString(), titles.contains(profile.getString(R.string.profile_bookmarks)));
        assertEquals(View.GONE, profile.findViewById(R.id.profileProgress).getVisibility());

        // Titles were gathered by child index, so indexOf maps a title back to its row; a missing
        // title gives -1, getChildAt returns null and the click fails.
        list.getChildAt(titles.indexOf(profile.getString(R.string.profile_history))).performClick();
        // Settle after each click so the start it triggers is recorded before it is read.
        LocalContentServer.settle(200);
        assertEquals(HistoryActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(titles.indexOf(profile.getString(R.string.profile_credits))).performClick();
        LocalContentServer.settle(200);
        assertEquals(CreditsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
