/*
 * Displays a still bitmap or an animated frame sequence inside a View, drawing the image, a
 * gradient or fill placeholder, and an optional debug overlay within the padded content area.
 * onSizeChanged records the content size and builds the gradient, onMeasure scales the still
 * bitmap down to the measured size, and onDraw chooses what to draw from loadState and playState.
 * Those two volatile flags, together with lastFrameTime, are shared between the UI thread and a
 * background loader that fills a FrameSequence from openStream. Frame timing is driven by onDraw
 * re-posting invalidateTask, and setVisibility resets frame counting when the view is hidden.
 */
package com.yahoo.mobile.client.share.animatedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.yahoo.mobile.client.share.concurrent.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class represents how the AnimatedView looks and how it behaves, it also represents the rendering in the view with the correct frames.
 */
public class AnimatedView extends View {

    /**
     * Decoder for the animation; onDraw replaces it with a new instance each time it starts a
     * load, and the loader thread fills it.
     */
    FrameSequence frameSequence;
    // 1: stopped, 2: playing
    public volatile int playState = 0;
    // 0: not loaded, 1: loading, 2: loaded
    public volatile int loadState = 0;
    /**
     * Elapsed-realtime time of the last frame switch; both the loader thread and onDraw write it,
     * hence volatile.
     */
    volatile long lastFrameTime;

    /**
     * Size of the view minus padding, or -1 until the first onSizeChanged.
     */
    protected int contentWidth = -1;
    protected int contentHeight = -1;

    private int resourceId;
    private Bitmap sourceBitmap;

    private Matrix matrix = new Matrix();

    private int alpha = 0xff;

    /**
     * Shared by every instance; a cached pool lets several views load in parallel.
     */
    private static final ExecutorService loaderExecutor = Executors.newCachedThreadPool();

    private Paint bitmapPaint = null;
    private Paint placeholderPaint = null;

    /**
     * Static, so all instances share it, keyed by cacheKey; entries are added in onMeasure and
     * removed in onDetachedFromWindow, both on the UI thread.
     */
    private static final Map<String, SparseArray<Bitmap>> bitmapCache = new HashMap<String, SparseArray<Bitmap>>();
    /**
     * Per-instance copies of frames, keyed by frameIndex; cleared when the view is hidden.
     */
    private final SparseArray<Bitmap> frameCache = new SparseArray<Bitmap>();
    /**
     * frameIndex counts shown frames modulo the frame count; frameOffset holds the decoder index
     * captured when the view was last hidden, so the two stay aligned.
     */
    private int frameOffset, frameIndex;
    private String filePath;
    private InputStream inputStream;
    private Paint backgroundPaint = null;
    private Rect dstRect = null;
    private Rect srcRect = null;
    private int fillColor = Color.argb(alpha, 255, 0, 0);
    /**
     * Passed unchanged to FrameSequence.setTransparentColor when a load starts.
     */
    private int transparentColor = -1;
    /**
     * When set, a new FrameSequence is switched to LUMINANCE color mode before reading.
     */
    private boolean grayscale = false;

    /**
     * Set on every size change so the next onDraw recomputes frame size and centering.
     */
    private boolean needsLayout = false;
    private int frameWidth = -1;
    private int frameHeight = -1;
    private boolean debugBounds = false;
    private boolean decoded = false;

    public AnimatedView(Context context) {
        super(context);
    }

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Picks a source in order: a supplied inputStream (the same object is returned on every call),
     * then a new FileInputStream on filePath, then the raw resource if resourceId is positive. A
     * missing file is logged when Log.logLevel is 3 or lower and falls through to the resource;
     * with no usable source the result is null.
     */
    final InputStream openStream() {
        if (inputStream != null) {
            return inputStream;
        }
        if (filePath != null) {
            try {
                return new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                if (Log.logLevel <= 3) {
                    e.printStackTrace();
                    Log.debug("AnimatedView", "Error while reading the stream");
                }
            }
        }
        if (resourceId > 0) {
            return getContext().getResources().openRawResource(resourceId);
        }
        return null;
    }

    /**
     * Builds a key such as "clip.gif-200x150". An empty filePath is first replaced by a random
     * UUID string and stored, so later keys for this instance reuse that value.
     */
    private String cacheKey(int width, int height) {
        if (StringUtils.isEmpty(filePath)) {
            filePath = UUID.randomUUID().toString();
        }
        String key = filePath;
        if (!StringUtils.isEmpty(key)) {
            return key + "-" + width + "x" + height;
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only a bitmap no larger than the image on both axes is replaced: for example, 400x300
        // measured at 200x150 becomes a 200x150 scaled copy, while a 500x150 measurement keeps the
        // original bitmap.
        if (sourceBitmap != null) {
            Bitmap resized = sourceBitmap;
            if (sourceBitmap != null) {
                int measuredWidth = getMeasuredWidth();
                int measuredHeight = getMeasuredHeight();
                if (measuredHeight <= resized.getHeight() && measuredWidth <= resized.getWidth()) {
                    String key = cacheKey(measuredWidth, measuredHeight);
                    if (!bitmapCache.containsKey(key)) {
                        bitmapCache.put(key, new SparseArray<Bitmap>());
                    }

                    SparseArray<Bitmap> frames = bitmapCache.get(key);
                    Bitmap defaultFrame;
                    // A bitmap stored under index -1 in the shared entry is reused instead of
                    // scaling again; otherwise scaling runs only for a positive measured size.
                    if (!StringUtils.isEmpty(frames) && (defaultFrame = frames.get(-1)) != null) {
                        resized = defaultFrame;
                    } else {
                        if (measuredWidth > 0 && measuredHeight > 0 && resized != null) {
                            resized = Bitmap.createScaledBitmap(resized, measuredWidth, measuredHeight, true);
                        }
                    }
                }
                // The scaled result replaces the source, so later passes compare against and scale
                // from the smaller bitmap.
                sourceBitmap = resized;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the shared cache entry for the current measured size, so other instances with the
        // same key lose it as well.
        bitmapCache.remove(cacheKey(getMeasuredWidth(), getMeasuredHeight()));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        int padTop = getPaddingTop();
        int padBot = getPaddingBottom();
        int padLeft = getPaddingLeft();
        int padRight = getPaddingRight();

        // For example, w=300 with 10 px left and right padding gives contentWidth 280.
        contentWidth = w - padLeft - padRight;
        contentHeight = h - padTop - padBot;

        // Set before the unchanged-size return, so a repeated layout still re-centers on the next
        // draw.
        needsLayout = true;

        if (w == oldw && h == oldh) {
            return;
        }

        if (w > 0 && h > 0) {
            if (placeholderPaint == null) {
                placeholderPaint = new Paint();
            } else {
                placeholderPaint.reset();
            }
            placeholderPaint.setStyle(Paint.Style.FILL);
            placeholderPaint.setAntiAlias(true);
            int bgStartColor = Color.argb(0xff, 0x10, 0x10, 0x10);
            int bgEndColor = Color.argb(0xff, 0x40, 0x40, 0x40);

            // The gradient runs diagonally across the padded area, from the lighter gray at the
            // top-left to the darker gray at the bottom-right.
            Shader shader = new LinearGradient(
                    padLeft, padTop, w - padRight, h - padBot,
                    bgEndColor, bgStartColor, Shader.TileMode.CLAMP);
            placeholderPaint.setShader(shader);
        } else {
            // A zero or negative size drops the paint, so onDraw skips the gradient placeholder.
            placeholderPaint = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // On hiding, frame counting restarts from the decoder's current position: if the decoder
        // is at 2, frameOffset becomes 2 and frameIndex 0, so (0+2) % count matches it again.
        if (visibility != VISIBLE) {
            decoded = false;
            frameIndex = 0;
            frameOffset = frameSequence != null ? frameSequence.getCurrentFrameIndex() : 0;
            frameCache.clear();
            invalidate();
            frameCache.clear();
        }

        super.setVisibility(visibility);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Nothing is drawn at zero alpha; the rects and paints below are created lazily and reused
        // across draws.
        if (alpha > 0) {
            final int canvasWidth = canvas.getWidth();
            final int canvasHeight = canvas.getHeight();

            boolean renderPlaceholder = false;
            Bitmap renderBitmap = null;
            boolean renderContinuous = false;

            if (dstRect == null) {
                dstRect = new Rect(0, 0, 0, 0);
            }

            if (srcRect == null) {
                srcRect = new Rect(0, 0, 0, 0);
            }

            if (backgroundPaint == null) {
                backgroundPaint = new Paint();
            }

            int padTop = getPaddingTop();
            int padBot = getPaddingBottom();
            int padLeft = getPaddingLeft();
            int padRight = getPaddingRight();

            int width = canvasWidth - padLeft - padRight;
            int height = canvasHeight - padTop - padBot;

            if (width > 0 && height > 0) {
                switch (loadState) {
                    case 0:
                        renderBitmap = sourceBitmap;
                        renderPlaceholder = renderBitmap == null;
                        // A load starts only while decoded is set; otherwise only the still bitmap
                        // or placeholder is shown.
                        if (decoded) {
                            if (this.frameSequence != null) {
                                this.frameSequence = null;
                            }
                            this.frameIndex = 0;
                            this.frameOffset = 0;
                            this.frameSequence = new FrameSequence();
                            if (grayscale) {
                                this.frameSequence.setColorMode(FrameSequence.ColorMode.LUMINANCE);
                            }
                            this.frameSequence.setTransparentColor(transparentColor);

                            // loadState moves to 1 before the task is submitted, so redraws during
                            // the load fall into case 1 and do not start a second load.
                            loadState = 1;
                            loaderExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the executor thread: it reads the stream and decodes
                                    // the first frame. A zero width or height marks the sequence
                                    // as stopped (1) so only the still bitmap is shown; loadState
                                    // is set to 2 last.
                                    AnimatedView.this.frameSequence.read(openStream());
                                    frameSequence.advance();
                                    if (frameSequence.width != 0 && frameSequence.height != 0) {
                                        playState = 2;
                                    } else {
                                        playState = 1;
                                    }

                                    AnimatedView.this.postInvalidate();
                                    lastFrameTime = SystemClock.elapsedRealtime();

                                    loadState = 2;
                                }
                            });
                        }
                        break;

                    case 1:
                        // While loading, the still bitmap is shown and renderContinuous makes
                        // every draw request another one until the loader finishes.
                        renderContinuous = true;
                        renderBitmap = sourceBitmap;
                        break;

                    case 2:
                        switch (playState) {
                            case 1:
                                renderBitmap = sourceBitmap;
                                renderPlaceholder = renderBitmap == null;
                                break;

                            case 2:
                                if (decoded) {
                                    long currentTime = SystemClock.elapsedRealtime();

                                    renderBitmap = frameSequence.getCurrentFrame();
                                    // The frame changes only once its delay has passed since
                                    // lastFrameTime; otherwise the same frame is redrawn.
                                    if (lastFrameTime + frameSequence.getFrameDelay(frameSequence.getCurrentFrameIndex()) < currentTime) {
                                        lastFrameTime = currentTime;
                                        // Decode the next frame once the shown index reaches the decoder's current frame.
                                        if (frameSequence != null && frameSequence.getFrameCount() != 0) {
                                            // Example with 4 frames: frameIndex 3 and frameOffset
                                            // 1 give 0, which equals the decoder index 0, so the
                                            // decoder advances and frameIndex wraps to 0.
                                            if ((frameIndex + frameOffset) % frameSequence.getFrameCount() == frameSequence.getCurrentFrameIndex()) {
                                                frameSequence.advance();
                                            }
                                            frameIndex = (frameIndex + 1) % frameSequence.getFrameCount();
                                        }
                                    }

                                    // Schedules the next draw after the delay of the frame now
                                    // shown, which keeps the animation running without continuous
                                    // invalidation.
                                    postDelayed(invalidateTask, frameSequence.getFrameDelay(frameIndex));
                                }else {
                                    // frameCache belongs to this instance and is keyed by frame
                                    // index.
                                    if (frameCache.get(frameIndex) != null){
                                            renderBitmap = frameCache.get(frameIndex);
                                    } else {
                                        renderBitmap = frameSequence.getCurrentFrame();
                                        // A copy is stored, so later draws of this index reuse it
                                        // rather than the decoder's current frame.
                                        frameCache.put(frameIndex, Bitmap.createBitmap(renderBitmap));
                                    }
                                }
                                break;

                            default:
                                renderBitmap = sourceBitmap;
                                break;
                        }
                        break;
                }

                int bitmapWidth;
                int bitmapHeight;
                if (renderBitmap != null) {
                    bitmapWidth = renderBitmap.getWidth();
                    bitmapHeight = renderBitmap.getHeight();
                } else {
                    // Without a bitmap, the content area stands in for the image size, so the
                    // placeholder fills it.
                    bitmapWidth = width;
                    bitmapHeight = height;
                }

                if (needsLayout) {
                    needsLayout = false;
                    frameWidth = bitmapWidth;
                    frameHeight = bitmapHeight;

                    // Centers the frame in the content area: contentWidth 280 and frameWidth 200
                    // give x = 40. postTranslate adds to the matrix's existing translation rather
                    // than replacing it.
                    translation.x = (contentWidth / 2) - (frameWidth / 2);
                    translation.y = (contentHeight / 2) - (frameHeight / 2);
                    matrix.postTranslate(translation.x, translation.y);
                }

                // Scales the image to the content width while keeping its aspect ratio: 200x100 in
                // a 280-wide area gives renderHeight 140, and with a height of 200 the image is
                // offset by padTop + 30.
                int renderHeight = bitmapHeight * width / bitmapWidth;
                int offset = padTop + ((height - renderHeight) / 2);
                int right = width + padLeft;
                dstRect.set(padLeft, offset, right, renderHeight + offset);

                if (renderBitmap != null) {
                    srcRect.set(0, 0, bitmapWidth, bitmapHeight);
                }

                if (renderPlaceholder) {
                    // fillColor starts as opaque red; the bars fill the parts of the padded area
                    // outside dstRect.
                    backgroundPaint.setColor(fillColor);

                    // top
                    if (dstRect.top > padTop) {
                        canvas.drawRect(padLeft, padTop, right, dstRect.top, backgroundPaint);
                    }

                    // bottom
                    int bottom = padTop + height;
                    if (dstRect.bottom < bottom) {
                        canvas.drawRect(padLeft, dstRect.bottom, right, bottom, backgroundPaint);
                    }

                    // left
                    if (dstRect.left > padLeft) {
                        canvas.drawRect(padLeft, dstRect.top, dstRect.left, dstRect.bottom, backgroundPaint);
                    }

                    // right
                    if (dstRect.right < right) {
                        canvas.drawRect(dstRect.right, dstRect.top, right, dstRect.bottom, backgroundPaint);
                    }
                }

                if (renderBitmap != null) {
                    if (bitmapPaint == null) {
                        bitmapPaint = new Paint();
                    }
                    // reset clears the previous draw's alpha, so only an alpha below 255 is
                    // applied.
                    bitmapPaint.reset();
                    bitmapPaint.setFilterBitmap(true);
                    if (alpha < 255) {
                        bitmapPaint.setAlpha(alpha);
                    }

                    // The bitmap is drawn stretched over the content size from the view's origin,
                    // not into the letterboxed rect computed above; srcRect still covers the whole
                    // bitmap.
                    dstRect.set(0, 0, contentWidth, contentHeight);
                    canvas.drawBitmap(renderBitmap, srcRect, dstRect, bitmapPaint);
                } else if (placeholderPaint != null) {
                    // With no bitmap, the gradient fills the letterboxed rect.
                    canvas.drawRect(dstRect, placeholderPaint);
                }

                if (debugBounds) {
                    if (debugPaint == null) {
                        debugPaint = new Paint();
                        debugPaint.setColor(Color.argb(128, 0x10, 0xc0, 0xff));
                    }

                    // A half-transparent overlay marks the padded content bounds.
                    canvas.drawRect(padLeft, padTop, canvasWidth - padRight, canvasHeight - padBot, debugPaint);
                }

                if (renderContinuous) {
                    // Requests another draw at once, which keeps onDraw polling while loadState is
                    // 1.
                    invalidate();
                }
            }
        }
    }

    private Paint defaultPaint = new Paint();
    private Paint debugPaint = new Paint();

    private Point translation = new Point();
    /**
     * Created along with the instance, so it already exists when onDraw first posts it with
     * postDelayed.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
}
