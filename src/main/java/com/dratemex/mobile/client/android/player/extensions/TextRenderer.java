/*
 * Wraps ExoPlayer's text renderer so the player can treat it as its own renderer type. Each
 * Renderer method forwards its arguments unchanged to the one wrapped instance, and that instance
 * holds all of the state, so the player drives it through this wrapper exactly as it would drive
 * the library's renderer. A subclass changes behaviour by overriding a method and changing
 * arguments or results around the delegate call.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.util.MediaClock;

import java.io.IOException;

/**
 * The player's text renderer: the library's text renderer (which is final) behind a renderer that
 * subclasses can extend, e.g. to shift the render position or to never hold the player in playback.
 */
public class TextRenderer implements Renderer {

    /**
     * The only state. Every lifecycle call has to reach this object, or its state would fall out
     * of step with what the player expects.
     */
    private final com.google.android.exoplayer2.text.TextRenderer renderer;

    /**
     * Cues decoded by the wrapped renderer are sent to output, with outputLooper given to the
     * library's renderer as the thread for that output.
     */
    public TextRenderer(TextOutput output, Looper outputLooper) {
        renderer = new com.google.android.exoplayer2.text.TextRenderer(output, outputLooper);
    }

    @Override
    public String getName() {
        return renderer.getName();
    }

    @Override
    public int getTrackType() {
        return renderer.getTrackType();
    }

    @Override
    public RendererCapabilities getCapabilities() {
        // Format support comes entirely from the wrapped renderer, so the player selects the same
        // text tracks it would select for the library's renderer.
        return renderer.getCapabilities();
    }

    @Override
    public void setIndex(int index) {
        renderer.setIndex(index);
    }

    @Override
    public MediaClock getMediaClock() {
        return renderer.getMediaClock();
    }

    @Override
    public int getState() {
        // The player reads this state after enable, start, stop, disable and reset. A subclass
        // that overrides one of those without calling super would leave this value out of line
        // with the player's view.
        return renderer.getState();
    }

    /**
     * All of the stream, format and offset arguments go through unchanged, so the sample
     * timestamps seen by the wrapped renderer match the player's timeline.
     */
    @Override
    public void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream, long positionUs,
                       boolean joining, boolean mayRenderStartOfStream, long startPositionUs, long offsetUs)
            throws ExoPlaybackException {
        renderer.enable(configuration, formats, stream, positionUs, joining, mayRenderStartOfStream, startPositionUs, offsetUs);
    }

    @Override
    public void start() throws ExoPlaybackException {
        renderer.start();
    }

    @Override
    public void replaceStream(Format[] formats, SampleStream stream, long startPositionUs, long offsetUs)
            throws ExoPlaybackException {
        renderer.replaceStream(formats, stream, startPositionUs, offsetUs);
    }

    @Override
    public SampleStream getStream() {
        return renderer.getStream();
    }

    @Override
    public boolean hasReadStreamToEnd() {
        return renderer.hasReadStreamToEnd();
    }

    @Override
    public long getReadingPositionUs() {
        return renderer.getReadingPositionUs();
    }

    @Override
    public void setCurrentStreamFinal() {
        renderer.setCurrentStreamFinal();
    }

    @Override
    public boolean isCurrentStreamFinal() {
        return renderer.isCurrentStreamFinal();
    }

    @Override
    public void maybeThrowStreamError() throws IOException {
        renderer.maybeThrowStreamError();
    }

    @Override
    public void resetPosition(long positionUs) throws ExoPlaybackException {
        renderer.resetPosition(positionUs);
    }

    @Override
    public void setPlaybackSpeed(float currentPlaybackSpeed, float targetPlaybackSpeed) throws ExoPlaybackException {
        renderer.setPlaybackSpeed(currentPlaybackSpeed, targetPlaybackSpeed);
    }

    /**
     * positionUs is the point at which cues are shown. A subclass that shifts the position should
     * do it here, before the call to super.
     */
    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        renderer.render(positionUs, elapsedRealtimeUs);
    }

    @Override
    public boolean isReady() {
        // The player's readiness takes this value into account; an override that returns true
        // keeps text from holding playback back.
        return renderer.isReady();
    }

    @Override
    public boolean isEnded() {
        return renderer.isEnded();
    }

    @Override
    public void stop() {
        renderer.stop();
    }

    @Override
    public void disable() {
        renderer.disable();
    }

    @Override
    public void reset() {
        renderer.reset();
    }

    @Override
    public void handleMessage(int messageType, Object payload) throws ExoPlaybackException {
        // Messages the player sends to this renderer go to the wrapped instance as they are.
        renderer.handleMessage(messageType, payload);
    }
}
