/*
 * Drives the signed-out bookmark path under Robolectric: MainActivity is set up,
 * BookmarkActions.bookmarkOrSignIn is called with the app's account manager and an article, and
 * the shadow records the activity intent it starts. That same intent then builds
 * SignInPromptActivity, whose message, image, controls, sign-in launch and outside-tap close are
 * checked. Last, the intent with its image extra removed builds a second prompt to check that the
 * image view is hidden.
 */
package com.yahoo.apps.yahooapp.view.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.contentoptions.BookmarkActions;
import com.yahoo.apps.yahooapp.view.home.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The sign-in prompt a signed-out bookmark opens: its message, sign-in, and closing. */
@RunWith(RobolectricTestRunner.class)
public class SignInPromptActivityTest {
    /**
     * A class rule, so one local content server is shared by every test method in the class and
     * started before any of them.
     */
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void promptSignsInOrCloses() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities(); // the first launch's onboarding
        NewsArticle article = new NewsArticle("a1", "story", "Title", "https://127.0.0.1/a1", 0L, "", "", "", "P", "<p>b</p>",
                "story", "", "", "article", false, false, null, false, false);
        // The next started activity must be the prompt, so this call has to take its sign-in
        // branch rather than saving the bookmark.
        BookmarkActions.bookmarkOrSignIn(ComponentHolder.getComponent().getAccountManager(), main.viewModelFactory, main, article);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInPromptActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SignInPromptActivity> controller = Robolectric.buildActivity(SignInPromptActivity.class, intent).setup();
        SignInPromptActivity prompt = controller.get();
        assertEquals(main.getString(R.string.sign_in_prompt_bookmark), ((TextView) prompt.findViewById(R.id.tv_sign_in_prompt)).getText().toString());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.iv_main_image).getVisibility());

        // Its two controls show their words.
        TextView signIn = prompt.findViewById(R.id.btn_sign_in);
        TextView create = prompt.findViewById(R.id.tv_create_account);
        assertEquals(main.getString(R.string.sign_in), signIn.getText().toString());
        assertEquals(main.getString(R.string.create_account), create.getText().toString());
        // Heights above zero show both controls were laid out with room on screen, not only given
        // their text.
        assertTrue(signIn.getHeight() > 0 && create.getHeight() > 0);
        signIn.performClick();
        // Sign-in starts an activity for a result, and the prompt stays open while waiting for it.
        assertNotNull(shadowOf(prompt).getNextStartedActivityForResult());
        assertFalse(prompt.isFinishing());

        // A tap outside the prompt closes it.
        prompt.findViewById(R.id.signin_trap_popup).performClick();
        assertTrue(prompt.isFinishing());

        // Without an image the prompt hides the image view.
        intent.removeExtra("EXTRA_IMAGE");
        // A fresh activity from the same intent, so the only difference from the first prompt is
        // the missing EXTRA_IMAGE.
        SignInPromptActivity plain = Robolectric.buildActivity(SignInPromptActivity.class, intent).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.iv_main_image).getVisibility());
    }
}
