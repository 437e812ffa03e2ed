/*
 * Immutable bundle of what a cookie refresh yields: the two cookies, flags, ids, crumb, header,
 * account identifiers and a cookie store. The full constructor derives cookieSuffix and turns
 * empty account identifiers into "". The no-arg constructor builds an empty placeholder, and
 * isComplete reports whether the required fields are all filled.
 */
package com.yahoo.cookie;

import com.yahoo.cookie.util.CookieUtils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

public class CookieResult
{
    /**
     * Built once from a fresh java.net.CookieManager and shared by every result made with the
     * no-arg constructor.
     */
    public static final CookieStore defaultCookieStore = (new CookieManager()).getCookieStore();

    public final HttpCookie primaryCookie;
    public final HttpCookie secondaryCookie;
    public final Boolean consentFlag;
    public final String sessionId;
    public final Boolean isRefreshed;
    public final String spaceId;
    public final String cookieValue;
    public final String cookieHeader;
    public final String crumbValue;
    public final String partnerId;
    public final String cookieSuffix;
    public final int statusCode;
    public final Boolean isOptOut;
    public final String targetingParams;
    public final String accountId;
    public final String accountGuid;
    public final String accountEmail;
    public final String esidValue;
    public final String authCode;
    public final CookieStore cookieStore;

    public CookieResult(HttpCookie primaryCookie, HttpCookie secondaryCookie, Boolean consentFlag, String sessionId,
                        Boolean isRefreshed, String spaceId, String cookieValue, String cookieHeader,
                        String crumbValue, String partnerId, String cookieSuffix, int statusCode, Boolean isOptOut,
                        String targetingParams, String accountId, String accountGuid, String accountEmail,
                        String esidValue, String authCode, CookieStore cookieStore)
    {
        this.primaryCookie = primaryCookie;
        this.secondaryCookie = secondaryCookie;
        this.consentFlag = consentFlag;
        this.sessionId = sessionId;
        this.isRefreshed = isRefreshed;
        this.spaceId = spaceId;
        this.cookieValue = cookieValue;
        this.crumbValue = crumbValue;
        this.partnerId = partnerId;
        this.statusCode = statusCode;
        this.isOptOut = isOptOut;
        this.targetingParams = targetingParams;

        // The suffix comes from the cookie value, else from the cookie header.
        if (!CookieUtils.isEmpty(cookieValue)) {
            // A non-empty cookieValue is used whole as the suffix, so the header is not parsed at
            // all.
            cookieSuffix = cookieValue;
        }
        else if (!CookieUtils.isEmpty(cookieHeader)) {
            cookieSuffix = CookieUtils.parseSuffix(cookieHeader);
        }
        else {
            // When both are empty the header becomes "" and the cookieSuffix argument is kept as
            // passed; the other two branches overwrite that argument.
            cookieHeader = "";
        }
        this.cookieHeader = cookieHeader;
        this.cookieSuffix = cookieSuffix;

        // Empty account identifiers default to "".
        accountId = CookieUtils.isEmpty(accountId) ? "" : accountId;
        accountGuid = CookieUtils.isEmpty(accountGuid) ? "" : accountGuid;
        accountEmail = CookieUtils.isEmpty(accountEmail) ? "" : accountEmail;
        this.accountId = accountId;
        this.accountGuid = accountGuid;
        this.accountEmail = accountEmail;
        // esidValue and authCode get no default and are stored exactly as passed.
        this.esidValue = esidValue;
        this.authCode = authCode;

        // Stored as passed, whereas the no-arg constructor falls back to defaultCookieStore.
        this.cookieStore = cookieStore;
    }

    /**
     * Cookies, flags and ids are null, the account fields and targetingParams are "", and
     * statusCode is 0, so isComplete on this object returns false.
     */
    public CookieResult()
    {
        this.primaryCookie = null;
        this.secondaryCookie = null;
        this.consentFlag = null;
        this.sessionId = null;
        this.isRefreshed = null;
        this.spaceId = null;
        this.cookieHeader = null;
        this.cookieValue = null;
        this.crumbValue = null;
        this.partnerId = null;
        this.cookieSuffix = null;
        this.statusCode = 0;
        this.isOptOut = null;
        this.targetingParams = "";
        this.accountId = "";
        this.accountGuid = "";
        this.accountEmail = "";
        this.esidValue = "";
        this.authCode = "";
        this.cookieStore = defaultCookieStore;
    }

    /**
     * Returns false at the first null required field or a zero statusCode. targetingParams,
     * esidValue and cookieStore are not checked.
     */
    public boolean isComplete()
    {
        if (this.primaryCookie == null) return false;
        if (this.secondaryCookie == null) return false;
        if (this.consentFlag == null) return false;
        if (this.sessionId == null) return false;
        if (this.isRefreshed == null) return false;
        if (this.spaceId == null) return false;
        if (this.cookieValue == null) return false;
        if (this.cookieHeader == null) return false;
        if (this.crumbValue == null) return false;
        if (this.partnerId == null) return false;
        if (this.cookieSuffix == null) return false;
        if (this.statusCode == 0) return false;
        if (this.isOptOut == null) return false;
        if (this.authCode == null) return false;
        if (this.accountId == null) return false;
        if (this.accountGuid == null) return false;
        if (this.accountEmail == null) return false;
        return true;
    }
}
