/*
 * Syncs cookies for three page URLs, two on sites the cookie provider knows and one outside them,
 * then reads the platform's shared CookieManager to see which hosts received the session cookies.
 */
package com.yahoo.apps.yahooapp.account;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Web views get the session's A cookies for the sites of the cookie provider, and none for others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountCookiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void syncsTheSessionCookiesForKnownSitesOnly() {
        // These URLs name www hosts and deep paths, yet the checks below read the bare domain
        // roots, so the synced cookies must cover the parent domain and not only the exact host.
        AccountCookies.syncCookiesForUrl(context, "https://www.techcrunch.com/2020/01/01/story/");
        AccountCookies.syncCookiesForUrl(context, "https://www.engadget.com/news/");
        AccountCookies.syncCookiesForUrl(context, "https://example.org/page");

        CookieManager cookies = CookieManager.getInstance();
        String techcrunch = cookies.getCookie("https://techcrunch.com/");
        assertTrue(techcrunch, techcrunch.contains("A1=") && techcrunch.contains("A3=") && techcrunch.contains("A1S="));
        String engadget = cookies.getCookie("https://engadget.com/");
        assertTrue(engadget, engadget.contains("A1="));
        // A site with no cookie at all makes getCookie return null, not an empty string.
        assertNull(cookies.getCookie("https://example.org/"));
    }
}
