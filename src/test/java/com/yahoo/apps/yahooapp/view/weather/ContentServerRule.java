package com.yahoo.apps.yahooapp.view.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The content server stand-in on a free port of 127.0.0.1 for each test. The app's base URLs
 * (127.0.0.1:8090) reach it through the default ProxySelector, which OkHttp reads when the app
 * builds its clients, at the Application's start: {@link Runner} installs it before then, and it
 * finds the running server's port in the system property contentserver.port.
 */
public class ContentServerRule extends ExternalResource {
    private ContentServer server;

    /** The Robolectric runner, with the proxy selector installed ahead of any Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    String port = System.getProperty("contentserver.port");
                    if (port != null && "127.0.0.1".equals(uri.getHost()) && uri.getPort() == 8090) {
                        return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(port))));
                    }
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
        }
    }

    @Override
    protected void before() throws IOException {
        server = new ContentServer();
        server.start(0);
        System.setProperty("contentserver.port", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        System.clearProperty("contentserver.port");
        server.shutdown();
    }
    /** Runs the main looper while background work (database, network) posts back to it. */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
