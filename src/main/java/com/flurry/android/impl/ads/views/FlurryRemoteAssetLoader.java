/*
 * Draws four square control icons in white on a transparent background: play, pause, mute and
 * unmute. The getters return these bitmaps. Each getter returns null until loadMediaPlayerAssets
 * has run, and each call of it replaces all four with newly drawn bitmaps. Every coordinate is a
 * fraction of the square's side, so the shapes scale with the pixel size.
 */
package com.flurry.android.impl.ads.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;

/**
 * The control button images of the native video player. The asset server is not part of this
 * build: the stand-in draws each button as one plain white shape.
 */
public class FlurryRemoteAssetLoader {
    private Bitmap playButton;
    private Bitmap pauseButton;
    private Bitmap muteButton;
    private Bitmap unMuteButton;

    public void loadMediaPlayerAssets() {
        // One side length in pixels, used for all four bitmaps and as the base of every fraction
        // below.
        int size = DeviceScreenUtil.dpToPx(32);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        playButton = newBitmap(size);
        Path triangle = new Path();
        // With a side of 64 the points are (16, 12.8), (51.2, 32) and (16, 51.2), a triangle
        // pointing right.
        triangle.moveTo(size * 0.25f, size * 0.2f);
        triangle.lineTo(size * 0.8f, size * 0.5f);
        triangle.lineTo(size * 0.25f, size * 0.8f);
        triangle.close();
        new Canvas(playButton).drawPath(triangle, paint);

        pauseButton = newBitmap(size);
        Canvas pause = new Canvas(pauseButton);
        // Two bars, each 0.17 of the side wide with a 0.16 gap between them; with a side of 64
        // that is about 10.9 px bars and a 10.2 px gap.
        pause.drawRect(size * 0.25f, size * 0.2f, size * 0.42f, size * 0.8f, paint);
        pause.drawRect(size * 0.58f, size * 0.2f, size * 0.75f, size * 0.8f, paint);

        muteButton = newBitmap(size);
        // Mute is a filled square spanning the middle 40% of the side; unmute is a filled circle
        // centred with radius a quarter of the side.
        new Canvas(muteButton).drawRect(size * 0.3f, size * 0.3f, size * 0.7f, size * 0.7f, paint);

        unMuteButton = newBitmap(size);
        new Canvas(unMuteButton).drawCircle(size * 0.5f, size * 0.5f, size * 0.25f, paint);
    }

    private static Bitmap newBitmap(int size) {
        // ARGB_8888 keeps an alpha channel, so pixels the shapes do not cover stay transparent.
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    public Bitmap getNativeAdControlPlayButtonBitmap() {
        return playButton;
    }

    public Bitmap getNativeAdControlPauseButtonBitmap() {
        return pauseButton;
    }

    public Bitmap getNativeAdControlMuteButtonBitmap() {
        return muteButton;
    }

    public Bitmap getNativeAdControlUnMuteButtonBitmap() {
        return unMuteButton;
    }
}
