/*
 * Checks how ProfileImageLoader.load fills an ImageView, using a local MockWebServer. A served PNG
 * ends up as a circular RoundedBitmapDrawable, while a 404 response or an empty address leaves the
 * drawable that was already there. Each test queues its response before the load and then waits
 * for delivery by idling Robolectric's main looper.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The account lists' avatars: the profile image is fetched and shown as a round picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarLoadTest {
    /**
     * A new server per test, because JUnit 4 builds one instance per test method, so queued
     * responses and recorded requests never carry over from one test to the next.
     */
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an 8x8 bitmap of one opaque color and compresses it to PNG at quality 100, so the
     * response body is a real image that a bitmap decoder can read.
     */
    private static Buffer png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Buffer().write(out.toByteArray());
    }

    /** Runs the main looper until the view's drawable changes or the request answered and was handled. */
    private static void awaitDelivery(ImageView view, Drawable before, MockWebServer server) throws Exception {
        // The first wait is for the request itself, up to five seconds; its result is ignored.
        server.takeRequest(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        // Compares by identity, so with before null the loop ends as soon as any drawable is set;
        // after five seconds it just returns and the caller's asserts decide.
        while (System.currentTimeMillis() < end && view.getDrawable() == before) {
            // Work posted to the paused main looper, such as setting the drawable, runs only when
            // it is idled, and the sleep gives the background call time to post it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void profileImageIsShownRound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png()));
        ImageView view = new ImageView(app);

        ProfileImageLoader.load(client, app, server.url("/avatar/42.png").toString(), view);
        awaitDelivery(view, null, server);

        assertTrue(view.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) view.getDrawable()).isCircular());
    }

    @Test
    public void aMissingImageOrNoLinkLeavesThePlaceholder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.enqueue(new MockResponse().setResponseCode(404));
        ImageView view = new ImageView(app);
        Drawable placeholder = new ColorDrawable(0xff888888);
        view.setImageDrawable(placeholder);

        ProfileImageLoader.load(client, app, server.url("/avatar/missing.png").toString(), view);
        server.takeRequest(5, TimeUnit.SECONDS);
        // No drawable change is awaited here, so a fixed pause lets the 404 be handled before the
        // looper is idled once.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(placeholder, view.getDrawable());

        // An empty address must send nothing: takeRequest returning null after 200 ms shows the
        // server got no second request.
        ProfileImageLoader.load(client, app, "", view);
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        assertSame(placeholder, view.getDrawable());
    }
}
