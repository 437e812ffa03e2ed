package com.yahoo.bcookie.diskcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The b cookie provider as the SDKs get it from the factory: a b cookie is made on first start,
 * written to the disk cache and read back by a later provider; account ids are stored the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieProviderTest {
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

    /** The factory and the privacy session keep the first context they get; each test class needs its own. */
    @Before
    @After
    public void forgetSingletons() throws Exception {
        for (Class<?> holder : new Class<?>[] {CookieProviderFactory.class, SessionProvider.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private int refresh(CookieProvider provider, HttpCookie bcookie) throws InterruptedException {
        provider.refreshCookies(bcookie, null, (status, p) -> statuses.add(status));
        Integer status = statuses.poll(20, TimeUnit.SECONDS);
        assertNotNull("the provider did not complete", status);
        return status;
    }

    @Test
    public void aShortAndroidIdStillCompletesTheRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is a 64-bit number in hex; one with a leading zero can come without it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "123456789abcdef");
        assertEquals(0, refresh(CookieProviderFactory.getInstance(app), null));
    }

    @Test
    public void bcookieIsMadeCachedAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CookieProvider provider = CookieProviderFactory.getInstance(app);
        assertEquals(0, refresh(provider, null));

        CookieResult result = provider.getCookieResult();
        assertNotNull(result.primaryCookie);
        String bcookie = result.primaryCookie.getValue();
        assertTrue(bcookie, bcookie.matches("[0-9a-v]{13}"));
        assertTrue(result.cookieStore.getCookies().contains(result.primaryCookie));

        // the disk queue writes the new cookie after the refresh has reported
        String[] cached = new String[2];
        for (long end = System.currentTimeMillis() + 20_000; !bcookie.equals(cached[1]) && System.currentTimeMillis() < end; ) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    app.openFileInput("com.yahoo.data.bcookieprovider.diskcache_file.bcookie"), "UTF-8"))) {
                cached[0] = reader.readLine();
                cached[1] = reader.readLine();
            } catch (java.io.FileNotFoundException notYet) {
                // not written yet
            }
            Thread.sleep(50);
        }
        assertEquals("2", cached[0]);
        assertEquals(bcookie, cached[1]);

        // a cookie that fails the format check is refused and the held one stays
        assertEquals(1, refresh(provider, new HttpCookie("B", "short")));
        assertEquals(bcookie, provider.getCookieResult().primaryCookie.getValue());

        // the account ids go to disk as well
        provider.setCompletionListener((status, p) -> statuses.add(status));
        provider.setGuid("guid-1", "elsid-1");
        assertEquals(Integer.valueOf(0), statuses.poll(20, TimeUnit.SECONDS));
        provider.setCookieValues("guid-1", "esid-1");
        assertEquals(Integer.valueOf(0), statuses.poll(20, TimeUnit.SECONDS));
        assertEquals("guid-1", provider.getCookieResult().accountId);
        provider.setCompletionListener(null);

        CookieProviderImpl later = new CookieProviderImpl(app);
        assertEquals(0, refresh(later, null));
        CookieResult readBack = later.getCookieResultCopy();
        assertEquals(bcookie, readBack.primaryCookie.getValue());
        assertEquals("guid-1", readBack.accountId);
        assertEquals("esid-1", readBack.accountEmail);
    }
}
