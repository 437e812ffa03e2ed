/*
 * Checks AuthTokenInterceptor inside a plain OkHttp client that talks to a MockWebServer with a
 * CommentsServer dispatcher. The interceptor gets a token supplier that reads the token field at
 * request time, the namespace "news", an app id and the server's base URL. The tests check three
 * things: a signed-in request carries the bearer header, the cpNamespace query parameter and a
 * Client-Info header; a blank token makes the profile call come back locally, empty and without
 * reaching the server; a request to another host name gets neither credential.
 */
package com.yahoo.canvass.stream.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.canvass.server.CommentsServer;

import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The SDK's sign-in on the way to the stand-in comments server: token, namespace and the signed-out profile. */
public class AuthTokenInterceptorTest {

    private final MockWebServer server = new MockWebServer();
    private HttpUrl baseUrl;
    private String token;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new CommentsServer());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = server.url("/").newBuilder().host("127.0.0.1").build();
        // The lambda reads token on each request, so every test sets token before its call; the
        // two nulls are the interceptor's session and cookie store arguments.
        client = new OkHttpClient.Builder().addInterceptor(new AuthTokenInterceptor(() -> token, null, null,
                "news", "app-1", baseUrl.toString())).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signedInRequestCarriesTokenNamespaceAndClientInfo() throws Exception {
        token = "dana";
        try (Response response = client.newCall(new Request.Builder().url(baseUrl.resolve("userprofile/me")).build()).execute()) {
            assertEquals(200, response.code());
            // The profile served back is expected to contain the token's user name in quotes.
            assertTrue(response.body().string().contains("\"dana\""));
        }
        RecordedRequest sent = server.takeRequest();
        assertEquals("Bearer dana", sent.getHeader("Authorization"));
        assertEquals("news", sent.getRequestUrl().queryParameter("cpNamespace"));
        assertEquals("YXBwLTE=", sent.getHeader("Client-Info"));
    }

    @Test
    public void signedOutProfileIsAnsweredWithoutTheServer() throws Exception {
        // A single space counts as signed out.
        token = " ";
        try (Response response = client.newCall(new Request.Builder().url(baseUrl.resolve("userprofile/me")).build()).execute()) {
            assertEquals(200, response.code());
            // An empty body with status 200 is the expected signed-out profile.
            assertEquals("", response.body().string());
        }
        // A request count of zero shows that the response was produced inside the client.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void otherHostsGetNoCredentials() throws Exception {
        token = "dana";
        // Same server and port; only the host name differs from the base URL.
        HttpUrl other = baseUrl.newBuilder().host("localhost").build();
        // The body is not read, so the response is closed at once to release the connection.
        client.newCall(new Request.Builder().url(other.resolve("userprofile/me")).build()).execute().close();
        RecordedRequest sent = server.takeRequest();
        assertNull(sent.getHeader("Authorization"));
        assertNull(sent.getRequestUrl().queryParameter("cpNamespace"));
    }
}
