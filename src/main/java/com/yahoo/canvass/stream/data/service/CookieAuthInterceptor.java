/*
 * An OkHttp interceptor that, for URLs starting with allowedUrl, puts the token and session
 * cookies into one Cookie header. Other URLs go through untouched. Like the bearer variant, it
 * answers the own-profile request locally with an empty 200 when there is no token. After a 400,
 * 401 or 403 it registers a RetryCallback on the refreshable token source and waits up to ten
 * seconds. If onRefreshed ran, it closes the first response and resends with the cookies rebuilt
 * from the new token.
 */
package com.yahoo.canvass.stream.data.service;

import com.garvevia.session.CookieSession;
import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.theme.RefreshCallback;
import com.yahoo.canvass.theme.RefreshableTokenSource;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CookieAuthInterceptor implements Interceptor {
    /**
     * May be null. Then no token is added to the Cookie header and no refresh callback is
     * registered.
     */
    private final RefreshableTokenSource tokenSource;
    private final CookieProvider sessionSource;
    private final CookieStore cookieStore;
    private final String allowedUrl;

    public CookieAuthInterceptor(RefreshableTokenSource tokenSource,
            CookieProvider sessionSource, CookieStore cookieStore,
            String allowedUrl) {
        this.tokenSource = tokenSource;
        this.sessionSource = sessionSource;
        this.cookieStore = cookieStore;
        this.allowedUrl = allowedUrl;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // The prefix check is case-sensitive and covers the full URL string, query included.
        if (!kotlin.text.StringsKt.startsWith(url, allowedUrl, false)) {
            Response response = chain.proceed(request);
            return response;
        }

        RefreshableTokenSource tokenSource = this.tokenSource;
        String token = tokenSource != null ? tokenSource.getToken() : null;
        // Without a token the own profile is answered locally with an empty body.
        if (kotlin.text.StringsKt.contains(url, "userprofile/me", false)) {
            // A null, empty or whitespace-only token counts as missing.
            if (token == null || kotlin.text.StringsKt.isBlank(token)) {
                String message = "";
                // The response carries the request, a 200 code, HTTP_2 and an empty message.
                // chain.proceed is never called for it.
                Response.Builder responseBuilder = new Response.Builder()
                        .code(200)
                        .request(request)
                        .protocol(Protocol.HTTP_2)
                        .message(message);
                MediaType mediaType = MediaType.parse("text/plain");
                ResponseBody body = ResponseBody.create(mediaType, message);
                Response response = responseBuilder.body(body).build();
                return response;
            }
        }

        // withCookies reads the token and cookies at call time. That is why the retry below can
        // call it again to pick up refreshed values.
        request = withCookies(request);
        Response response = chain.proceed(request);

        // Only these three codes lead to the refresh wait. Every other response is returned at
        // once.
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
            // One countDown, from either onRefreshed or onFailed, releases the wait.
            CountDownLatch latch = new CountDownLatch(1);
            kotlin.jvm.internal.Ref.BooleanRef state = new kotlin.jvm.internal.Ref.BooleanRef();
            state.element = false;
            // Wait up to ten seconds for the refresh callback before deciding to retry.
            RefreshableTokenSource refreshableSource = this.tokenSource;
            if (refreshableSource != null) {
                // The callback sets state.element only in onRefreshed. onFailed just releases the latch,
                // which leads to no retry.
                refreshableSource.registerCallback((RefreshCallback)(new RetryCallback(state, latch)));
            }
            try {
                // A timeout leaves state.element false, so the first response is returned.
                latch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException interrupted) {
                // InterruptedException is rethrown unchecked, because intercept only declares
                // IOException.
                throw sneakyThrow(interrupted);
            }
            if (state.element) {
                // The first response is closed before the request is sent again, so its body is
                // released.
                response.close();
                // header() replaces the Cookie value set on the first attempt, so cookies are not
                // doubled.
                request = withCookies(request);
                response = chain.proceed(request);
            }
        }
        return response;
    }

    /**
     * Builds the Cookie header in this order: raw token, primary cookie, then the A1 and A3
     * cookies. The header is set only when the result is not blank.
     */
    private Request withCookies(Request request) {
        StringBuilder cookieBuilder = new StringBuilder();
        RefreshableTokenSource tokenSource = this.tokenSource;
        if (tokenSource != null) {
            String tokenString = tokenSource.getToken();
            if (tokenString != null) {
                // The token is appended as is, with no name or separator added. For example, the
                // token "T=abc;" and primary cookie B=x give "T=abc;B=x;".
                cookieBuilder.append(tokenString);
            }
        }

        CookieProvider sessionProvider = sessionSource;
        if (sessionProvider != null) {
            CookieResult cookieResult = sessionProvider.getCookieResultCopy();
            if (cookieResult != null) {
                HttpCookie primaryCookie = cookieResult.primaryCookie;
                if (primaryCookie != null) {
                    // Each cookie is written as name=value followed by a semicolon, with no space.
                    String cookie = primaryCookie.getName() + '=' + primaryCookie.getValue() + ';';
                    cookieBuilder.append(cookie);
                }
            }
        }
        CookieStore store = this.cookieStore;
        if (store != null) {
            CookieSession cookieSession = store.getCurrentCookie();
            if (cookieSession != null) {
                HttpCookie a1Cookie = cookieSession.getA1Cookie();
                String cookie = a1Cookie.getName() + '=' + a1Cookie.getValue() + ';';
                cookieBuilder.append(cookie);
                HttpCookie a3Cookie = cookieSession.getA3Cookie();
                cookie = a3Cookie.getName() + '=' + a3Cookie.getValue() + ';';
                cookieBuilder.append(cookie);
            }
        }

        // If only whitespace was collected, no header is set and the request is returned
        // unchanged.
        if (!kotlin.text.StringsKt.isBlank(cookieBuilder)) {
            request = request.newBuilder().header("Cookie", cookieBuilder.toString()).build();
        }
        return request;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable leave as is without being declared.
        throw (T) thrown;
    }

    /**
     * Holds no state. The byte taken by the public constructor is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);
}
