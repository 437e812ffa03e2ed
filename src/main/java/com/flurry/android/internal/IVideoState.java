package com.flurry.android.internal;

/**
 * Playback state that a video player keeps on an ad unit, so a reused unit resumes where it was.
 */
public interface IVideoState {
}
