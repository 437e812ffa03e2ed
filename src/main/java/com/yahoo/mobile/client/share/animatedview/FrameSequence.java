/*
 * Decodes an in-memory GIF into full-canvas ARGB pixel arrays, each paired with a delay in
 * milliseconds. read buffers the stream into data. decode then walks the blocks with the pos
 * cursor using u8, u16, colorTable and subBlocks. Each image's indices come from lzw, are drawn
 * onto a running canvas, and a copy is stored as a frame. A graphic-control extension sets the
 * delay, transparency and disposal for the next image only. currentFrame starts at -1, so the
 * first advance selects frame 0.
 */
package com.yahoo.mobile.client.share.animatedview;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The frames of an animated GIF. read decodes the whole stream, each frame composed over the
 * ones before it as the GIF's disposal methods say; advance steps to the next frame, wrapping at
 * the end. A stream that is missing or not a GIF leaves width and height at 0 and no frames.
 */
final class FrameSequence {
    /**
     * LUMINANCE turns each palette color grey when the table is read. It must be set before read
     * to have any effect.
     */
    enum ColorMode { RGBA, LUMINANCE }

    int width;
    int height;
    private ColorMode colorMode = ColorMode.RGBA;
    private int transparentColor = Color.TRANSPARENT;
    private final List<int[]> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * -1 means advance has not run yet; getCurrentFrameIndex treats it as 0.
     */
    private int currentFrame = -1;

    /**
     * data and pos are only valid during read; data is released afterwards.
     */
    private byte[] data;
    private int pos;

    void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
    }

    /** The color shown where no frame has drawn a pixel. */
    void setTransparentColor(int transparentColor) {
        this.transparentColor = transparentColor;
    }

    void read(InputStream in) {
        if (in == null) return;
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            data = bytes.toByteArray();
            decode();
        } catch (IOException | RuntimeException e) {
            // a broken stream keeps the frames read before the fault
        }
        // Frames decoded before a failure are kept. If there are none, the size is reset to 0 so
        // an empty sequence reports no size.
        if (frames.isEmpty()) {
            width = 0;
            height = 0;
        }
        data = null;
    }

    private int u8() {
        return data[pos++] & 0xff;
    }

    private int u16() {
        // Little-endian, so the bytes 0x0A 0x01 give 266.
        return u8() | (u8() << 8);
    }

    private int[] colorTable(int packed) {
        // The table holds 2^(low three bits + 1) entries, so 7 gives 256 entries of three bytes
        // each.
        int[] table = new int[1 << ((packed & 7) + 1)];
        for (int i = 0; i < table.length; i++) {
            int r = u8(), g = u8(), b = u8();
            if (colorMode == ColorMode.LUMINANCE) {
                // Weighted luma with 0.299, 0.587 and 0.114. Pure red 255 becomes 76.
                r = g = b = (r * 299 + g * 587 + b * 114) / 1000;
            }
            table[i] = Color.rgb(r, g, b);
        }
        return table;
    }

    private byte[] subBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each sub-block is a length byte followed by that many bytes. A zero length ends the
        // sequence.
        for (int size; (size = u8()) != 0; pos += size) out.write(data, pos, size);
        return out.toByteArray();
    }

    private void decode() {
        // 13 bytes cover the 6-byte signature and version plus the 7-byte screen descriptor. Only
        // "GIF" is checked; the version is skipped by starting at 6.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') return;
        pos = 6;
        int w = u16(), h = u16(), packed = u8();
        // Skips the background color index and the aspect ratio byte.
        pos += 2;
        int[] globalTable = (packed & 0x80) != 0 ? colorTable(packed) : null;
        width = w;
        height = h;
        int[] canvas = new int[w * h];
        // The canvas starts filled with transparentColor, so setTransparentColor must be called
        // before read.
        java.util.Arrays.fill(canvas, transparentColor);
        int delay = 0, dispose = 0, transparentIndex = -1;
        while (pos < data.length) {
            int block = u8();
            // 0x3B ends the file, 0x21 starts an extension and 0x2C starts an image. Any other
            // byte stops decoding but keeps the frames already made.
            if (block == 0x3B) break;
            if (block == 0x21) {
                int label = u8();
                byte[] ext = subBlocks();
                if (label == 0xF9 && ext.length >= 4) {
                    // Bits 2-4 hold the disposal method. The delay is stored in hundredths of a
                    // second, so 5 becomes 50 ms. Bit 0 says whether ext[3] is a transparent
                    // index.
                    dispose = (ext[0] >> 2) & 7;
                    delay = ((ext[1] & 0xff) | ((ext[2] & 0xff) << 8)) * 10;
                    transparentIndex = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
                }
            } else if (block == 0x2C) {
                int fx = u16(), fy = u16(), fw = u16(), fh = u16(), imagePacked = u8();
                // A local table overrides the global one. With neither, table is null and the
                // image draws no pixels.
                int[] table = (imagePacked & 0x80) != 0 ? colorTable(imagePacked) : globalTable;
                int minCodeSize = u8();
                byte[] indices = lzw(subBlocks(), minCodeSize, fw * fh);
                // Disposal 3 restores the canvas as it was before this image, so a snapshot is
                // taken first.
                int[] before = dispose == 3 ? canvas.clone() : null;
                boolean interlaced = (imagePacked & 0x40) != 0;
                for (int i = 0, row = 0; i < fh; i++) {
                    // row counts rows in stream order; line is the canvas row they belong to.
                    int line = interlaced ? interlacedRow(i, fh) : i;
                    for (int x = 0; x < fw; x++) {
                        int index = indices[row * fw + x] & 0xff;
                        int cx = fx + x, cy = fy + line;
                        // Transparent indices, indices past the table and pixels outside the
                        // canvas leave the canvas unchanged.
                        if (index != transparentIndex && table != null && index < table.length && cx < w && cy < h) {
                            canvas[cy * w + cx] = table[index];
                        }
                    }
                    row++;
                }
                // A copy is stored, so later drawing cannot change frames already saved.
                frames.add(canvas.clone());
                // Browsers show delays of 10 ms or less as 100 ms; so does this.
                delays.add(delay <= 10 ? 100 : delay);
                // Disposal 2 clears this image's rectangle after it is stored, and disposal 3
                // swaps the snapshot back in. Other values leave the canvas as drawn.
                if (dispose == 2) {
                    for (int y = fy; y < Math.min(h, fy + fh); y++) {
                        for (int x = fx; x < Math.min(w, fx + fw); x++) canvas[y * w + x] = transparentColor;
                    }
                } else if (before != null) {
                    canvas = before;
                }
                // The control values apply to one image only, so they are reset here.
                delay = 0;
                dispose = 0;
                transparentIndex = -1;
            } else {
                break;
            }
        }
    }

    /** Interlaced images store rows 0, 8, 16.., then 4, 12.., then 2, 6.., then 1, 3... */
    private static int interlacedRow(int i, int rows) {
        // For 10 rows, the passes hold 2, 1, 2 and 5 rows. So i=3 skips 2 and then 1 and lands on
        // pass 2, giving row 2.
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int count = (rows - starts[pass] + steps[pass] - 1) / steps[pass];
            if (i < count) return starts[pass] + i * steps[pass];
            i -= count;
        }
        return 0;
    }

    /**
     * Returns pixelCount indices. For example, minCodeSize 2 gives clear code 4, end code 5, first
     * new code 6 and 3-bit codes.
     */
    private static byte[] lzw(byte[] in, int minCodeSize, int pixelCount) {
        byte[] out = new byte[pixelCount];
        int clear = 1 << minCodeSize, end = clear + 1;
        int codeSize = minCodeSize + 1, next = clear + 2, old = -1, first = 0, n = 0;
        int[] prefix = new int[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) suffix[i] = (byte) i;
        int bits = 0, bitCount = 0, inPos = 0;
        while (n < pixelCount) {
            while (bitCount < codeSize && inPos < in.length) {
                // Codes are packed starting from the least significant bit, so each new byte goes
                // above the bits already held.
                bits |= (in[inPos++] & 0xff) << bitCount;
                bitCount += 8;
            }
            // If the input runs out, the remaining pixels keep index 0.
            if (bitCount < codeSize) break;
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) break;
            // The first code after a clear is always a literal, so it is output directly.
            if (old == -1) {
                out[n++] = suffix[code];
                old = first = code;
                continue;
            }
            int in0 = code, sp = 0;
            // A code not yet in the table stands for the previous string plus that string's first
            // byte.
            if (code >= next) {
                stack[sp++] = (byte) first;
                code = old;
            }
            // Walks the prefix chain, pushing suffixes last to first; the stack reverses them on
            // output.
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[sp++] = (byte) first;
            // The table stops growing at 4096 entries. The code size grows when next reaches
            // 2^codeSize, up to 12 bits.
            if (next < 4096) {
                prefix[next] = old;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) codeSize++;
            }
            while (sp > 0 && n < pixelCount) out[n++] = stack[--sp];
            old = in0;
        }
        return out;
    }

    void advance() {
        // Wraps to 0 after the last frame, and does nothing when there are no frames.
        if (!frames.isEmpty()) currentFrame = (currentFrame + 1) % frames.size();
    }

    int getCurrentFrameIndex() {
        return Math.max(currentFrame, 0);
    }

    int getFrameCount() {
        return frames.size();
    }

    int getFrameDelay(int index) {
        // Returns 0 when there are no frames; otherwise index must be in range.
        return delays.isEmpty() ? 0 : delays.get(index);
    }

    Bitmap getCurrentFrame() {
        if (frames.isEmpty()) return null;
        // Builds a new Bitmap from the stored pixels on each call.
        return Bitmap.createBitmap(frames.get(getCurrentFrameIndex()), width, height, Bitmap.Config.ARGB_8888);
    }
}
