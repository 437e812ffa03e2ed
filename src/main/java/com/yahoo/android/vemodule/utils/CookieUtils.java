/*
 * Inspects and serializes lists of java.net.HttpCookie values. Two predicates check whether a list
 * holds a required set of cookie names, and a third joins cookies into one header string. All
 * methods are static and keep no state, so the shared instance carries nothing and the methods can
 * be called in any order.
 */
package com.yahoo.android.vemodule.utils;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.List;

public final class CookieUtils {

    public static final CookieUtils instance = new CookieUtils();

    private CookieUtils() {
    }

    /**
     * Returns true only when cookies named A1, A3 and B each appear at least once. Other names,
     * null names and duplicates are ignored, and a null or empty list yields false. The switch
     * first compares String.hashCode and then confirms with equals, so a name that only collides
     * on hash does not count.
     */
    public static boolean hasAuthCookies(List<HttpCookie> cookieList) {
        boolean z = false;
        if (cookieList == null || cookieList.isEmpty()) {
            return false;
        }
        boolean hasA1 = false;
        boolean hasA3 = false;
        boolean hasB = false;
        for (HttpCookie cookie : cookieList) {
            String name = cookie.getName();
            if (name != null) {
                switch (name.hashCode()) {
                    case 66:
                        if (!name.equals("B")) {
                            break;
                        } else {
                            hasB = true;
                            break;
                        }
                    case 2064:
                        if (!name.equals("A1")) {
                            break;
                        } else {
                            hasA1 = true;
                            break;
                        }
                    case 2066:
                        if (!name.equals("A3")) {
                            break;
                        } else {
                            hasA3 = true;
                            break;
                        }
                }
            }
        }
        if (hasA1 && hasA3 && hasB) {
            z = true;
        }
        return z;
    }

    /**
     * Uses the same scheme as hasAuthCookies for the pair Y and T. Both must be present and their
     * order does not matter; for example, a list holding only T returns false.
     */
    public static boolean hasSessionCookies(List<HttpCookie> cookieList) {
        boolean z = false;
        if (cookieList == null || cookieList.isEmpty()) {
            return false;
        }
        boolean hasY = false;
        boolean hasT = false;
        for (HttpCookie cookie : cookieList) {
            String name = cookie.getName();
            if (name != null) {
                switch (name.hashCode()) {
                    case 84:
                        if (!name.equals("T")) {
                            break;
                        } else {
                            hasT = true;
                            break;
                        }
                    case 89:
                        if (!name.equals("Y")) {
                            break;
                        } else {
                            hasY = true;
                            break;
                        }
                }
            }
        }
        if (hasY && hasT) {
            z = true;
        }
        return z;
    }

    /**
     * Builds name=value pairs, each followed by a semicolon with no space, so cookies A1=x and B=y
     * give "A1=x;B=y;". An empty list gives an empty string, and the list must not be null because
     * its iterator is taken directly.
     */
    public static String toCookieHeader(List<HttpCookie> cookies) {
        StringBuilder sb = new StringBuilder();
        Iterator it = cookies.iterator();
        while (it.hasNext()) {
            HttpCookie httpCookie = (HttpCookie) it.next();
            sb.append(httpCookie.getName());
            sb.append("=");
            sb.append(httpCookie.getValue());
            sb.append(";");
        }
        return sb.toString();
    }
}
