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
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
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
    private ProxySelector previous;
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
        // The crash server the config names by default (127.0.0.1:4080) is the stand-in.
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) && uri.getPort() == 4080
                        ? new Proxy(Proxy.Type.HTTP, server.getAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException failure) {
            }
        });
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

    /** The report that tells of the given failure; the app's own reports, sent meanwhile, are passed over. */
    private String reportOf(String failure) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        String report;
        do {
            report = received.poll(Math.max(1, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } while (report != null && !report.contains(failure));
        return report;
    }

    @After
    public void stopServer() {
        YCrashManager.setCallback(null);
        ProxySelector.setDefault(previous);
        server.stop(0);
    }

    @Test
    public void handledExceptionsArePostedToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app starts crash reporting first thing in its onCreate, with its app id and the default
        // config. An earlier test's app may have started it in this JVM, with that app's report folder
        // and a retry pending for reports no server took; it is started afresh here as the app does,
        // after an empty app id, which is refused and leaves the manager stopped.
        for (String name : new String[] {"started", "crashHandler", "tagStore", "breadcrumbs"}) {
            Field field = YCrashManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(YCrashManager.getInstance(), name.equals("started") ? (Object) false : null);
        }
        // Earlier tests' apps leave work running in this JVM that logs its own failures to the one
        // crash manager; the sender takes the newest report first, so they would hold these back.
        YCrashManager.setCallback(new YCrashManagerCallback() {
            @Override
            public boolean isRedundantException(Throwable throwable, YCrashSeverity severity) {
                return !String.valueOf(throwable.getMessage()).endsWith(" failure");
            }
        });
        YCrashManager.initialize(app, "");
        assertFalse(YCrashManager.isStarted());
        YCrashManager.initialize(app, app.getString(com.yahoo.apps.yahooapp.R.string.FLURRY_API_KEY));
        assertTrue(YCrashManager.isStarted());
        YCrashManager.leaveBreadcrumb("opened settings");
        YCrashManager.setTag("screen", "settings");

        YCrashManager.logHandledException(new IllegalStateException("first failure"));
        String first = reportOf("first failure");
        assertNotNull("no report reached the server", first);
        assertTrue(first, first.startsWith("/exceptions"));
        assertTrue(first, first.contains("IllegalStateException"));
        assertTrue(first, first.contains("first failure"));
        assertTrue(first, first.contains("opened settings"));

        YCrashManager.logHandledException(new IllegalArgumentException("second failure"));
        String second = reportOf("second failure");
        assertNotNull("the second report did not reach the server", second);
        assertTrue(second, second.contains("second failure"));
    }
}
