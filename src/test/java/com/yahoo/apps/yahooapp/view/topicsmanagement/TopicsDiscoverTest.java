package com.yahoo.apps.yahooapp.view.topicsmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A discover category of the topics screen lists its popular topics from the content server; a star tapped while
 * signed out asks for sign-in and follows once it lands, and tapped again unfollows, on the server; a search's results
 * then stay while the reader follows one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsDiscoverTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    /** One process holds one account store, session and sign-in client; an earlier test class's, bound to its application, are dropped first. */
    @BeforeClass
    public static void dropEarlierAccountStore() throws Exception {
        LocalContentServer.dropSignInSingletons();
    }

    @Test
    public void aDiscoverCategoryListsItsPopularTopicsToFollowAndUnfollow() throws Exception {
        // The time of the screen's timers (the search field's 400 ms pause) goes on only when the test moves it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            followAndUnfollow(clock);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    private void followAndUnfollow(TestScheduler clock) throws Exception {
        // As TopicsManagementActivity.startForResult builds it for the video sections' edit icon: discover rows first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsManagementActivity.class);
        intent.putExtra("is_from_profile", false);
        org.robolectric.android.controller.ActivityController<TopicsManagementActivity> controller =
                Robolectric.buildActivity(TopicsManagementActivity.class, intent).setup();
        TopicsManagementActivity activity = controller.get();
        ContentServerRule.idleUntil(() -> rowWithText(activity.findViewById(R.id.rv_discover_topics), "Sports teams") != null);
        rowWithText(activity.findViewById(R.id.rv_discover_topics), "Sports teams").performClick();
        ContentServerRule.idleUntil(() -> ContentServerRule.texts(activity.getWindow().getDecorView()).contains("Harbourton Football Club"));
        List<String> texts = ContentServerRule.texts(activity.getWindow().getDecorView());
        System.out.println("DISCOVER SPORTS: " + texts);
        assertTrue(texts.toString(), texts.contains("Popular sports topics"));
        // Only the category's trending topics: other categories' and the sports topics not trending stay out.
        assertFalse(texts.toString(), texts.contains("Marathon running") || texts.contains("Bakers Guild Holdings"));

        // Signed out, the star asks for sign-in first and follows nothing yet.
        View star = rowWithText(activity.findViewById(R.id.rv_ft_topics), "Harbourton Football Club").findViewById(R.id.iv_follow_unfollow_star);
        star.performClick();
        ContentServerRule.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SignInPromptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        assertFalse(followedOnServer("sports").contains("harbourton.fc"));

        // Before the sign-in lands, the search field's first (empty) text loads the list again: its rows get new items.
        TopicFragment fragment = (TopicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_topics_fragment_container);
        Object firstAnswer = fragment.getTopicsManagementViewModel().getTrendingLiveData().getValue();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ContentServerRule.idleUntil(() -> fragment.getTopicsManagementViewModel().getTrendingLiveData().getValue() != firstAnswer);

        // The sign-in lands and the reader is back on the screen: the deferred tap follows the topic on the server; the
        // star tapped again unfollows it.
        signIn();
        controller.resume();
        ContentServerRule.idleUntil(() -> followedOnServer("sports").contains("harbourton.fc"));
        assertTrue(followedOnServer("sports").contains("harbourton.fc"));
        star.performClick();
        ContentServerRule.idleUntil(() -> !followedOnServer("sports").contains("harbourton.fc"));
        assertFalse(followedOnServer("sports").contains("harbourton.fc"));

        // A search's results stay while the reader follows one of them.
        ((TextView) activity.findViewById(R.id.et_ft_search)).setText("Marathon");
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        ContentServerRule.idleUntil(() -> rowWithText(activity.findViewById(R.id.rv_ft_topics), "Marathon running") != null);
        rowWithText(activity.findViewById(R.id.rv_ft_topics), "Marathon running").findViewById(R.id.iv_follow_unfollow_star).performClick();
        ContentServerRule.idleUntil(() -> followedOnServer("sports").contains("Marathon"));
        LocalContentServer.settle(1000);
        texts = ContentServerRule.texts(activity.findViewById(R.id.rv_ft_topics));
        assertTrue(texts.toString(), texts.contains("Marathon running") && !texts.contains("Harbourton Football Club"));
    }

    private String followedOnServer(String namespace) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + content.server.port() + "/topics/api/v2/topics?ns=" + namespace).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The account the sign-in flow leaves with the system account manager, then its landing. */
    private static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        // The landing starts the video module's watch history on the work library, which its manifest provider starts on a device.
        LocalContentServer.startWorkManager();
        AccountManager system = AccountManager.get(context);
        Account account = new Account("reader", context.getString(R.string.account_type));
        system.addAccountExplicitly(account, null, null);
        system.setUserData(account, "username", "reader");
        system.setUserData(account, "guid", "GUID123");
        system.setUserData(account, context.getPackageName() + "_access_token", "token-1");
        ComponentHolder.Companion.getComponent().getAccountManager().onLogin("reader");
        assertTrue(ComponentHolder.Companion.getComponent().getAccountManager().isLoggedIn());
    }

    /** The list row (the list's direct child) holding a text view with this text, or null. */
    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
