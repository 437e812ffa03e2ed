package com.yahoo.mobile.client.share.crashmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Crash reporting as the app starts it: initialize, then handled exceptions are built into
 * reports and posted to the stand-in crash server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YCrashManagerTest {
    private HttpServer server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.add(exchange.getRequestURI().getPath() + "\n" + unpack(body.toByteArray(),
                    exchange.getRequestHeaders().getFirst("Content-type")));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The gzipped parts of the multipart body, unpacked; fails on a body without its closing line. */
    private static String unpack(byte[] body, String contentType) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.endsWith(boundary + "--\r\n")) {
            return "unterminated body";
        }
        StringBuilder parts = new StringBuilder();
        for (String part : text.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0) continue;
            byte[] bytes = part.substring(start + 4).getBytes(StandardCharsets.ISO_8859_1);
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                parts.append(new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
            } catch (IOException notGzipped) {
                parts.append(part.substring(start + 4));
            }
        }
        return parts.toString();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void handledExceptionsArePostedToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an empty app id is refused and leaves the manager stopped
        YCrashManager.initialize(app, "");
        assertFalse(YCrashManager.isStarted());

        YCrashManager.initialize(app, "test-app", new YCrashManagerConfig()
                .setServerUrl("http://127.0.0.1:" + server.getAddress().getPort())
                .setIncludeLogCat(false));
        assertTrue(YCrashManager.isStarted());
        YCrashManager.leaveBreadcrumb("opened settings");
        YCrashManager.setTag("screen", "settings");

        YCrashManager.logHandledException(new IllegalStateException("first failure"));
        String first = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("no report reached the server", first);
        assertTrue(first, first.startsWith("/exceptions"));
        assertTrue(first, first.contains("IllegalStateException"));
        assertTrue(first, first.contains("first failure"));
        assertTrue(first, first.contains("opened settings"));

        YCrashManager.logHandledException(new IllegalArgumentException("second failure"));
        String second = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("the second report did not reach the server", second);
        assertTrue(second, second.contains("second failure"));
    }
}
