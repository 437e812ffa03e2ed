/*
 * Runs CacheManager in the Robolectric app's files directory against a mock server. A test queues
 * urls and waits on a latch that each url's callback counds down once, then checks the status,
 * type, size and bytes of the cached entries. It then persists the journal, stops, and starts a
 * second manager on the same journal to show that entries come back without new requests, and
 * finally clears it. The other test queues an unreachable url 300 times, expecting every attempt
 * to be accepted and to report ERROR.
 */
package com.flurry.android.impl.ads.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.MimeTypeMap;

import com.flurry.android.FlurryAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The ad asset cache downloads queued urls, keeps them across sessions and hands them out as files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {
    /**
     * Served for the two known paths and compared byte for byte with the cached files.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    private final MockWebServer server = new MockWebServer();
    /**
     * The last status each url's callback reported; it is written from the callback and read by
     * the test thread.
     */
    private final Map<String, CacheEntryStatus> statuses = new ConcurrentHashMap<>();
    /**
     * Shared by both managers in the first test, which is how entries reach the second session.
     */
    private File journal;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app builds the agent, which starts the ads module with its context.
        new FlurryAgent.Builder().build(app, "test-key");
        // The queued asset urls end in png and mp4, and these lines map those extensions in the
        // shadowed MimeTypeMap.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        journal = new File(app.getFilesDir(), "ad_assets_journal");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path includes the query, so the video url must carry ?v=2 exactly; every
                // other path gets a 404.
                switch (request.getPath()) {
                    case "/creative/banner.png":
                        return new MockResponse().setBody(new Buffer().write(IMAGE));
                    case "/creative/clip.mp4?v=2":
                        return new MockResponse().setBody(new Buffer().write(VIDEO));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Initializes with the journal, the two names as they stand and 1024 * 1024 = 1,048,576, then
     * starts; both tests and the second session build their managers the same way.
     */
    private CacheManager startCache() {
        CacheManager cacheManager = new CacheManager();
        cacheManager.initialize(journal, "ad_assets", "ad_asset_files", 1024 * 1024);
        cacheManager.start();
        return cacheManager;
    }

    /**
     * Returns put's answer, whether the url was queued; the callback records the status and counts
     * the latch down.
     */
    private boolean queue(CacheManager cacheManager, String url, CountDownLatch done) {
        return cacheManager.put(url, 0, (u, status) -> {
            statuses.put(u, status);
            done.countDown();
        });
    }

    @Test
    public void downloadsQueuedAssetsAndKeepsThemAcrossSessions() throws Exception {
        String image = server.url("/creative/banner.png").toString();
        String video = server.url("/creative/clip.mp4?v=2").toString();
        String missing = server.url("/creative/gone.png").toString();

        CacheManager cacheManager = startCache();
        // Counts to three for the three accepted urls; the rejected fourth url never counts down.
        CountDownLatch done = new CountDownLatch(3);
        assertTrue(queue(cacheManager, image, done));
        assertTrue(queue(cacheManager, video, done));
        assertTrue(queue(cacheManager, missing, done));
        // A url of no known asset type is not queued.
        assertFalse(queue(cacheManager, server.url("/creative/page").toString(), done));
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(CacheEntryStatus.COMPLETE, statuses.get(image));
        assertEquals(CacheEntryStatus.COMPLETE, statuses.get(video));
        // The 404 ends in ERROR, and the failed url is not kept.
        assertEquals(CacheEntryStatus.ERROR, statuses.get(missing));
        assertFalse(cacheManager.exists(missing));
        assertEquals(CacheEntryType.VIDEO, cacheManager.get(video).type);
        // The size is the byte count served, 8.
        assertEquals(VIDEO.length, cacheManager.get(video).size);
        assertArrayEquals(IMAGE, Files.readAllBytes(cacheManager.getFile(image).toPath()));

        // The journal brings the entries back in the next session without a new download.
        cacheManager.persistJournalFile();
        cacheManager.stop();
        // Taken before the second session, so the final check shows no new request was made.
        int requests = server.getRequestCount();
        CacheManager next = startCache();
        assertTrue(next.exists(image));
        CountDownLatch again = new CountDownLatch(1);
        // put returns false for a cached url, yet the latch is already at zero right after the
        // call, so its callback has already run.
        assertFalse(queue(next, image, again));
        assertEquals(0, again.getCount());
        assertArrayEquals(VIDEO, Files.readAllBytes(next.getFile(video).toPath()));
        assertEquals(requests, server.getRequestCount());

        // After clear, both exists and get show the entries are gone.
        next.clear();
        assertFalse(next.exists(image));
        assertNull(next.get(video));
        next.stop();
    }

    @Test
    public void anAssetWhoseDownloadFailedAtOnceIsDownloadedAgainWhenQueuedAgain() throws Exception {
        // No server listens on this port, so each download fails as soon as it starts.
        String unreachable = "http://127.0.0.1:1/creative/banner.png";
        CacheManager cacheManager = startCache();
        // Each round waits for its own ERROR callback before queuing again, so every round checks
        // that a url whose download just failed is accepted once more.
        for (int i = 0; i < 300; i++) {
            CountDownLatch done = new CountDownLatch(1);
            assertTrue(queue(cacheManager, unreachable, done));
            assertTrue("attempt " + i, done.await(5, TimeUnit.SECONDS));
            assertEquals(CacheEntryStatus.ERROR, statuses.get(unreachable));
        }
        cacheManager.stop();
    }
}
