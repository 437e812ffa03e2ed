/*
 * Tests AdaptiveTrackSelection, built through its factory, against a fake BandwidthMeter whose
 * estimate the test sets directly. A single selection over three H.264 tracks is stepped through
 * updateSelectedTrack with chosen buffer lengths, and each step checks the chosen bitrate. At the
 * end the test checks the SelectedTrack reports that the factory's listener collected in updates.
 * A second test expects the factory to refuse a null load control.
 */
package com.dratemex.bitrate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dratemex.streaming.adaptive.bitrate.FeedSection;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptiveTrackSelectionTest {

    /** A network whose estimate the test sets. */
    private static class Network implements BandwidthMeter {
        /**
         * getBitrateEstimate returns this value, so setting it between updateSelectedTrack calls
         * changes what the next evaluation sees.
         */
        long estimate;

        @Override public long getBitrateEstimate() { return estimate; }
        /**
         * There is no transfer listener and listeners are ignored, so the estimate changes only
         * when the test assigns it.
         */
        @Override public TransferListener getTransferListener() { return null; }
        @Override public void addEventListener(Handler eventHandler, EventListener eventListener) { }
        @Override public void removeEventListener(EventListener eventListener) { }
    }

    private static Format video(int bitrate) {
        // Only the peak bitrate is set, and Format.bitrate takes the peak when one is given, so
        // the assertions compare against these numbers.
        return new Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setPeakBitrate(bitrate).build();
    }

    private final Network network = new Network();
    private final List<SelectedTrack> updates = new ArrayList<>();
    private final FeedSection loadControl = new FeedSection(15000, 50000, 2500, 5000, null);

    private AdaptiveTrackSelection select(TrackGroup group) {
        // 10 s buffered before the quality may go up; mode 1 reports every evaluation
        ExoTrackSelection.Factory factory = new AdaptiveTrackSelection.AdaptiveTrackSelectionFactory(
                new Handler(Looper.getMainLooper()), updates::add, network, 10000, 25000, 25000, 10000, loadControl, 1);
        // The definition lists all three track indexes. The fake network serves as the meter, with
        // no media period id and an empty timeline.
        ExoTrackSelection[] selections = factory.createTrackSelections(
                new ExoTrackSelection.Definition[]{new ExoTrackSelection.Definition(group, 0, 1, 2)}, network, null, Timeline.EMPTY);
        return (AdaptiveTrackSelection) selections[0];
    }

    @Test
    public void picksTheTrackTheBandwidthAllowsAndRaisesItOnlyOnAFullBuffer() {
        // The tracks are listed out of bitrate order, and the expected picks below go by bitrate,
        // not by position in the group.
        AdaptiveTrackSelection selection = select(new TrackGroup(video(500_000), video(3_000_000), video(1_500_000)));

        network.estimate = 2_500_000;
        // With 20 s buffered, a 2.5 Mbit/s estimate allows the 1.5 Mbit/s track but not the 3
        // Mbit/s one.
        selection.updateSelectedTrack(20_000_000L);
        assertEquals(1_500_000, selection.getSelectedFormat().bitrate);

        // a faster network, but only 5 s buffered: the quality stays
        network.estimate = 10_000_000;
        selection.updateSelectedTrack(5_000_000L);
        assertEquals(1_500_000, selection.getSelectedFormat().bitrate);

        // The estimate is still 10 Mbit/s, and now 20 s is buffered, past the 10 s threshold, so
        // the selection rises to 3 Mbit/s.
        selection.updateSelectedTrack(20_000_000L);
        assertEquals(3_000_000, selection.getSelectedFormat().bitrate);

        // a slow network falls to the lowest track, whatever is buffered
        network.estimate = 100_000;
        selection.updateSelectedTrack(5_000_000L);
        assertEquals(500_000, selection.getSelectedFormat().bitrate);

        // Idling runs everything posted to the main-looper handler given to the factory, so every
        // report is in updates before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // There is one report per updateSelectedTrack call, because mode 1 reports each
        // evaluation. The third report is the raise from 1.5 to 3 Mbit/s, and the second report,
        // where the quality was held, carries the buffer rule's hold reason at index 1.
        assertEquals(4, updates.size());
        SelectedTrack raised = updates.get(2);
        assertEquals(1_500_000, raised.initialBitrate);
        assertEquals(3_000_000, raised.finalBitrate);
        assertEquals(BitrateEvaluator.REASON, raised.reason);
        assertEquals(BufferEvaluator.REASON_HOLD, updates.get(1).ruleReasons[1]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void factoryWithoutLoadControlIsRefused() {
        // Handler, listener and load control are all null here, and the constructor itself is
        // expected to throw.
        new AdaptiveTrackSelection.AdaptiveTrackSelectionFactory(null, null, network, 10000, 25000, 25000, 10000, null, 0);
    }
}
