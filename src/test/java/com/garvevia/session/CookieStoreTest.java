package com.garvevia.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.garvevia.session.store.CookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieStoreTest {

    @Test
    public void currentCookieFollowsTheAccountAndScopesToKnownDomains() {
        Context context = RuntimeEnvironment.getApplication();
        CookieStore store = CookieStore.getInstance(context);
        CookieProvider provider = CookieProvider.getInstance(context);

        // A device cookie pair is generated once and then read back the same.
        CookieSession device = store.getCurrentCookie();
        assertEquals("A1", device.getA1Cookie().getName());
        assertEquals("A3", device.getA3Cookie().getName());
        assertEquals(device.getA1CookieString(), store.getCurrentCookie().getA1CookieString());
        assertNotEquals(device.getA1Cookie().getValue(), device.getA3Cookie().getValue());

        // Cookies saved for the account in use become the current cookie, without Max-Age.
        provider.setCurrentAccount("guid-1");
        provider.saveAccountCookies("guid-1", "A1=one; Max-Age=60; Path=/", "A3=three; Max-Age=60; Path=/");
        CookieSession account = store.getCurrentCookie();
        assertEquals("one", account.getA1Cookie().getValue());
        assertEquals("three", account.getA3Cookie().getValue());
        assertTrue(!account.getA1CookieString().contains("Max-Age"));
        assertEquals("A1S=one; Path=/", account.buildA1CookieHeader());

        // A subdomain of a known domain gets the pair scoped to that domain; other hosts and
        // malformed URLs get none.
        CookieSession scoped = provider.getCookieForUrl("https://www.news.yahoo.com/article");
        assertEquals("yahoo.com", scoped.getA1Cookie().getDomain());
        assertNull(provider.getCookieForUrl("https://example.org/"));
        assertNull(provider.getCookieForUrl("http://bad host/"));
    }

    @Test
    public void cookiesSavedWithoutAnAccountReachTheDomainsWhenNoAccountIsInUse() {
        CookieProvider provider = CookieProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.setCurrentAccount(null);
        provider.getCookieForUrl("https://yahoo.com/");

        // The pair saved for no account is the device's, which is in use: the domains get it.
        provider.saveAccountCookies(null, "A1=fresh; Path=/", "A3=fresh3; Path=/");
        assertEquals("fresh", provider.getCookieForUrl("https://yahoo.com/").getA1Cookie().getValue());
    }
}
