package com.yahoo.apps.yahooapp.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.signin.SignInPromptActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A story tapped on the home feed opens the article screen: its title, body, share, and bookmark (sign-in first). */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void storyOpensArticleScreen() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalContentServer.settle(4000);
        View story = findStory(main.getWindow().getDecorView());
        assertNotNull("a story row on the home feed", story);
        NewsArticle article = (NewsArticle) story.getTag();
        shadowOf(main).clearNextStartedActivities();
        story.performClick();
        LocalContentServer.settle(300);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), intent.getComponent().getClassName());

        NewsArticleActivity screen = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        LocalContentServer.settle(1000);
        assertEquals(article.title, ((TextView) screen.findViewById(R.id.tv_article_title)).getText().toString());
        String page = shadowOf((WebView) screen.findViewById(R.id.wv_article_body)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(article.body) && page.contains(article.url));

        screen.findViewById(R.id.iv_share).performClick();
        LocalContentServer.settle(200);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(article.url));

        // Signed out, the bookmark asks to sign in first.
        screen.findViewById(R.id.iv_bookmark).performClick();
        LocalContentServer.settle(200);
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignInPromptActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("bookmark", prompt.getStringExtra("EXTRA_PSEC"));
    }

    private static View findStory(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getTag() instanceof NewsArticle && !((NewsArticle) view.getTag()).body.isEmpty()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findStory(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
