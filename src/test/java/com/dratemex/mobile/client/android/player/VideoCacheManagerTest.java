/*
 * Checks that video bytes read through PreCachedDataSource come from the network only once for a
 * managed video id, with later reads served from the cache that VideoCacheManager keeps. A
 * counting fake stands in for the network, and a helper drains a source from open to close so each
 * read is one whole pass. The first test covers duplicate registration, unmanaged ids and URLs
 * without an id. The second builds a new manager over the same application to stand for a restart,
 * and expects content of an unregistered configuration type to still come from the network.
 */
package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Managed videos are read once from the network and then from the video cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCacheManagerTest {

    /**
     * Sixteen bytes, so a full read takes several small reads through the helper's buffer.
     */
    private static final byte[] VIDEO = "0123456789abcdef".getBytes();

    /** The network side: serves the video bytes and counts how often it is opened. */
    private static class CountingSource implements DataSource {
        /**
         * Counts every open, whether or not the read that follows gets far; the tests compare it
         * against how many reads reached the network.
         */
        int opens;
        /**
         * Set by each open; read, getUri and close all delegate to it, so they need an open first.
         */
        private ByteArrayDataSource current;

        @Override
        public void addTransferListener(TransferListener transferListener) {
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            opens++;
            // A new array source per open, so every open starts on fresh state instead of going on
            // from where an earlier read stopped.
            current = new ByteArrayDataSource(VIDEO);
            return current.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return current.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            return current.getUri();
        }

        @Override
        public void close() throws IOException {
            current.close();
        }
    }

    private static byte[] readAll(PreCachedDataSource source, String url) throws IOException {
        source.open(new DataSpec(Uri.parse(url)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Five bytes, so the 16-byte video arrives as reads of 5, 5, 5 and 1 before the
        // end-of-input result.
        byte[] buffer = new byte[5];
        int n;
        while ((n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
            out.write(buffer, 0, n);
        }
        // Closed after each pass so the same source can be opened again for the next URL.
        source.close();
        return out.toByteArray();
    }

    @Test
    public void managedVideosAreServedFromTheCacheAfterTheFirstRead() throws IOException {
        VideoCacheManager manager = new VideoCacheManager(RuntimeEnvironment.getApplication());
        manager.manage("v1");
        // Registering the same id twice still leaves it managed.
        manager.manage("v1");
        assertTrue(manager.isManaging("v1"));
        assertFalse(manager.isManaging("v2"));

        CountingSource network = new CountingSource();
        PreCachedDataSource source = new PreCachedDataSource(network, manager);

        assertArrayEquals(VIDEO, readAll(source, "http://127.0.0.1/a/clip.mp4?vid=v1"));
        // Another path with the same vid gets no second network open, so the cached copy goes by
        // the vid parameter, not the URL path.
        assertArrayEquals(VIDEO, readAll(source, "http://127.0.0.1/b/clip.mp4?vid=v1"));
        assertEquals(1, network.opens);

        // Not managed, or no video id: straight from the network each time.
        readAll(source, "http://127.0.0.1/a/other.mp4?vid=v2");
        readAll(source, "http://127.0.0.1/a/other.mp4?vid=v2");
        readAll(source, "http://127.0.0.1/a/clip.mp4");
        // One earlier open plus three uncached reads gives four.
        assertEquals(4, network.opens);
    }

    @Test
    public void contentOfAConfigurationTypeNotRegisteredSinceTheRestartIsReadFromTheNetwork() throws IOException {
        VideoCacheManager before = new VideoCacheManager(RuntimeEnvironment.getApplication());
        before.manage("v3", new VideoCacheManager.CacheConfiguration() {
            @Override
            public String getCacheConfigurationType() {
                return "Custom";
            }

            @Override
            public String exportAsString() {
                return "Custom";
            }

            @Override
            public void attach(android.content.Context context, VideoCacheManager cacheManager) {
            }

            @Override
            public DataSource createCachingDataSource(String mediaUrl, DataSource upstreamDataSource) {
                // Passes reads straight to the upstream source, so nothing is cached for this
                // type.
                return upstreamDataSource;
            }
        });

        // After a restart the index still names the custom type, whose factory is not registered again yet.
        VideoCacheManager manager = new VideoCacheManager(RuntimeEnvironment.getApplication());
        assertTrue(manager.isManaging("v3"));
        CountingSource network = new CountingSource();
        assertArrayEquals(VIDEO, readAll(new PreCachedDataSource(network, manager), "http://127.0.0.1/a/clip.mp4?vid=v3"));
        // Exactly one open: the bytes came from the network, not from a cache.
        assertEquals(1, network.opens);
    }
}
