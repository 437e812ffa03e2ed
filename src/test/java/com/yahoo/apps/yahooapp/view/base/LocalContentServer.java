package com.yahoo.apps.yahooapp.view.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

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
import org.robolectric.RuntimeEnvironment;

/**
 * The app's content servers on a free port of 127.0.0.1; the app's base URLs (127.0.0.1:8090) reach it by proxy.
 * A class rule: the app's HTTP clients, built when the Application starts, take the proxy selector set then.
 * {@link #ROUTE} finds the running server's port in the system property contentserver.port, so a client built
 * under an earlier test's server reaches this one.
 */
public class LocalContentServer extends ExternalResource {
    /** Sends the app's base URLs (127.0.0.1:8090) to the running content server, all else direct. */
    public static final ProxySelector ROUTE = new ProxySelector() {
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
    };
    public ContentServer server;
    private ProxySelector previous;

    @Override
    protected void before() throws IOException {
        server = new ContentServer();
        server.start(0);
        System.setProperty("contentserver.port", String.valueOf(server.port()));
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(ROUTE);
    }

    @Override
    protected void after() {
        ProxySelector.setDefault(previous);
        System.clearProperty("contentserver.port");
        server.shutdown();
    }

    /** What the manifest's WorkManagerInitializer does at the app's start (Robolectric starts no providers). */
    public static void startWorkManager() {
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
    }

    /**
     * The process keeps one account store, session and sign-in client, bound to the application that made them: a test
     * that signs a reader in drops an earlier test's before its application is used, and its own after.
     */
    public static void dropSignInSingletons() throws Exception {
        for (String name : new String[] {"com.quatador.mobile.platform.phoenix.core.AccountStore", "com.quatador.mobile.privacy.SessionProvider",
                "com.quatador.mobile.platform.phoenix.core.PhoenixHttp"}) {
            java.lang.reflect.Field instance = Class.forName(name).getDeclaredField(name.endsWith("PhoenixHttp") ? "_instance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Sets a static field that the process keeps (a test puts the old value back after it); returns the old value. */
    public static Object swap(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    /** Lets the main looper and the app's background work run for about the given time. */
    public static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
