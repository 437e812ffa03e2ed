package com.mellabex.arsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;
import android.view.View;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.SceneView;
import com.mellabex.arsdk.R;

import com.mellabex.arsdk.state.AppState;
import com.mellabex.arsdk.state.ArSdkHolder;
import com.mellabex.arsdk.state.DisplayState;
import com.mellabex.arsdk.state.ExperienceState;
import com.mellabex.arsdk.state.ShutdownRequest;
import com.mellabex.arsdk.state.ShutdownStarted;
import com.mellabex.arsdk.state.SessionState;
import com.mellabex.arsdk.state.Store;
import com.mellabex.arsdk.ui.DependentLoadingExperienceActivity;
import com.mellabex.arsdk.ui.ExperienceActivity;
import com.mellabex.arsdk.ui.views.sceneview.ArExperienceSceneView;
import com.mellabex.arsdk.ui.views.sceneview.ObjectExperienceSceneView;
import com.quatador.mobile.ads.arprefetch.ArExperiencePrefetcher;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The AR provider the sponsored moments prefetcher drives: a checked and downloaded experience
 * launches through the loading screen into the experience screen, requests it cannot serve are
 * reported to its listener, and a launch needs a check first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARExperienceProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Keeps the errors the provider reports, with the provider and URL they came with. */
    private static final class Errors implements ErrorReporter {
        final List<Object[]> reported = new ArrayList<>();
        final List<Boolean> checked = new ArrayList<>();
        final List<MarqueeAsset> downloaded = new ArrayList<>();

        @Override public void report(Logger logger, String id, ExperienceDownloadInfo info) { }

        @Override public void report(Logger logger, String id, MarqueeAsset asset) {
            downloaded.add(asset);
        }

        @Override public void report(Logger logger, String id, Throwable error) {
            reported.add(new Object[] {logger, id, error});
        }

        @Override public void report(Logger logger, String id, boolean flag, Object value) {
            checked.add(flag);
        }
    }

    /** The device has no Play Store install service: ARCore, which the app's manifest names optional, answers that it can't check. */
    @Before
    public void noArInstallService() {
        shadowOf(app).declareActionUnbindable("com.google.android.play.core.install.BIND_INSTALL_SERVICE");
    }

    /**
     * A video played by an earlier test leaves the player's frame-release vsync sampler (one per process, with its own
     * Choreographer on its own thread): its display receiver stays on the paused clock and takes the vsync the scene
     * view's frames wait for. Its receiver is disposed first (the sampler then samples no vsync).
     * Only a sampler of this test's sandbox shares its clock: the thread of another sandbox's sampler is another class's
     * HandlerThread, and this sandbox's sampler class is left unloaded (loading it would make a sampler).
     */
    @Before
    public void dropAnEarlierVideosVsyncSampler() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!(thread instanceof HandlerThread) || !"ExoPlayer:FrameReleaseChoreographer".equals(thread.getName())) continue;
            Class<?> sampler = Class.forName("com.google.android.exoplayer2.video.VideoFrameReleaseHelper$VSyncSampler");
            Object instance = field(sampler, "INSTANCE").get(null);
            // The sampler makes its choreographer on its thread, from a message it sends itself when it is made: the
            // thread goes through what it has in hand first (unless it ends: the loopers' reset after a test whose
            // receiver was disposed here ends it).
            CountDownLatch handled = new CountDownLatch(1);
            if (((Handler) field(sampler, "handler").get(instance)).post(handled::countDown)) {
                long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
                while (!handled.await(100, TimeUnit.MILLISECONDS) && thread.isAlive()) {
                    assertTrue("the sampler's thread is stuck: " + Arrays.toString(thread.getStackTrace()),
                            System.nanoTime() < end);
                }
            }
            Object choreographer = field(sampler, "choreographer").get(instance);
            // None where the reset of the loopers after the earlier test dropped that message: then it has no receiver either.
            if (choreographer == null) continue;
            Object receiver = field(Choreographer.class, "mDisplayEventReceiver").get(choreographer);
            Method dispose = receiver.getClass().getSuperclass().getDeclaredMethod("dispose");
            dispose.setAccessible(true);
            dispose.invoke(receiver);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void requestsItCannotServeAreReportedToTheListener() {
        Errors errors = new Errors();
        ARExperienceProvider provider = new ARExperienceProvider(app, errors);

        provider.requestExperience("http://127.0.0.1/ar/unknown.json", "user data");
        provider.requestExperienceVersion("http://127.0.0.1/ar/other.json", "not-a-version");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, errors.reported.size());
        assertSame(provider, errors.reported.get(0)[0]);
        assertEquals("http://127.0.0.1/ar/unknown.json", errors.reported.get(0)[1]);
        assertTrue(errors.reported.get(0)[2] instanceof ExperienceException2.NoValidExperienceException);
        assertEquals("http://127.0.0.1/ar/other.json", errors.reported.get(1)[1]);
        assertTrue(errors.reported.get(1)[2] instanceof ExperienceException2.InvalidVersionException);
    }

    @SuppressWarnings("unchecked")
    private Store<AppState> store() {
        return (Store<AppState>) ArSdkHolder.getInstance(app).getServices().get(Store.class);
    }

    /** The SDK's store is shared by the tests of this process: an experience another test started is shut down first, as the activity does when it closes. */
    private void shutDownEarlierExperience() {
        Store<AppState> store = store();
        ExperienceState state = store.state.experienceState;
        if (state != ExperienceState.NotStarted && state != ExperienceState.ShutdownCompleted) {
            store.dispatch(new ShutdownRequest());
            store.dispatch(ShutdownStarted.INSTANCE);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (downloads run on the SDK's own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The shown text that asks the reader to scan the surface, if any. */
    private static View scanHint(ExperienceActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.global_notifications_container).findViewsWithText(found,
                activity.getString(R.string.oath__scan_surface), View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** The nodes under node, depth first. */
    private static List<Node> nodes(List<Node> children, List<Node> into) {
        for (Node child : children) {
            into.add(child);
            nodes(child.getChildren(), into);
        }
        return into;
    }

    /**
     * The experience server on 127.0.0.1 (the SDK fetches over HTTPS only): the description made for
     * this test and the model files it names, with a certificate made for the test by keytool.
     */
    private static HttpsServer startServer(File dir, List<String> requested) throws Exception {
        File keys = new File(dir, "keys.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "testpass",
                "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=IP:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "testpass".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "testpass".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/ar/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body = path.endsWith("/room.json")
                    ? ("[{uid:'room', version:'2.3.1', cta_text:'Shop now', marquee_asset:'chair',"
                    + " modes:[{uid:'m1', experience_type:'back_place', objects:['chair','lamp','gone']}],"
                    + " objects:[{uid:'chair', folder:'chair', scene:'chair.sfb', preview_image:'chair.png', object_title:'Chair'},"
                    + " {uid:'lamp', folder:'lamp', scene:'lamp.sfb', preview_image:'lamp.png', object_title:'Lamp'}]}]").getBytes(StandardCharsets.UTF_8)
                    : ("model " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return server;
    }

    @Test
    public void launchLoadsTheExperienceAndShowsItsObject() throws Exception {
        shutDownEarlierExperience();
        // A device that draws 3D but has no AR service: the experience opens in the 3D preview.
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        List<String> requested = new ArrayList<>();
        File dir = Files.createTempDirectory("ar").toFile();
        SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer server = startServer(dir, requested);
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/ar/room.json";
            Errors errors = new Errors();
            ARExperienceProvider provider = new ARExperienceProvider(app, errors);

            provider.requestExperience(url);
            waitFor(() -> !errors.checked.isEmpty());
            assertEquals(List.of(true), errors.checked);

            provider.requestExperience(url, "user data");
            provider.launchExperience(app, url, null);
            Intent loading = shadowOf(app).getNextStartedActivity();
            assertEquals(DependentLoadingExperienceActivity.class.getName(), loading.getComponent().getClassName());
            DependentLoadingExperienceActivity loadingScreen =
                    Robolectric.buildActivity(DependentLoadingExperienceActivity.class, loading).setup().get();
            waitFor(loadingScreen::isFinishing);
            assertTrue(requested.contains("/ar/chair/chair.sfb_1") && requested.contains("/ar/lamp/lamp.sfb_1"));

            Intent launch = shadowOf(loadingScreen).getNextStartedActivity();
            // The scene view draws every frame for as long as it runs: frames come only as the test's clock moves on.
            ShadowChoreographer.setPaused(true);
            ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class, launch).setup().get();
            SceneView sceneView = activity.findViewById(R.id.experience_scene_view);
            assertTrue(sceneView instanceof ObjectExperienceSceneView);
            SessionState session = store().state.sessionState;
            assertEquals("room", session.currentExperience.uid);
            // The object the description does not define is left out of the mode.
            assertEquals(2, session.currentModeObjects.size());

            // The preview shows the selected object's model in front of the camera.
            waitFor(() -> {
                for (Node node : nodes(sceneView.getScene().getCamera().getChildren(), new ArrayList<>())) {
                    if ("Object Node".equals(node.getName()) && node.getRenderable() != null) return true;
                }
                return false;
            });
            assertEquals("chair", store().state.sessionState.selectedCarouselObjectEntity.uid);
            activity.finish();
        } finally {
            ShadowChoreographer.setPaused(false);
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        }
    }

    /**
     * The sponsored moments prefetch: started as the ad manager starts it, it fetches the experience's
     * description and its models ahead of the launch; on a device with ARCore installed the ad's tap then
     * launches it in AR.
     */
    @Test
    public void prefetchFetchesTheExperienceAheadAndLaunchesIt() throws Exception {
        shutDownEarlierExperience();
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        List<String> requested = new ArrayList<>();
        SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer server = startServer(Files.createTempDirectory("ar").toFile(), requested);
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/ar/room.json";
            ArExperiencePrefetcher prefetcher = new ArExperiencePrefetcher(app, url);
            prefetcher.arSdk = new ARExperienceProvider(prefetcher.context, prefetcher);
            prefetcher.arSdk.requestExperience(prefetcher.experienceUrl);
            waitFor(() -> ShadowLog.getLogsForTag(ArExperiencePrefetcher.TAG).stream()
                    .anyMatch(log -> log.msg.startsWith("arExperienceDidFinishPrefetching")));
            assertTrue(requested.containsAll(List.of("/ar/room.json", "/ar/chair/chair.sfb_1", "/ar/lamp/lamp.sfb_1")));
            // Without ARCore the ad's tap doesn't launch the experience (the ad opens its page instead).
            assertFalse(prefetcher.launchExperience());

            PackageInfo arCore = new PackageInfo();
            arCore.packageName = "com.google.ar.core";
            arCore.setLongVersionCode(262080300L);
            arCore.applicationInfo = new ApplicationInfo();
            arCore.applicationInfo.packageName = arCore.packageName;
            shadowOf(app.getPackageManager()).installPackage(arCore);
            assertTrue(prefetcher.launchExperience());
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals(ExperienceActivity.class.getName(), launch.getComponent().getClassName());
            assertEquals(DisplayState.ArMode, launch.getSerializableExtra("com.mellabex.arsdk.ui.ExperienceActivity.DISPLAY_STATE"));
            ShadowChoreographer.setPaused(true);
            ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class, launch).setup().get();
            assertTrue(activity.findViewById(R.id.experience_scene_view) instanceof ArExperienceSceneView);
            // The scan hint shows clear of the close button.
            waitFor(() -> scanHint(activity) != null);
            Rect hint = new Rect();
            Rect close = new Rect();
            scanHint(activity).getGlobalVisibleRect(hint);
            assertTrue(activity.findViewById(R.id.back_button).getGlobalVisibleRect(close));
            assertFalse(hint + " " + close, Rect.intersects(hint, close));
            activity.finish();
        } finally {
            ShadowChoreographer.setPaused(false);
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        }
    }

    /** A screen that wants no result (no request code) launches a downloaded experience straight away. */
    @Test
    public void aScreenWithoutARequestCodeLaunchesADownloadedExperience() throws Exception {
        shutDownEarlierExperience();
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
        SSLSocketFactory defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer server = startServer(Files.createTempDirectory("ar").toFile(), new ArrayList<>());
        try {
            String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/ar/room.json";
            Errors errors = new Errors();
            ARExperienceProvider provider = new ARExperienceProvider(app, errors);
            provider.requestExperience(url);
            waitFor(() -> !errors.checked.isEmpty());
            provider.requestExperience(url, "user data");
            waitFor(() -> !errors.downloaded.isEmpty());

            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            provider.launchExperience(screen, url, null);
            Intent launch = shadowOf(screen).getNextStartedActivity();
            assertEquals(ExperienceActivity.class.getName(), launch.getComponent().getClassName());
        } finally {
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        }
    }

    @Test
    public void launchingAnExperienceThatWasNeverCheckedFails() {
        shutDownEarlierExperience();
        ARExperienceProvider provider = new ARExperienceProvider(app, new Errors());
        try {
            provider.launchExperience(app, "http://127.0.0.1/ar/unchecked.json", null);
            fail("launch without a check");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("http://127.0.0.1/ar/unchecked.json"));
        }
    }
}
