/*
 * Builds small media files in memory and plays them through a real VDMSPlayer, served from a local
 * MockWebServer. The files are an MPEG transport stream carrying ID3 tags, a Matroska file with
 * PCM audio tracks, and a DASH manifest with a WebVTT file. packet keeps per-PID continuity
 * counters in an instance map, and JUnit creates a fresh instance for each test method, so every
 * stream starts its counters at zero. Each test registers listeners before setSource and play,
 * steps the Robolectric main looper with await until the expected callbacks arrive, and releases
 * the player and server in finally.
 */
package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.function.BooleanSupplier;

/**
 * The player hands the stream's timed metadata (ID3 tags) to its cue listeners and its captions to
 * its caption listeners, and lists the stream's audio languages and switches to the one asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamMetadataAndAudioTracksTest {

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    // ---- MPEG-TS with one ID3 stream ----

    private static byte[] syncsafe(int n) {
        // Splits n into four 7-bit groups, high group first, which is the ID3v2 size form. For
        // example, 300 gives 0, 0, 2, 44. Values of 2^28 or more lose their top bits.
        return new byte[]{(byte) (n >> 21 & 0x7F), (byte) (n >> 14 & 0x7F), (byte) (n >> 7 & 0x7F), (byte) (n & 0x7F)};
    }

    private static byte[] frame(String id, byte[] body) {
        // An ID3v2.4 frame: a four-character id, the body size in syncsafe form, two zero flag
        // bytes, then the body.
        return concat(id.getBytes(StandardCharsets.ISO_8859_1), syncsafe(body.length), new byte[2], body);
    }

    private static byte[] id3(byte[]... frames) {
        byte[] body = concat(frames);
        // The tag header holds 'ID3', version bytes 4 and 0, a zero flags byte, and the syncsafe
        // size of the frames, which does not count the header itself.
        return concat(new byte[]{'I', 'D', '3', 4, 0, 0}, syncsafe(body.length), body);
    }

    private static int crc32Mpeg(byte[] data, int length) {
        // This is the CRC-32 that PSI sections carry: the register starts at all ones, bits are
        // taken most significant first with polynomial 0x04C11DB7, and the result is not inverted.
        // Only the first length bytes of data count.
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /** A PSI section after its pointer field, with its CRC. */
    private static byte[] section(int tableId, byte[] body) {
        // The section length counts the body plus the 4-byte CRC. Its high bits join the fixed
        // 0xB0 bits in the second byte, since >> binds tighter than |. A 9-byte body gives length
        // 13, so the bytes are 0xB0 and 13.
        byte[] s = concat(new byte[]{(byte) tableId, (byte) (0xB0 | (body.length + 4) >> 8), (byte) (body.length + 4)}, body, new byte[4]);
        ByteBuffer.wrap(s).putInt(s.length - 4, crc32Mpeg(s, s.length - 4));
        // The leading zero is the pointer field, which puts the section's start right after it.
        return concat(new byte[]{0}, s);
    }

    private final Map<Integer, Integer> continuity = new HashMap<>();

    private byte[] packet(int pid, boolean start, byte[] payload) {
        // merge stores the incremented count and returns it, and subtraction binds tighter than &.
        // The first packet of a PID therefore gets (1 - 1) & 0xF = 0, and the seventeenth wraps
        // back to 0.
        int cc = continuity.merge(pid, 1, Integer::sum) - 1 & 0xF;
        ByteBuffer p = ByteBuffer.allocate(188);
        // A 188-byte packet starts with the sync byte. The next byte holds the payload-unit-start
        // flag and the top bits of the PID, and the byte after it holds the PID's low byte.
        p.put((byte) 0x47).put((byte) ((start ? 0x40 : 0) | pid >> 8)).put((byte) pid);
        int stuffing = 184 - payload.length;
        // A short payload is padded by an adaptation field in front of it: a length byte, a zero
        // flags byte, then 0xFF fill. For example, a 100-byte payload gives stuffing 84: length
        // 83, one flags byte and 82 fill bytes, so 4 + 84 + 100 = 188. Stuffing of 1 writes only a
        // length byte of 0.
        if (stuffing > 0) {
            p.put((byte) (0x30 | cc)).put((byte) (stuffing - 1));
            for (int i = 0; i < stuffing - 1; i++) {
                p.put(i == 0 ? 0 : (byte) 0xFF);
            }
        } else {
            // A payload of exactly 184 bytes needs no adaptation field. A longer payload does not
            // fit, and put then throws BufferOverflowException.
            p.put((byte) (0x10 | cc));
        }
        return p.put(payload).array();
    }

    /** A transport stream whose program has only an ID3 stream, one tag every half second. */
    private byte[] transportStream(byte[]... tags) {
        List<byte[]> packets = new ArrayList<>();
        // A table-id 0x00 section goes on PID 0 and a table-id 0x02 section on PID 0x1000, before
        // the tag packets on PID 0x100.
        packets.add(packet(0, true, section(0x00, new byte[]{0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0})));
        packets.add(packet(0x1000, true, section(0x02, new byte[]{0, 1, (byte) 0xC1, 0, 0, (byte) 0xFF, (byte) 0xFF,
                (byte) 0xF0, 0, 0x15, (byte) 0xE1, 0, (byte) 0xF0, 0})));
        for (int i = 0; i < tags.length; i++) {
            // Timestamps use the 90 kHz MPEG clock, so tag i sits at 1 s + 0.5 s × i. Three tags
            // land at 1.0, 1.5 and 2.0 s.
            long pts = 90_000 + i * 45_000L;
            // The PES length counts the three flag and header-length bytes, the five PTS bytes and
            // the tag, hence 8 + tag length. The PTS is split 3/15/15 bits over five bytes, with
            // marker bits set.
            byte[] header = {0, 0, 1, (byte) 0xBD, (byte) ((8 + tags[i].length) >> 8), (byte) (8 + tags[i].length),
                    (byte) 0x84, (byte) 0x80, 5, (byte) (0x21 | (pts >> 29 & 0x0E)), (byte) (pts >> 22),
                    (byte) (0x01 | (pts >> 14 & 0xFE)), (byte) (pts >> 7), (byte) (0x01 | (pts << 1 & 0xFE))};
            // Each tag travels in a single packet, so the 14-byte header plus the tag must fit in
            // 184 bytes, which limits tags to 170 bytes.
            packets.add(packet(0x100, true, concat(header, tags[i])));
        }
        packets.add(packet(0, true, section(0x00, new byte[]{0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) 0xF0, 0})));
        return concat(packets.toArray(new byte[0][]));
    }

    // ---- Matroska with PCM audio tracks ----

    private static byte[] el(int id, byte[]... children) {
        byte[] data = concat(children);
        // The id is written big-endian in as few bytes as its value needs, so 0xAE takes 1 byte
        // and 0x73C5 takes 2. The size is always eight bytes, where the leading 0x01 marks the
        // 8-byte EBML length form. For example, 16 data bytes give 01 00 00 00 00 00 00 10.
        int idLength = id > 0xFFFFFF ? 4 : id > 0xFFFF ? 3 : id > 0xFF ? 2 : 1;
        ByteBuffer b = ByteBuffer.allocate(idLength + 8 + data.length);
        for (int i = idLength - 1; i >= 0; i--) {
            b.put((byte) (id >> (8 * i)));
        }
        return b.putLong(0x0100000000000000L | data.length).put(data).array();
    }

    private static byte[] uint(int id, long value) {
        return el(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    /** Two seconds of silence in one PCM track for each language. */
    private static byte[] matroska(String... languages) {
        List<byte[]> tracks = new ArrayList<>();
        List<byte[]> blocks = new ArrayList<>();
        blocks.add(uint(0xE7, 0));
        for (int t = 1; t <= languages.length; t++) {
            // There is one track entry per language, numbered from 1, with the three-letter code
            // written as given. The test later expects 'eng' and 'spa' back as 'en' and 'es'.
            tracks.add(el(0xAE, uint(0xD7, t), uint(0x73C5, t), uint(0x83, 2),
                    el(0x86, "A_PCM/INT/LIT".getBytes(StandardCharsets.US_ASCII)),
                    el(0x22B59C, languages[t - 1].getBytes(StandardCharsets.US_ASCII)),
                    el(0xE1, el(0xB5, ByteBuffer.allocate(8).putDouble(8000).array()), uint(0x9F, 1), uint(0x6264, 16))));
        }
        // Twenty rounds cover 0 to 1900 ms. In each round every track gets one block of 1600 zero
        // bytes, so the blocks of different tracks interleave at the same times.
        for (int ms = 0; ms < 2000; ms += 100) {
            for (int t = 1; t <= languages.length; t++) {
                // The track number is written in the 1-byte vint form (top bit set), which allows
                // at most 127 tracks. It is followed by a 2-byte timecode in ms and a flags byte.
                blocks.add(el(0xA3, new byte[]{(byte) (0x80 | t), (byte) (ms >> 8), (byte) ms, (byte) 0x80}, new byte[1600]));
            }
        }
        return concat(
                el(0x1A45DFA3, uint(0x4286, 1), uint(0x42F7, 1), uint(0x42F2, 4), uint(0x42F3, 8),
                        el(0x4282, "matroska".getBytes(StandardCharsets.US_ASCII)), uint(0x4287, 4), uint(0x4285, 2)),
                el(0x18538067,
                        el(0x1549A966, uint(0x2AD7B1, 1_000_000), el(0x4489, ByteBuffer.allocate(8).putDouble(2000).array())),
                        el(0x1654AE6B, tracks.toArray(new byte[0][])),
                        el(0x1F43B675, blocks.toArray(new byte[0][]))));
    }

    // ---- playing them ----

    private static MockWebServer serve(Map<String, byte[]> files) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Files are looked up by encoded request path, so map keys must start with '/'.
                // Any other path gets a 404.
                byte[] body = files.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        // Port 0 picks a free port, and server.url then builds the addresses handed to the player.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms looper time, about 10 s of simulated time. The
        // 5 ms real sleep each round lets the player's other threads make progress. The final
        // assert names the wait that ran out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("no " + what, condition.getAsBoolean());
    }

    @Test
    public void theStreamsId3TagsReachTheCueListenersAsTheyPlay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] stream = transportStream(
                id3(frame("TIT2", concat(new byte[]{3}, "first".getBytes(StandardCharsets.UTF_8))),
                        frame("PRIV", concat("com.example.owner".getBytes(StandardCharsets.ISO_8859_1), new byte[]{0}, "abc".getBytes(StandardCharsets.UTF_8)))),
                // A comment frame is no timed metadata the player hands on: this tag makes no cue.
                id3(frame("COMM", concat(new byte[]{3, 'e', 'n', 'g', 0}, "note".getBytes(StandardCharsets.UTF_8)))),
                id3(frame("TXXX", concat(new byte[]{3}, "ad".getBytes(StandardCharsets.UTF_8), new byte[]{0}, "second".getBytes(StandardCharsets.UTF_8)))));
        Map<String, byte[]> files = new HashMap<>();
        files.put("/live.ts", stream);
        MockWebServer server = serve(files);
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            List<List<Cue>> entered = new ArrayList<>();
            List<Long> positions = new ArrayList<>();
            player.addCueListener(new CueListener() {
                @Override
                public void onCueEnter(List<Cue> cues, long positionMs) {
                    entered.add(cues);
                    positions.add(positionMs);
                }
            });

            player.setSource(new DefaultMediaItem(server.url("/live.ts").toString(), "vod"));
            player.play();

            await("second tag", () -> entered.size() >= 2);
            // Three tags were sent but only two cues arrive, because the comment-only tag adds
            // none.
            assertEquals(2, entered.size());
            List<Cue> first = entered.get(0);
            assertEquals(2, first.size());
            assertEquals("metadata", first.get(0).getType());
            assertEquals("textInformationMessage", first.get(0).getUnderlyingType());
            assertEquals("TIT2", first.get(0).getParsedContent().get("id").getAsString());
            assertEquals("first", first.get(0).getParsedContent().get("value").getAsString());
            assertEquals("privMessage", first.get(1).getUnderlyingType());
            assertEquals("com.example.owner", first.get(1).getParsedContent().get("owner").getAsString());
            // The private frame's bytes after the owner's zero terminator come back as the raw
            // data.
            assertEquals("abc", new String(first.get(1).getRawData(), StandardCharsets.UTF_8));
            Cue second = entered.get(1).get(0);
            assertEquals("TXXX", second.getParsedContent().get("id").getAsString());
            assertEquals("ad", second.getParsedContent().get("description").getAsString());
            assertEquals("second", second.getParsedContent().get("value").getAsString());
            // Each tag enters when playback reaches it: the last one a second after the first.
            assertTrue(positions.toString(), positions.get(1) - positions.get(0) >= 800);
        } finally {
            player.release();
            server.shutdown();
        }
    }

    @Test
    public void listsTheAudioLanguagesAndSwitchesToTheOneAskedFor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, byte[]> files = new HashMap<>();
        files.put("/two-languages.mkv", matroska("eng", "spa"));
        // This file has the same shape as the first, but both tracks are 'eng'.
        files.put("/one-language.mkv", matroska("eng", "eng"));
        MockWebServer server = serve(files);
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            List<String> offers = new ArrayList<>();
            player.addMultiAudioLanguageListener(new MultiAudioLanguageListener() {
                @Override
                public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
                    offers.add(languages + " " + selectedLanguage);
                }
            });
            int[] trackReports = {0};
            player.addMultiAudioTrackListener(new MultiAudioTrackListener() {
                @Override
                public void onMultiAudioTrackAvailable() {
                    trackReports[0]++;
                }
            });

            player.setSource(new DefaultMediaItem(server.url("/two-languages.mkv").toString(), "vod"));
            player.play();
            await("languages", () -> !offers.isEmpty());
            // The device's language is taken first; the other is there to pick, as the audio control does.
            assertEquals("[en, es] en", offers.get(0));

            // Asking for 'es' brings a second announcement with 'es' selected, as checked next.
            player.updatePreferredAudioLanguage("es");
            await("switch", () -> "es".equals(player.getCurrentAudioLanguage()));
            assertEquals(Arrays.asList("[en, es] en", "[en, es] es"), offers);
            assertEquals(2, player.getAudioTracks().size());

            // Two tracks in one language offer no choice: the languages are not announced.
            trackReports[0] = 0;
            player.setSource(new DefaultMediaItem(server.url("/one-language.mkv").toString(), "vod"));
            player.play();
            await("tracks of the second stream", () -> trackReports[0] > 0);
            assertEquals(2, player.getAudioTracks().size());
            assertEquals(1, player.getAudioLanguages().size());
            // The count is still the two offers from the first stream, because the second stream
            // announced nothing.
            assertEquals(2, offers.size());
        } finally {
            player.release();
            server.shutdown();
        }
    }

    @Test
    public void theStreamsCaptionTrackIsFoundAndItsLinesShownAsTheyPlay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, byte[]> files = new HashMap<>();
        files.put("/captioned.mpd", ("<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
                + " mediaPresentationDuration=\"PT2S\" minBufferTime=\"PT1S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">"
                + "<Period id=\"1\" start=\"PT0S\"><AdaptationSet contentType=\"text\" mimeType=\"text/vtt\" lang=\"en\">"
                + "<Role schemeIdUri=\"urn:mpeg:dash:role:2011\" value=\"main\"/>"
                + "<Representation id=\"en\" bandwidth=\"256\"><BaseURL>captions.vtt</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8));
        // The two cues run from 0.2 to 0.7 s and from 1.0 to 1.5 s, with a gap between them.
        files.put("/captions.vtt", ("WEBVTT\n\n00:00:00.200 --> 00:00:00.700\nFirst line\n\n"
                + "00:00:01.000 --> 00:00:01.500\nSecond line\n").getBytes(StandardCharsets.UTF_8));
        MockWebServer server = serve(files);
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            List<String> captionTracks = new ArrayList<>();
            List<String> captions = new ArrayList<>();
            player.addClosedCaptionsEventListener(new ClosedCaptionsEventListener() {
                @Override
                public void onCaptionTracksDetection(List<MediaTrack> tracks) {
                    for (MediaTrack track : tracks) {
                        captionTracks.add(track.getLanguage() + (track.isSelected() ? " selected" : ""));
                    }
                }

                @Override
                public void onCaptions(List<com.google.android.exoplayer2.text.Cue> cues) {
                    for (com.google.android.exoplayer2.text.Cue cue : cues) {
                        captions.add(String.valueOf(cue.text));
                    }
                }
            });

            player.setSource(new DefaultMediaItem(server.url("/captioned.mpd").toString(), "vod"));
            player.play();

            // Waiting for the second line means playback has passed the first line and the gap
            // after it.
            await("second line", () -> captions.contains("Second line"));
            assertTrue(captionTracks.toString(), captionTracks.contains("en selected"));
            // The blank screen between the lines clears the captions but is not handed on as a caption.
            assertEquals(Arrays.asList("First line", "Second line"), captions);
        } finally {
            player.release();
            server.shutdown();
        }
    }
}
