package com.mellabex.arsdk.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.mellabex.arsdk.R;
import com.mellabex.arsdk.ui.views.CaptureButton;

import java.lang.reflect.Proxy;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The AR SDK's state store: the service locator builds it, actions reduce its state, subscribers see changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateStoreTest {

    @SuppressWarnings("unchecked")
    private static Store<AppState> storeOf(ServiceLocator locator) {
        return (Store<AppState>) locator.getServices().get(Store.class);
    }

    private static AppState withWebView(AppState state) {
        // Puts a web view overlay on top of the given state, with a home URL and no current page.
        return AppState.copy(state, null, null, null, false, null, null,
                new WebViewState.WebView("http://127.0.0.1/cta", false, null, false), null, 191);
    }

    @Test
    public void webViewNavigationReachesSubscribers() {
        ServiceLocator locator = ArSdkHolder.getInstance(RuntimeEnvironment.getApplication());
        Store<AppState> store = storeOf(locator);
        assertNotNull(store);
        // requireInstance must return the very locator that getInstance created.
        assertSame(locator, ArSdkHolder.requireInstance());
        store.state = withWebView(store.state);

        List<WebViewState> seen = new ArrayList<>();
        // The callback returns Unit.INSTANCE because it implements a Kotlin function type from
        // Java.
        store.subscribe(state -> state.overlappingFragment, fragment -> {
            seen.add(fragment);
            return Unit.INSTANCE;
        });
        // Three dispatches produce only two notifications. The first moves to (page2, true), and
        // the state after all three is (page2, false). Only one of the last two dispatches can
        // produce that value as a change, so the subscriber is not called when the selected value
        // stays equal.
        store.dispatch(new WebviewNavigated("http://127.0.0.1/cta/page2", true));
        store.dispatch(new WebviewWentBack(false));
        store.dispatch(new WebviewNavigated("http://127.0.0.1/cta/page2", false));

        WebViewState.WebView webView = (WebViewState.WebView) store.state.overlappingFragment;
        // Navigation changes the current page but keeps the home URL.
        assertEquals("http://127.0.0.1/cta", webView.homeUrl);
        assertEquals(2, seen.size());
        assertEquals(new WebViewState.WebView("http://127.0.0.1/cta", false, "http://127.0.0.1/cta/page2", true), seen.get(0));
        assertEquals(new WebViewState.WebView("http://127.0.0.1/cta", false, "http://127.0.0.1/cta/page2", false), seen.get(1));
    }

    @Test
    public void navigationWithoutAWebViewLeavesTheStateAlone() {
        Store<AppState> store = storeOf(ArSdkHolder.getInstance(RuntimeEnvironment.getApplication()));
        AppState before = store.state;
        List<Object> changes = new ArrayList<>();
        store.subscribe(state -> state.overlappingFragment, fragment -> {
            changes.add(fragment);
            return Unit.INSTANCE;
        });
        store.dispatch(new WebviewNavigated("http://127.0.0.1/cta", true));
        // With no web view overlapping, the same AppState instance survives, so the subscriber
        // never runs.
        assertSame(before, store.state);
        assertTrue(changes.isEmpty());
    }

    @Test
    public void aSideEffectMayCancelItsOwnSubscriptionWhileItRuns() {
        Store<AppState> store = storeOf(ArSdkHolder.getInstance(RuntimeEnvironment.getApplication()));
        List<String> ran = new ArrayList<>();
        // A one-slot array lets the lambda reach its own Subscription, which only exists once
        // addSideEffect has returned.
        Subscription[] once = new Subscription[1];
        once[0] = store.addSideEffect((s, action) -> {
            ran.add("once");
            // Cancelling during its own run must not stop the other side effect from running in
            // the same dispatch.
            once[0].cancel();
            return Unit.INSTANCE;
        }, JvmClassMappingKt.getKotlinClass(WebviewWentBack.class));
        Subscription always = store.addSideEffect((s, action) -> {
            ran.add("always");
            return Unit.INSTANCE;
        }, JvmClassMappingKt.getKotlinClass(WebviewWentBack.class));
        store.dispatch(new WebviewWentBack(false));
        store.dispatch(new WebviewWentBack(false));
        always.cancel();
        // The first dispatch runs both effects and the second runs only "always", giving this
        // exact sequence.
        assertEquals(List.of("once", "always", "always"), ran);
    }

    /**
     * The web view overlay shown with no transition loads its page; a link to an app that isn't
     * installed opens its web fallback in a browser that takes links, and no other fallback.
     */
    @Test
    public void theWebViewOverlayLoadsItsPageAndOpensOnlyWebFallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator locator = ArSdkHolder.getInstance(app);
        Store<AppState> store = storeOf(locator);
        store.state = withWebView(store.state);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        // The locator is set before the fragment is committed, so the fragment binds to this
        // store.
        fragment.serviceLocator = locator;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Advances the main looper clock by one second so that delayed posted work also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup container = fragment.requireView().findViewById(R.id.webViewContainer);
        assertEquals(1, container.getChildCount());
        WebView web = (WebView) container.getChildAt(0);
        assertEquals("http://127.0.0.1/cta", shadowOf(web).getLastLoadedUrl());

        // A browser for https links and local files.
        ComponentName browser = new ComponentName(app, "Browser");
        // This filter is what lets an https fallback resolve, while an http fallback finds no
        // activity.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("https");
        links.addDataScheme("file");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        for (String fallback : new String[] {"https://shop.example/item", "http://shop.example/item", "file:///sdcard/item"}) {
            // The package is not installed, so only the browser fallback can be used; encoding
            // keeps the fallback's ':' and '/' intact inside the intent string.
            String link = "intent://item#Intent;scheme=shop;package=com.shop.none;S.browser_fallback_url=" + Uri.encode(fallback) + ";end";
            // The proxy returns the link's Uri from every method, which is all getUrl needs.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(link));
            // True for all three links, so the WebView never tries to load the intent URL itself.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
            // Returns the next queued started intent and removes it, or null if none was started.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (fallback.startsWith("https:")) {
                assertEquals(fallback, started.getDataString());
                assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
            } else {
                // None takes the http link (a device would throw), and a file is no web page.
                assertNull(fallback, started);
            }
        }
    }

    /** A press whose recorder then fails to set up gives the capture button back, collapsed. */
    @Test
    public void aRecorderThatFailsToSetUpResetsTheCaptureButton() throws Exception {
        Experience experience = new DefaultExperienceDecoder(new Logger("ARSDK", null)).parseExperience(new JSONObject(
                "{uid:'x', modes:[{uid:'m', experience_type:'back_place', objects:['a']}], objects:[{uid:'a'}]}"), "https://127.0.0.1/x.json");
        List<ArObject> objects = experience.getObjectsForMode(ExperienceMode.BACK_PLACE);
        // A session already in ArMode, so the capture button has an AR session to record.
        AppState inAr = AppState.copy(new AppState(), null, null, null, false, new SessionState(experience, ExperienceMode.BACK_PLACE,
                objects, objects.get(0), objects.get(0), DisplayState.ArMode, objects.get(0), 1), null, null, null, 239);
        ServiceLocator locator = new ServiceLocator();
        // A store built here, outside ArSdkHolder, so the controller sees only this locator's
        // state.
        Store<AppState> store = new Store<>(inAr, NoOpReducer.INSTANCE, new Handler(Looper.getMainLooper()));
        locator.getServices().put(Store.class, store);
        CaptureButton button = new CaptureButton(RuntimeEnvironment.getApplication());
        new CaptureButtonController().attach$yahooapp(locator, button);

        // A single ACTION_DOWN at (0, 0) is enough to expand the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(CaptureButton.ButtonState.EXPANDED, button.getButtonState());
        // Only the failure action is dispatched, and the button must return to collapsed and
        // enabled.
        store.dispatch(new RecordingAction.MediaRecorderInitializationFailed(new IllegalStateException("no camcorder profile")));
        assertEquals(CaptureButton.ButtonState.COLLAPSED, button.getButtonState());
        assertTrue(button.isEnabled());
    }
}
