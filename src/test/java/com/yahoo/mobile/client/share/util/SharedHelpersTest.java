/*
 * Runs three independent checks of small shared helpers under Robolectric at xhdpi density: a
 * Hasher's digest against SHA-1 of the same bytes, a zero-delay post that must wait for the main
 * looper, and a size in dp converted to pixels.
 */
package com.yahoo.mobile.client.share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.yahoo.mobile.client.share.concurrent.StringUtils;
import com.yahoo.mobile.client.share.handler.HandlerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class SharedHelpersTest {

    @Test
    public void hasherDigestsTheBytesAndSkipsNull() throws Exception {
        Hasher hasher = new Hasher();
        // A null update must leave the digest unchanged, so the result equals SHA-1 of "guid"
        // alone.
        hasher.update(null);
        hasher.update("guid".getBytes(StandardCharsets.UTF_8));
        byte[] expected = MessageDigest.getInstance("SHA-1").digest("guid".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected, hasher.digest());
    }

    @Test
    public void zeroDelayIsQueuedNotRunInline() {
        AtomicBoolean ran = new AtomicBoolean();
        HandlerUtil.postDelayed(() -> ran.set(true), 0);
        // Even with a delay of 0 the runnable is queued rather than run on the spot, so it only
        // runs once the main looper is idled.
        assertFalse(ran.get());
        ShadowLooper.idleMainLooper();
        assertTrue(ran.get());
    }

    @Test
    public void playButtonIs48dpInPixels() {
        Context context = RuntimeEnvironment.getApplication();
        // xhdpi has a density of 2, so 48 dp × 2 = 96 px.
        assertEquals(96f, StringUtils.getPlayButtonSize(context), 0.01f);
    }
}
