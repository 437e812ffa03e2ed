package com.yahoo.canvass.stream.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.activity.CanvassActivity;
import com.yahoo.canvass.stream.ui.view.activity.GuidelinesActivity;

import com.yahoo.cookie.CookieProviderFactory;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Reading the comments of an article: CanvassLauncher.launch as the app's CanvassManager calls it,
 * then the comments screen it starts, against the stand-in comments server at canvass_base_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvassLauncherTest {

    private final MockWebServer server = new MockWebServer();
    private CanvassLauncher launcher;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new CommentsServer());
        // The port of the canvass_base_url resource
        server.start(InetAddress.getByName("127.0.0.1"), 1337);
        CanvassConfig.Builder builder = new CanvassConfig.Builder();
        builder.context = RuntimeEnvironment.getApplication();
        builder.useAuthenticationProvider = true;
        builder.authenticationProvider = () -> "dana";
        builder.cpNamespace = "news";
        launcher = new CanvassLauncher(new CanvassConfig(builder, (byte) 0));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The component's cookie session is the process-wide cookie provider, made with this
        // test's context: drop it so that later tests make their own
        Field provider = CookieProviderFactory.class.getDeclaredField("instance");
        provider.setAccessible(true);
        provider.set(null, null);
    }

    @Test
    public void guidelinesShowEachBestPracticeAsItsOwnBullet() {
        ActivityController<GuidelinesActivity> controller = Robolectric.buildActivity(GuidelinesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelinesActivity.class));
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        GuidelinesActivity guidelines = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(guidelines.getString(R.string.canvass_guideline_title), guidelines.getSupportActionBar().getTitle());
        Spanned practices = (Spanned) ((TextView) guidelines.findViewById(R.id.guideline_practices_text)).getText();
        String line1 = guidelines.getString(R.string.canvass_best_practices_text_line_1);
        assertEquals(line1 + "\n" + guidelines.getString(R.string.canvass_best_practices_text_line_2), practices.toString());
        BulletSpan[] bullets = practices.getSpans(0, practices.length(), BulletSpan.class);
        assertEquals(2, bullets.length);
        assertEquals(line1.length() + 1, practices.getSpanStart(bullets[1]));
    }

    @Test
    public void launchOpensTheArticlesCommentsNewestFirst() throws Exception {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();

        // A params object without a namespace is refused before anything opens
        try {
            launcher.launch(article, new CanvassParams.Builder().contextId("article-1").namespace("")
                    .activityCallback(activity -> { }).build());
            fail("launched without a namespace");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("Namespace"));
        }
        assertEquals(null, shadowOf(article).getNextStartedActivity());

        launcher.launch(article, new CanvassParams.Builder().contextId("article-1").namespace("news")
                .activityCallback(activity -> { }).build());
        // Two comments posted through the SDK in the launched stream's namespace
        for (String text : new String[]{"first!", "second"}) {
            Post post = new Post();
            post.setUserText(text);
            StreamServiceProvider.getInstance().getStreamInteractor().postMessage("article-1", post).blockingGet();
        }
        Intent started = shadowOf(article).getNextStartedActivity();
        assertEquals(CanvassActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("canvass_cache_key"));

        ActivityController<CanvassActivity> controller = Robolectric.buildActivity(CanvassActivity.class, started);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        CanvassActivity comments = controller.setup().get();
        RecyclerView list = comments.findViewById(R.id.canvass_stream_list);
        List<String> texts = new ArrayList<>();
        for (int tries = 0; tries < 100 && texts.size() < 2; tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            texts.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.comment_text);
                if (text != null && text.getVisibility() == View.VISIBLE) {
                    texts.add(text.getText().toString());
                }
            }
        }
        assertEquals(2, texts.size());
        assertEquals("second", texts.get(0));
        assertEquals("first!", texts.get(1));

        // Posting from the compose area: the server stores the comment and it tops the stream
        EditText box = comments.findViewById(R.id.message_box);
        box.setText("third one");
        shadowOf(Looper.getMainLooper()).idle();
        comments.findViewById(R.id.canvass_post_button).performClick();
        int stored = 0;
        for (int tries = 0; tries < 100 && stored < 3; tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = StreamServiceProvider.getInstance().getStreamInteractor()
                    .getStreamWithReplies("article-1", "news", "NEWEST", "", 10, "", "", "").blockingGet().getCanvassMessages().size();
        }
        assertEquals(3, stored);
        assertEquals("", box.getText().toString());
    }
}
