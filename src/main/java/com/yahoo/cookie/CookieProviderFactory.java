package com.yahoo.cookie;

import android.content.Context;
import android.net.Uri;

import com.yahoo.bcookie.diskcache.CookieProviderImpl;
import com.yahoo.bcookie.diskcache.SetTargetingOptOutTask;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Creates and holds the singleton instance of the CookieProvider.
 */
public class CookieProviderFactory
{
    /**
     * volatile is needed for the double-checked locking below. Without it, another thread could
     * see a non-null reference to a half-built instance.
     */
    private static volatile CookieProviderImpl instance;

    /**
     * Get the singleton instance of the CookieProvider class for given context.
     * 
     * @param context context used to create the provider
     */
    public static CookieProvider getInstance(Context context)
    {
        // Only the first caller's context builds the instance. Contexts passed later are ignored.
        if (instance == null) {
            synchronized (CookieProviderFactory.class) {
                if (instance == null) {
                    instance = new CookieProviderImpl(context);
                }
            }

        }
        return instance;
    }

    /**
     * Get the singleton instance of the CookieProvider class for given context and preferences.
     * 
     * @param context context used to create the provider
     * @param properties configurable options
     */
    public static CookieProvider getInstanceWithOptions(Context context, Properties properties)
    {
        // Properties shape the instance only when they create it. After that, only a targeting
        // opt-out is applied and every other option is dropped.
        if (instance == null) {
            synchronized (CookieProviderFactory.class) {
                if (instance == null) {
                    instance = new CookieProviderImpl(context, properties);
                }
            }
        }
        else {
            // Opt-out is on for "1" or "true" in any case; an absent key reads as "0".
            final String targetingOptOut = properties.getProperty("ConfigOptionTargetingOptOut", "0");
            if (targetingOptOut.equalsIgnoreCase("1") || targetingOptOut.equalsIgnoreCase("true")) {
                synchronized (CookieProviderFactory.class) {
                    instance.submit(new SetTargetingOptOutTask(instance, properties));
                    instance.setCompletionListener(null);
                }
            }
        }
        return instance;
    }

    public static String buildCookieHeader(final CookieStore cookieStore, final Uri uri)
    {
        // Returns "" rather than null when nothing can be matched.
        if (cookieStore == null || uri == null || uri.getHost() == null) {
            return "";
        }

        List<String> cookies = new ArrayList<>();

        // Scans every stored cookie, not just those for this uri. A bare host "yahoo.com" lacks
        // ".yahoo.com", so it also gets BX.
        for (final HttpCookie cookie : cookieStore.getCookies()) {
            // On hosts outside .yahoo.com the B cookie is sent as BX
            if (cookie.getName().equalsIgnoreCase("B") && !uri.getHost().contains(".yahoo.com")) {
                cookies.add("BX=" + cookie.getValue());
            }
        }

        final List<HttpCookie> matchedCookies = cookieStore.get(URI.create(uri.toString()));
        for (final HttpCookie cookie : matchedCookies) {
            cookies.add(cookie.getName() + "=" + cookie.getValue());
        }

        return joinCookies(cookies);
    }

    /**
     * Joins with ';' and no space: ["BX=1", "A=2"] gives "BX=1;A=2". An empty collection gives "".
     */
    private static String joinCookies(final Collection<?> values)
    {
        final StringBuilder stringBuilder = new StringBuilder("");
        final int numValues = values.size();
        int index = 0;
        for (final Object obj : values) {
            stringBuilder.append(obj.toString());
            if (++index < numValues) {
                stringBuilder.append(';');
            }
        }

        return stringBuilder.toString();
    }
}
