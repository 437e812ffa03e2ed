/*
 * Keeps the account's cookie values and the crumb in static fields and turns them into Cookie
 * header strings. syncAccountCookies copies an account's cookies into the WebView CookieManager
 * and records the B value, while setCookieList, setA1Value and setA3Value store the A cookies.
 * updateCookieString caches a header built from a given list plus the stored A cookies.
 * getCookieString returns that cache, or, when the cache is empty, assembles a string from the A1,
 * A3 and B values, so those setters must run first for it to carry them. clearCookies empties the
 * cache, the Y and T values and the WebView cookie store.
 */
package com.yahoo.apps.yahooapp.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.garvevia.session.CookieProvider;
import com.garvevia.session.CookieSession;
import com.quatador.mobile.platform.phoenix.core.Account2;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;


import java.net.HttpCookie;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static holder for the account cookies and the crumb.
 */

public final class AccountCookies {
    /**
     * Cached header written by updateCookieString; while it is empty, getCookieString falls back
     * to the A1, A3 and B values.
     */
    private static StringBuilder cookieStringBuilder = new StringBuilder();
    private static String crumb = "";
    private static String yCookie;
    private static String tCookie;
    private static String a1Value;
    private static String a3Value;
    private static List<HttpCookie> cookieList;
    /**
     * syncAccountCookies sets this to the value of the account's cookie named B; if there are
     * several, the last one wins.
     */
    static String bCookie;
    public static final AccountCookies INSTANCE = new AccountCookies();

    /**
     * Instances come only through INSTANCE, which setCrumb needs because it is an instance method.
     */
    private AccountCookies() {
    }

    /**
     * Returns a string representation of acquired tokens.
     *
     * @return the string containing cookies
     */
    public static String getCookieString() {
        String builtCookies = cookieStringBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) builtCookies, "cookieStringBuilder.toString()");
        // nothing built yet: assemble the string from the A1/A3 and B values
        if (builtCookies.length() == 0) {
            List<HttpCookie> aCookies = cookieList;
            String bCookieValue = "";
            String aCookieValue;
            // Whether the A part appears depends on cookieList being non-empty, but its text comes
            // from a1Value and a3Value, not from the list. Example: with a non-empty list, A1
            // value x, A3 value y and B value z, the result is A1=x;A3=y;B=z. With an empty list
            // and no B, the result is just ;.
            if (aCookies != null && !aCookies.isEmpty()) {
                aCookieValue = "A1=" + a1Value + ";A3=" + a3Value;
                Intrinsics.checkExpressionValueIsNotNull((Object) aCookieValue, "StringBuilder(A1_COOKIE_\u2026pend(a3Cookie).toString()");
            } else {
                aCookieValue = "";
            }
            StringBuilder builder = new StringBuilder(aCookieValue).append(";");
            String currentBCookie = bCookie;
            if (currentBCookie != null && (((CharSequence) currentBCookie).length() > 0)) {
                bCookieValue = "B=" + bCookie;
                Intrinsics.checkExpressionValueIsNotNull((Object) bCookieValue, "StringBuilder(B_COOKIE_K\u2026ppend(bCookie).toString()");
            }
            return builder.append(bCookieValue).toString();
        }
        String cookieString = cookieStringBuilder.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) cookieString, "cookieStringBuilder.toString()");
        return cookieString;
    }

    public static String getCrumb() {
        return crumb;
    }

    /**
     * Reached through INSTANCE and synchronized on that object; a null crumb throws from the
     * parameter check.
     */
    public final synchronized void setCrumb(String crumb) {
        Intrinsics.checkParameterIsNotNull(crumb, "crumb");
        AccountCookies.crumb = crumb;
    }

    public static void setYtCookies(Map<String, String> cookies) {
        Intrinsics.checkParameterIsNotNull(cookies, "cookies");
        // An empty map leaves the earlier Y and T values in place; a non-empty map without one of
        // the keys sets that value to null.
        if (!cookies.isEmpty()) {
            yCookie = (String) cookies.get("Y");
            tCookie = (String) cookies.get("T");
        }
    }

    public static String getYtCookieString() {
        boolean yEmpty = TextUtils.isEmpty((CharSequence) yCookie);
        boolean tEmpty = TextUtils.isEmpty((CharSequence) tCookie);
        // Both values must be non-empty, or the result is the empty string. Example: Y a and T b
        // give Y=a;T=b.
        if (!yEmpty && !tEmpty) {
            StringBuilder builder = new StringBuilder();
            if (!yEmpty) {
                builder.append("Y=");
                builder.append(yCookie);
                if (!tEmpty) {
                    builder.append(';');
                }
            }
            if (!tEmpty) {
                builder.append("T=");
                builder.append(tCookie);
            }
            String ytCookies = builder.toString();
            Intrinsics.checkExpressionValueIsNotNull((Object) ytCookies, "builder.toString()");
            return ytCookies;
        }
        return "";
    }

    public static String getYCookie() {
        return yCookie;
    }

    public static String getTCookie() {
        return tCookie;
    }

    public static void setA1Value(HttpCookie a1Cookie) {
        Intrinsics.checkParameterIsNotNull(a1Cookie, "a1Cookie");
        a1Value = a1Cookie.getValue();
    }

    public static void setA3Value(HttpCookie a3Cookie) {
        Intrinsics.checkParameterIsNotNull(a3Cookie, "a3Cookie");
        a3Value = a3Cookie.getValue();
    }

    public static void setCookieList(List<HttpCookie> aCookies) {
        Intrinsics.checkParameterIsNotNull(aCookies, "aCookies");
        cookieList = aCookies;
    }

    public static List<HttpCookie> getCookieList() {
        return cookieList;
    }

    public static String getBCookie() {
        return bCookie;
    }

    public static void updateCookieString(List<HttpCookie> cookies) {
        Intrinsics.checkParameterIsNotNull(cookies, "cookies");
        // The cache is rebuilt from scratch on each call: given cookies first, stored A cookies
        // after, each written as name=value; with a trailing separator. plus returns a new list,
        // so the caller's list is not changed. Example: given C=1 and stored A1=x give C=1;A1=x;.
        cookieStringBuilder.setLength(0);
        Collection<HttpCookie> aCookies = cookieList;
        if (aCookies != null && !aCookies.isEmpty()) {
            // append the stored A cookies to the given ones
            List<HttpCookie> storedCookies = cookieList;
            if (storedCookies == null) {
                Intrinsics.throwNpe();
            }
            cookies = CollectionsKt.plus((Collection) cookies, (Iterable) storedCookies);
        }

        for (HttpCookie cookie : cookies) {
            cookieStringBuilder.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
        }

    }

    public static void clearCookies() {
        Intrinsics.checkParameterIsNotNull(cookieStringBuilder, "$this$clear");
        cookieStringBuilder.setLength(0);

        try {
            if (false) {
                // never taken; keeps the NameNotFoundException handler legal in Java
                throw new PackageManager.NameNotFoundException();
            }
            // Only the cached header, the WebView store, and Y and T are reset; the crumb, B, A1,
            // A3 and cookieList keep their values.
            CookieManager manager = CookieManager.getInstance();
            // Passing null asks for no completion callback, so the removal may still be running
            // when this method returns.
            manager.removeAllCookies(null);
        } catch (PackageManager.NameNotFoundException e) {
            YCrashManager.logHandledException(
                    (Throwable) new Error("Package not found!",
                            (Throwable) e));
        } finally {
            // These resets sit in finally, so they run whether or not the handler path is taken.
            yCookie = (String) null;
            tCookie = (String) null;
            cookieStringBuilder.setLength(0);
        }
    }

    public static void syncAccountCookies(Account2 account) {
        Intrinsics.checkParameterIsNotNull(account, "account");

        try {
            if (false) {
                // never taken; keeps the NameNotFoundException handler legal in Java
                throw new PackageManager.NameNotFoundException();
            }
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookie acceptance is switched on before any cookie is written, so that the manager
            // stores them.
            cookieManager.setAcceptCookie(true);
            List<HttpCookie> accountCookies = account.getCookies();
            Intrinsics.checkExpressionValueIsNotNull(accountCookies, "account.cookies");

            for (HttpCookie cookie : accountCookies) {
                Intrinsics.checkExpressionValueIsNotNull(cookie, "cookie");
                // Each cookie is written under its own domain in HttpCookie's string form.
                cookieManager.setCookie(cookie.getDomain(), cookie.toString());
                if (Intrinsics.areEqual((Object) cookie.getName(), (Object) "B")) {
                    bCookie = cookie.getValue();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            YCrashManager.logHandledException((Throwable) e);
        }

    }

    public static void syncCookiesForUrl(Context context, String url) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(url, "url");
        CookieManager cookieManager = CookieManager.getInstance();
        CookieProvider cookieProvider = CookieProvider.getInstance(context);
        // A missing provider throws NullPointerException; a URL with no session writes nothing.
        if (cookieProvider == null) {
            Intrinsics.throwNpe();
        }

        CookieSession cookieSession = cookieProvider.getCookieForUrl(url);
        if (cookieSession != null) {
            String domain = cookieSession.getA1Cookie().getDomain();

            // All three values are written for the single domain of the session's A1 cookie.
            cookieManager.setCookie(domain, cookieSession.getA1CookieString());
            cookieManager.setCookie(domain, cookieSession.getA3CookieString());
            // The session's A1 header is written after the two cookie strings, all for the same
            // domain.
            cookieManager.setCookie(domain, cookieSession.buildA1CookieHeader());
        }

    }
}
