package com.mellabex.arsdk.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        return AppState.copy(state, null, null, null, false, null, null,
                new WebViewState.WebView("http://127.0.0.1/cta", false, null, false), null, 191);
    }

    @Test
    public void webViewNavigationReachesSubscribers() {
        ServiceLocator locator = ArSdkHolder.getInstance(RuntimeEnvironment.getApplication());
        Store<AppState> store = storeOf(locator);
        assertNotNull(store);
        assertSame(locator, ArSdkHolder.requireInstance());
        store.state = withWebView(store.state);

        List<WebViewState> seen = new ArrayList<>();
        store.subscribe(state -> state.overlappingFragment, fragment -> {
            seen.add(fragment);
            return Unit.INSTANCE;
        });
        store.dispatch(new WebviewNavigated("http://127.0.0.1/cta/page2", true));
        store.dispatch(new WebviewWentBack(false));
        store.dispatch(new WebviewNavigated("http://127.0.0.1/cta/page2", false));

        WebViewState.WebView webView = (WebViewState.WebView) store.state.overlappingFragment;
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
        assertSame(before, store.state);
        assertTrue(changes.isEmpty());
    }

    @Test
    public void aSideEffectMayCancelItsOwnSubscriptionWhileItRuns() {
        Store<AppState> store = storeOf(ArSdkHolder.getInstance(RuntimeEnvironment.getApplication()));
        List<String> ran = new ArrayList<>();
        Subscription[] once = new Subscription[1];
        once[0] = store.addSideEffect((s, action) -> {
            ran.add("once");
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
        assertEquals(List.of("once", "always", "always"), ran);
    }
}
