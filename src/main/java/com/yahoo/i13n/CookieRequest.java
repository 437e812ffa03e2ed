package com.yahoo.i13n;

import com.yahoo.cookie.CookieResult;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.List;

/**
 * A cookie result that also carries the WV cookie
 */
public final class CookieRequest extends CookieResult {
    public final HttpCookie cookie;

    /**
     * Constructor with all params
     * @param cookie The cookie result whose values and cookies are copied
     * @param wvCookie The WV cookie to add to the cookie store
     */
    public CookieRequest(final CookieResult cookie, final HttpCookie wvCookie) {
        // The copy gets its own new, empty cookie store, so the adds below never touch the source
        // result's store.
        super(
                cookie.primaryCookie,
                cookie.secondaryCookie,
                cookie.consentFlag,
                cookie.sessionId,
                cookie.isRefreshed,
                cookie.spaceId,
                cookie.cookieValue,
                cookie.cookieHeader,
                cookie.crumbValue,
                cookie.partnerId,
                cookie.cookieSuffix,
                cookie.statusCode,
                cookie.isOptOut,
                cookie.targetingParams,
                cookie.accountId,
                cookie.accountGuid,
                cookie.accountEmail,
                cookie.esidValue,
                cookie.authCode,
                new CookieManager().getCookieStore()
        );
        // The source cookies are copied first and the WV cookie is added last, all with a null
        // URI.
        List<HttpCookie> cookies = cookie.cookieStore.getCookies();
        for (HttpCookie c : cookies) {
            this.cookieStore.add(null, c);
        }
        // wvCookie is not checked here. The empty constructor leaves this field null.
        this.cookie = wvCookie;
        this.cookieStore.add(null, wvCookie);
    }

    // Empty constructor
    public CookieRequest() {
        super();
        cookie = null;
    }

    /**
     * Check if valid
     * @return true if valid
     */
    @Override
    public boolean isComplete() {
        // Complete only if the base result is complete and a WV cookie was given, so an instance
        // from the empty constructor is never complete.
        if (!super.isComplete()) {
            return false;
        }
        return cookie != null;
    }
}
