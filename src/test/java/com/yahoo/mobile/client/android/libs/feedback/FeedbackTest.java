package com.yahoo.mobile.client.android.libs.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.logging.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * In-app feedback as the app sets it up: the lifecycle callbacks follow the resumed activity, and
 * the feedback screen sends the report to the feedback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackTest {
    /**
     * Created anew in startServer for each test and stopped in stopServer.
     */
    private HttpServer server;
    /**
     * The default ProxySelector is global to the JVM, so the one in place before the test is kept
     * here and put back afterwards; without that, later tests would keep routing through a stopped
     * server.
     */
    private ProxySelector previous;
    /**
     * Filled by the server's handler thread and drained by the test thread. poll with a timeout
     * lets a test wait for a request or conclude none came; each entry is the Content-Type header,
     * a newline, then the body.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // the stand-in feedback server named by feedback_server_url
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads the whole request body before answering, so a queued entry always
        // holds the complete upload.
        server.createContext("/feedback", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Header and body go into one string so a test can check the multipart boundary and
            // the JSON fields with plain string checks.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + body.toString(StandardCharsets.UTF_8.name()));
            // Status 200 with length -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(200, -1);
            // Closing the exchange ends the response, so the client's send call returns.
            exchange.close();
        });
        server.start();
        // its port (4081) reaches the server's free one
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) && uri.getPort() == 4081
                        ? new Proxy(Proxy.Type.HTTP, server.getAddress()) : Proxy.NO_PROXY);
            }

            // Failed proxy connections are ignored, and the client's own error handling takes
            // over.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException failure) {
            }
        });
    }

    @After
    public void stopServer() {
        // The old selector is restored before the server stops, so no request is routed to a
        // closed port in between.
        ProxySelector.setDefault(previous);
        server.stop(0);
    }

    @Test
    public void callbacksFollowTheResumedActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start registered its own feedback callbacks; these take their place.
        Field registered = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        // mActivityLifecycleCallbacks is a private field of Application, so reflection needs
        // access turned on to read the registered list.
        registered.setAccessible(true);
        // toArray iterates over a copy, so unregistering entries does not change the list while
        // the loop is still walking it.
        for (Object callbacks : ((List<?>) registered.get(app)).toArray()) {
            if (callbacks instanceof FeedbackActivityLifecycleCallbacks) {
                app.unregisterActivityLifecycleCallbacks((FeedbackActivityLifecycleCallbacks) callbacks);
            }
        }
        Map<String, Object> config = new HashMap<>();
        config.put("ShowFloatingActionButton", false);
        config.put("EnableShakeNBake", false);
        config.put("DogfoodVersion", false);
        // The new callbacks are built from the app, the product key and the config map above; all
        // three config flags are false.
        app.registerActivityLifecycleCallbacks(new FeedbackActivityLifecycleCallbacks(app, "app-key", config));
        // The manager lives as long as the process: activities of earlier tests that were never paused still count.
        FeedbackManager manager = FeedbackManager.getInstance();
        // The count is taken as a baseline, so the check below holds however many activities are
        // already counted.
        int before = manager.getCount();

        // setup() drives the activity through create, start and resume, so the registered
        // callbacks see it become the resumed activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), manager.getActivity());
        assertEquals("app-key", manager.getProductId());
        // Resuming one activity raises the count by exactly one; for example, a baseline of 2
        // becomes 3.
        assertEquals(before + 1, manager.getCount());
        controller.pause();
        // Pausing lowers the count back to the baseline, so the manager tracks resumed activities,
        // not created ones.
        assertEquals(before, manager.getCount());
    }

    @Test
    public void theFormSendsTheReportAndRejectsABadEmail() throws Exception {
        // Setting the manager's shared fields here keeps earlier tests from changing what the form
        // shows or sends.
        FeedbackManager manager = FeedbackManager.getInstance();
        manager.setUserList(null);
        manager.setTagList(null);
        manager.setIsDogfood(false);
        manager.setEnableScreenshot(false);
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();

        EditText email = activity.findViewById(R.id.feedback_fragment_et_custom_email);
        EditText comments = activity.findViewById(R.id.feedback_fragment_et_comments);
        TextView submit = activity.findViewById(R.id.feedback_fragment_tv_submit);
        comments.setText("The weather card shows yesterday");

        // The check runs against the email field before any upload: an invalid address shows the
        // toast and sends nothing.
        email.setText("not an address");
        submit.performClick();
        assertEquals(activity.getString(R.string.feedback_enter_valid_email), ShadowToast.getTextOfLatestToast());
        // Waiting 500 ms with nothing in the queue is taken as proof that no request was sent for
        // the rejected address.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));

        email.setText("reader@example.com");
        submit.performClick();
        // The upload does not run on the test thread, so the test waits up to ten seconds for the
        // handler to queue it.
        String request = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.startsWith("multipart/form-data; boundary="));
        // The description and email travel as JSON inside the multipart body, and both are matched
        // as quoted key-value pairs.
        assertTrue(request.contains("\"description\":\"The weather card shows yesterday\""));
        assertTrue(request.contains("\"email\":\"reader@example.com\""));
        // Work queued on the main looper after the send runs only when the looper is idled; the
        // activity is checked as finishing after that.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReportCarriesTheAppLogWhenLogsAreOffered() throws Exception {
        // The logger is started and given an error line first, so the attached log has known text
        // to look for.
        Log.initialize(RuntimeEnvironment.getApplication());
        Log.error("FeedbackTest", "weather card left stale");
        FeedbackManager manager = FeedbackManager.getInstance();
        manager.setUserList(null);
        manager.setTagList(null);
        manager.setIsDogfood(false);
        manager.setEnableScreenshot(false);
        // This turns on the log attachment; the finally block turns it off again so the shared
        // manager does not carry it into other tests.
        manager.setIncludeLogs(true);
        try {
            UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.feedback_fragment_et_custom_email)).setText("reader@example.com");
            ((EditText) activity.findViewById(R.id.feedback_fragment_et_comments)).setText("The weather card shows yesterday");
            activity.findViewById(R.id.feedback_fragment_tv_submit).performClick();

            String request = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            // Passing the request as the message shows the whole upload if a check fails.
            assertTrue(request, request.contains("filename=\"logs.txt\""));
            assertTrue(request, request.contains("weather card left stale"));
        } finally {
            manager.setIncludeLogs(false);
        }
    }
}
