/*
 * Declares the public cookie provider API on top of ConsentRecordProvider. Callers set space and
 * partner ids, a guid with targeting parameters, and listeners; they trigger refreshes from a pair
 * of HttpCookies and read the outcome as a CookieResult.
 */
package com.yahoo.cookie;

import com.quatador.mobile.privacy.ConsentRecordProvider;

import java.net.HttpCookie;

public interface CookieProvider extends ConsentRecordProvider
{
    public interface CompletionListener
    {
        void onCompleted(int statusCode, CookieProvider provider);
    }

    public interface ResultCallback
    {
        void onResult(CookieResult cookieResult);
    }

    public void setCompletionListener(CompletionListener partnerCompletionListener);

    public void setResultCallback(ResultCallback partnerResultCallback);

    public void setCookieValues(String spaceId, String partnerId);

    /**
     * Takes its own CompletionListener, separate from the one stored by setCompletionListener.
     */
    public void refreshCookies(HttpCookie cookie, HttpCookie dcookie, CompletionListener completionListener);

    public void setGuid(String guid, String targetingParams);

    public CookieResult getCookieResult();

    public CookieResult getCookieResultCopy();
}
