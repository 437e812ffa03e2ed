/*
 * Checks that verifying the logged-in user marks the static VerificationStatus as verified and
 * fills the CanvassUser from the server when a token is sent, and turns the status back to
 * unverified when no token is sent. One CommentsServer dispatcher on a local MockWebServer answers
 * both calls. Each call builds its own OkHttp client, so only the token differs between them.
 */
package com.yahoo.canvass.utility.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yahoo.canvass.R;
import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.service.CanvassApi;
import com.yahoo.canvass.stream.utils.VerificationStatus;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Verifying the signed-in user against the stand-in comments server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityInteractorImplTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signedInUserIsVerifiedAndSignedOutIsNot() throws Exception {
        HttpUrl baseUrl = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.canvass_base_url));
        server.setDispatcher(new CommentsServer());
        server.start(java.net.InetAddress.getByName(baseUrl.host()), 0); // a free port, so that builds side by side don't collide
        // From here the base URL points at the running server and keeps the resource's path.
        baseUrl = server.url(baseUrl.encodedPath());
        // Rx work runs on the calling thread, so only main-looper posts remain for the idle in
        // verify.
        RxSchedulers.setExecutor(Runnable::run);
        CanvassUser user = new CanvassUser();

        // With carol's token the server reports carol, so the author id and the name are both
        // carol.
        verify(baseUrl, "carol", user);
        assertTrue(VerificationStatus.isVerified());
        assertEquals("carol", user.getAuthorId());
        assertEquals("carol", user.getAuthorName());

        // With no Authorization header, the same call must turn the status back to unverified even
        // after the earlier success on the same user.
        verify(baseUrl, null, user);
        assertFalse(VerificationStatus.isVerified());
    }

    /**
     * Builds a fresh API that adds the token only when one is given, runs a verification through
     * the factory, and idles the main looper so that results posted there land before the caller
     * asserts.
     */
    private static void verify(HttpUrl baseUrl, String token, CanvassUser user) {
        // The signed-in user's token, as the SDK's auth interceptor sends it
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(token == null
                ? chain.request() : chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
        CanvassApi api = new Retrofit.Builder().client(client).baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(CanvassApi.class);
        new UtilityInteractorImplFactory(() -> api, () -> user).get().verifyLoggedInUser();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
