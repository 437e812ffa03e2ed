/*
 * Starts the analytics service from I13nFactory with a Properties config, tracks events, waits for
 * the batch file on disk, then restarts the service and decodes what it posts to a local HTTPS
 * MockWebServer reached through a custom ProxySelector. The other three tests check that each
 * activity lifecycle transition reaches data-provider listeners as its own event, that lifecycle
 * states print under their enum names, and that a location update without event data keeps the
 * cached annotations. forgetServiceState runs before and after each test. It clears the
 * trust-store properties, the TLS provider's cached trust, the proxy selector and the factory
 * singletons, so no state from one test's application leaks into the next.
 */
package com.yahoo.analytics.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.analytics.event.LifecycleEvent;
import com.yahoo.analytics.event.LifecycleEvent.LifecycleState;
import com.yahoo.analytics.event.LocationData;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.executor.ThreadExecutor;
import com.yahoo.i13n.EventData;
import com.yahoo.i13n.I13nFactory;
import com.yahoo.i13n.I13nService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The analytics upload as the app starts it: the service from the factory, events tracked,
 * batched to disk and posted by the uploader to a collector stand-in on 127.0.0.1 (TLS with a key
 * made for the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsUploadTest {

    /**
     * These are the three system properties that makeKey sets and forgetServiceState clears, so
     * that client TLS trusts the generated key.
     */
    private static final String[] TRUST = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"};
    private MockWebServer collector;
    private ProxySelector previous;

    @Before
    @After
    public void forgetServiceState() throws Exception {
        for (String key : TRUST) {
            System.clearProperty(key);
        }
        // collector is set only by the upload test, so the previous proxy selector is restored
        // only after the test that replaced it.
        if (collector != null) {
            collector.shutdown();
            ProxySelector.setDefault(previous);
        }
        // The TLS provider keeps the default trust it made first (the app's start makes it); it is made again
        // from the trust store set here.
        for (String cached : new String[] {"defaultX509TrustManager", "defaultParameters"}) {
            // Clearing these static fields of SSLParametersImpl forces the default trust manager
            // to be rebuilt from the properties currently set.
            Field trust = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField(cached);
            trust.setAccessible(true);
            trust.set(null, null);
        }
        for (Class<?> holder : new Class<?>[] {I13nFactory.class, CookieProviderFactory.class, SessionProvider.class}) {
            // Each of these holders keeps a static instance; nulling it makes the next getter
            // build a new one for the current application.
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static KeyStore makeKey(File dir) throws Exception {
        File store = new File(dir, "collector.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "collector", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-storepass", "standin",
                "-keypass", "standin", "-keystore", store.getPath()).redirectErrorStream(true).start();
        // A non-zero exit code means no key store was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        // Points the JVM trust store at the same PKCS12 file, so the self-signed certificate the
        // server presents is trusted on the client side.
        for (String[] entry : new String[][] {{TRUST[0], store.getPath()}, {TRUST[1], "PKCS12"}, {TRUST[2], "standin"}}) {
            System.setProperty(entry[0], entry[1]);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "standin".toCharArray());
        }
        return keyStore;
    }

    /** The events of one upload body: q=INSERT ... VALUES ('base64 of the gzipped batch'). */
    private static JSONObject batchOf(String body) throws Exception {
        // Drops the leading "q=" (two characters) and URL-decodes the rest into the SQL text.
        String sql = URLDecoder.decode(body.substring(2), "UTF-8");
        // The payload sits between the first (' and the last '); the MIME decoder is used because
        // it ignores line breaks inside the base64.
        String data = sql.substring(sql.indexOf("('") + 2, sql.lastIndexOf("')"));
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    @Test
    public void trackedEventsAreBatchedAndUploaded() throws Exception {
        KeyStore key = makeKey(Files.createTempDirectory("collector").toFile());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        collector = new MockWebServer();
        // Passing true makes the server act as a tunnelling proxy, so a CONNECT is answered first
        // and TLS starts after it.
        collector.useHttps(tls.getSocketFactory(), true);
        collector.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A CONNECT is answered with UPGRADE_TO_SSL_AT_END so TLS begins after the tunnel
                // reply; every other request, the upload itself, gets a JSON body with a count of
                // 1.
                return "CONNECT".equals(request.getMethod())
                        ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                        : new MockResponse().setBody("{\"query\":{\"count\":1}}");
            }

            @Override
            public MockResponse peek() {
                // what the server looks at to end a proxy tunnel: TLS follows the CONNECT
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        collector.start(InetAddress.getByName("127.0.0.1"), 0);
        // The collector host the app's resources name (127.0.0.1, https) is the stand-in, reached as a proxy.
        previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) && (uri.getPort() == -1 || uri.getPort() == 443)
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", collector.getPort())) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException failure) {
            }
        });

        Properties config = new Properties();
        config.setProperty("appspid", "958");
        config.setProperty("appname", "news");
        config.setProperty("appvers", "7.1");
        // STAGING is expected to appear in the upload path as yhlEnv=staging.
        config.setProperty("devmode", I13nService.Environment.STAGING.toString());
        Application app = RuntimeEnvironment.getApplication();
        I13nService i13n = I13nFactory.getConfiguredDefault(app, config);
        i13n.setResultCallback(status -> { });

        EventData click = new EventData();
        click.put("sec", "sports");
        // The number 2 is expected back as the string "2" in the uploaded pp object.
        click.put("pos", 2);
        i13n.trackEvent(1021L, "article_click", click);
        EventData share = new EventData();
        // The key containing a space and "!" is expected to be dropped before upload, while target
        // is kept.
        share.put("bad key!", "dropped");
        share.put("target", "mail");
        i13n.trackEventByName("share_tap", share);
        i13n.trackStateChange(I13nService.AppLifecycleEvent.APP_ACTIVE, null);

        // the batch goes to disk first
        long deadline = System.currentTimeMillis() + 60_000;
        boolean written = false;
        while (!written && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            // Batch files end in .YI13N and hold JSON whose body field has the same q=... form as
            // the upload, so batchOf decodes both; polling stops once a file contains share_tap or
            // 60 s have passed.
            for (String name : app.getFilesDir().list((dir, n) -> n.endsWith(".YI13N"))) {
                String body = new JSONObject(new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), "UTF-8")).getString("body");
                written |= batchOf(body).toString().contains("share_tap");
            }
        }
        assertTrue("the batch was not written", written);

        // the next start of the service uploads what is on disk
        Field instance = I13nFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        I13nFactory.getConfiguredDefault(app, config).setResultCallback(status -> { });

        Map<String, JSONObject> events = new HashMap<>();
        deadline = System.currentTimeMillis() + 60_000;
        // Polls until all three event names are seen or 60 s pass; events are keyed by their _E
        // name, so a later record with the same name replaces an earlier one.
        while (!(events.containsKey("share_tap") && events.containsKey("article_click") && events.containsKey("app_act"))
                && System.currentTimeMillis() < deadline) {
            RecordedRequest request = collector.takeRequest(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            // takeRequest returns null after 200 ms without a request, and CONNECT requests only
            // open the tunnel and carry no batch.
            if (request == null || "CONNECT".equals(request.getMethod())) {
                continue;
            }
            assertEquals("POST", request.getMethod());
            assertTrue(request.getPath(), request.getPath().startsWith("/v1/public/yql?format=json"));
            assertTrue(request.getPath(), request.getPath().contains("&yhlEnv=staging"));
            assertTrue(request.getHeader("User-Agent"), request.getHeader("User-Agent").startsWith("news/7.1 (Android "));
            JSONObject batch = batchOf(request.getBody().readUtf8());
            JSONArray records = batch.getJSONArray("r");
            // The batch header bp._evcnt must equal the number of records in r.
            assertEquals(records.length(), batch.getJSONObject("bp").getInt("_evcnt"));
            for (int i = 0; i < records.length(); i++) {
                JSONObject pp = records.getJSONObject(i).getJSONObject("pp");
                events.put(pp.optString("_E"), records.getJSONObject(i));
            }
        }

        JSONObject clickEvent = events.get("article_click");
        assertNotNull("no click uploaded, got " + events.keySet(), clickEvent);
        assertEquals("ev", clickEvent.getString("t"));
        // s holds the id passed to trackEvent, 1021; share_tap, tracked by name, is expected to
        // get the configured appspid 958 instead.
        assertEquals(1021L, clickEvent.getLong("s"));
        assertEquals("sports", clickEvent.getJSONObject("pp").getString("sec"));
        assertEquals("2", clickEvent.getJSONObject("pp").getString("pos"));
        assertEquals("news", clickEvent.getJSONObject("pp").getString("_app"));

        JSONObject sharePp = events.get("share_tap").getJSONObject("pp");
        assertEquals(958L, events.get("share_tap").getLong("s"));
        assertEquals("mail", sharePp.getString("target"));
        assertFalse("an invalid key is dropped", sharePp.has("bad key!"));
        assertNotNull("the lifecycle event goes up too", events.get("app_act"));
    }

    /**
     * An activity opened and left while the analytics queue is still busy: each transition reaches
     * the listeners as its own event, in order, and none is replaced by a later one.
     */
    @Test
    public void eachActivityTransitionReachesTheListenersAsItsOwnEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationDataProvider provider = new ApplicationDataProvider("LifeCycleDataProvider",
                new ThreadExecutor("lifecycle"), new Properties(), app);
        List<LifecycleState> seen = Collections.synchronizedList(new ArrayList<>());
        provider.addListener((source, event) -> seen.add(((LifecycleEvent) event).type));
        // registered tells the test that the refresh task is running; transitionsDone holds that
        // task until the activity has gone through its states.
        CountDownLatch registered = new CountDownLatch(1);
        CountDownLatch transitionsDone = new CountDownLatch(1);
        // The queue stays busy (here with its own registration step) until the activity has gone
        // through its transitions.
        provider.refresh(() -> {
            registered.countDown();
            try {
                transitionsDone.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(registered.await(10, TimeUnit.SECONDS));
        // setup drives create, start and resume, then pause and stop follow, giving five
        // transitions while the refresh task is still waiting.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        transitionsDone.countDown();

        long deadline = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s for five events; if fewer arrive, the assertion shows which ones did.
        while (seen.size() < 5 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(LifecycleState.ACTIVITY_CREATED, LifecycleState.ACTIVITY_STARTED,
                LifecycleState.ACTIVITY_RESUMED, LifecycleState.ACTIVITY_PAUSED, LifecycleState.ACTIVITY_STOPPED), seen);
    }

    /** Each state is reported to listeners under its own name. */
    @Test
    public void eachLifecycleStateIsReportedUnderItsName() {
        for (LifecycleState state : LifecycleState.values()) {
            // toString must return the constant's name for every state.
            assertEquals(state.name(), state.toString());
        }
    }

    /** A location update without event data keeps the event data of the cached location. */
    @Test
    public void locationUpdateWithoutEventDataKeepsTheCachedOne() {
        LocationDataProvider provider = new LocationDataProvider("LocationDataProvider",
                new ThreadExecutor("location"), new Properties(), RuntimeEnvironment.getApplication());
        EventData cached = new EventData();
        cached.put("src", "gps");
        // The cached location carries event data with src set to gps, and the update task below
        // gets null for every argument but the provider.
        provider.currentData = new LocationData(1, 2, 3, 4, 5, 6, 7, new JSONArray(), cached);
        // run is called in place, so currentData can be read right after it returns.
        new LocationUpdateTask(provider, null, null, null).run();
        assertEquals("gps", ((LocationData) provider.currentData).annotations.toJson().optString("src"));
    }
}
