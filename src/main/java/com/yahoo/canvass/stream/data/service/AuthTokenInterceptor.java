/*
 * An OkHttp interceptor that only acts on requests whose URL starts with allowedUrl; other
 * requests go through untouched. A request for the user's own profile with no usable token gets an
 * empty 200 answer built locally, and the network is never reached. Every other matching request
 * gets a bearer token, any session cookies it can find, a cpNamespace query parameter and a base64
 * Client-Info header before it is sent. After a 400, 401 or 403 response it waits up to ten
 * seconds on a latch. If a shared flag was set by then, it closes the first response and sends the
 * request again with a freshly read token.
 */
package com.yahoo.canvass.stream.data.service;

import com.garvevia.session.CookieSession;
import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.theme.TokenSource;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AuthTokenInterceptor implements Interceptor {
    /**
     * May be null. Every read of it checks for null, and with no source no Authorization header is
     * added.
     */
    private final TokenSource tokenSource;
    private final CookieProvider sessionSource;
    private final CookieStore cookieStore;
    private final String namespace;
    private final String clientInfoKey;
    /**
     * A plain string prefix, compared case-sensitively against the full request URL, query string
     * included.
     */
    private final String allowedUrl;

    public AuthTokenInterceptor(TokenSource tokenSource,
            CookieProvider sessionSource, CookieStore cookieStore,
            String namespace,
            String clientInfoKey,
            String allowedUrl) {
        this.tokenSource = tokenSource;
        this.sessionSource = sessionSource;
        this.cookieStore = cookieStore;
        this.namespace = namespace;
        this.clientInfoKey = clientInfoKey;
        this.allowedUrl = allowedUrl;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // The comparison uses ignoreCase false, so a request URL that differs from the prefix only
        // in letter case still skips every step below.
        if (!kotlin.text.StringsKt.startsWith(url, allowedUrl, false)) {
            Response response = chain.proceed(request);
            return response;
        }

        TokenSource tokenSource = this.tokenSource;
        // The token is read here only for the profile check. withAuthorization reads it again, so
        // the header may carry a newer value than the one checked here.
        String token = tokenSource != null ? tokenSource.getToken() : null;
        // Without a token the own profile is answered locally with an empty body.
        if (kotlin.text.StringsKt.contains(url, "userprofile/me", false)) {
            // A blank token, such as " " with only whitespace, is treated like a missing one.
            if (token == null || kotlin.text.StringsKt.isBlank(token)) {
                String message = "";
                // The request is attached to the built response, which the builder needs, and the
                // message and body are both the empty string.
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

        // Authorization is added first, and the cookies, namespace and Client-Info steps each
        // build on the request this returns.
        request = withAuthorization(request);
        // Cookies are joined as name=value; with no spaces, in the order primary, A1, A3. For
        // example, primary B=x, A1 a=y and A3 c=z give "B=x;a=y;c=z;".
        StringBuilder cookieBuilder = new StringBuilder();
        CookieProvider sessionProvider = sessionSource;
        if (sessionProvider != null) {
            CookieResult cookieResult = sessionProvider.getCookieResultCopy();
            if (cookieResult != null) {
                HttpCookie primaryCookie = cookieResult.primaryCookie;
                if (primaryCookie != null) {
                    String cookie = primaryCookie.getName() + '=' + primaryCookie.getValue() + ';';
                    cookieBuilder.append(cookie);
                }
            }
        }
        CookieStore cookieStore = this.cookieStore;
        if (cookieStore != null) {
            CookieSession cookieSession = cookieStore.getCurrentCookie();
            if (cookieSession != null) {
                HttpCookie a1Cookie = cookieSession.getA1Cookie();
                String otherString = a1Cookie.getName() + '=' + a1Cookie.getValue() + ';';
                cookieBuilder.append(otherString);

                HttpCookie a3Cookie = cookieSession.getA3Cookie();
                otherString = a3Cookie.getName() + '=' + a3Cookie.getValue() + ';';
                cookieBuilder.append(otherString);
            }
        }
        // The Cookie header is set only when at least one cookie was appended, and header()
        // replaces any Cookie value the caller had set.
        if (!kotlin.text.StringsKt.isBlank(cookieBuilder)) {
            request = request.newBuilder().header("Cookie", cookieBuilder.toString()).build();
        }
        if (namespace != null && !kotlin.text.StringsKt.isBlank(namespace)) {
            // addQueryParameter appends, so a URL that already has cpNamespace ends up with it
            // twice.
            HttpUrl namespacedUrl = request.url().newBuilder().addQueryParameter("cpNamespace", namespace).build();
            request = request.newBuilder().url(namespacedUrl).build();
        }

        if (clientInfoKey != null && !kotlin.text.StringsKt.isBlank(clientInfoKey)) {
            // The header holds the base64 of the key's UTF-8 bytes, so the key "ab" becomes
            // "YWI=".
            String clientInfo = okio.ByteString.encodeUtf8(clientInfoKey).base64();
            request = request.newBuilder().header("Client-Info", clientInfo).build();

        }

        Response response = chain.proceed(request);

        // Only these three codes lead to the wait. Every other status, including 5xx, is returned
        // as is.
        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
            // A count of one lets a single countDown release the wait. BooleanRef is a mutable
            // holder, so the flag can be set from outside this method.
            CountDownLatch latch = new CountDownLatch(1);
            kotlin.jvm.internal.Ref.BooleanRef state = new kotlin.jvm.internal.Ref.BooleanRef();
            state.element = false;
            if (tokenSource != null) {
                new RetryState(state, latch);
            }
            try {
                // The result of await is ignored. A timeout leaves state.element false, so the first
                // response is returned.
                latch.await(10000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException interrupted) {
                // InterruptedException is rethrown unchecked, because intercept may only declare
                // IOException.
                throw sneakyThrow(interrupted);
            }
            if (state.element) {
                // The first response is closed before the second proceed, so its body is not left
                // open.
                response.close();
                // Only Authorization is redone, with header() replacing the old value. The cookies
                // and the cpNamespace parameter are already on this request, so they are not added
                // again.
                request = withAuthorization(request);
                response = chain.proceed(request);
            }
        }
        return response;
    }

    /**
     * Returns the request unchanged when the source is null or its token is null or blank.
     * Otherwise it sets "Bearer " plus the token.
     */
    private Request withAuthorization(Request request) {
        TokenSource tokenSource = this.tokenSource;
        String token = tokenSource != null ? tokenSource.getToken() : null;
        if (!(token == null || kotlin.text.StringsKt.isBlank(token))) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return request;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is not checked at run time, so the original throwable is
        // thrown as is. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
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
