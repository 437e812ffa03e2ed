/*
 * One Robolectric test opens the credits screen with a plain Application in place of the app's
 * own. It then checks the title, the links in the credits text, and that the back button finishes
 * the screen.
 */
package com.yahoo.apps.yahooapp.view.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The credits screen, opened the way the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditsActivityTest {

    @Test
    public void showsTheCreditsWithTheirWebAddressesAsLinksAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditsActivity.class);
        ActivityController<CreditsActivity> controller = Robolectric.buildActivity(CreditsActivity.class, intent);
        // The screen installs its own toolbar, so it runs under the app's no-action-bar theme.
        controller.get().setTheme(R.style.YahooAppTheme);
        // The theme must be set before setup(), which runs onCreate and inflates the layout.
        CreditsActivity activity = controller.setup().get();

        TextView title = activity.findViewById(R.id.substreamTitle);
        assertEquals(activity.getString(R.string.profile_credits), title.getText().toString());
        TextView credits = activity.findViewById(R.id.tv_credits);
        // The cast needs the text to be Spanned; spans taken over the full length gather every
        // link in it.
        URLSpan[] links = ((Spanned) credits.getText()).getSpans(0, credits.getText().length(), URLSpan.class);
        assertEquals(4, links.length);
        assertEquals("https://github.com/bumptech/glide", links[0].getURL());

        activity.findViewById(R.id.substreamBackButton).performClick();
        // isFinishing turns true once the activity has called finish.
        assertTrue(activity.isFinishing());
    }
}
