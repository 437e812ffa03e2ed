/*
 * Follows the custom-tab fallback into WebViewActivity under Robolectric. openUri records an
 * activity start on the application, and that intent is replayed to build the activity. The test
 * then calls the web view's client directly with an http, a tel and a file link, and checks what
 * the shadow web view last loaded or what activity was started.
 */
package com.yahoo.apps.yahooapp.view.util.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app web view the custom-tab fallback opens: it loads the page, upgrades http links, hands tel: links to the dialer and blocks file links. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void fallbackOpensPageAndHandlesLinks() {
        Application app = RuntimeEnvironment.getApplication();
        new WebViewFallback().openUri(app, Uri.parse("https://127.0.0.1/help"));
        // The start is recorded on the application's shadow, since openUri was given the
        // application context.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.fallback_webview);
        // Robolectric loads nothing; the shadow only records the last requested URL.
        assertEquals("https://127.0.0.1/help", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client handles the link itself: it loads the https form of the same
        // address.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/page2"));
        assertEquals("https://127.0.0.1/page2", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
        // The dial intent is started from the activity, not the application.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // Not a network link: the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///etc/hosts"));
        assertEquals("https://127.0.0.1/page2", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
